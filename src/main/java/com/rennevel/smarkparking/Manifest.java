/*
 * Holds the custom permission name string for JPush messages.
 */
package com.rennevel.smarkparking;

public final class Manifest {
	public static final class permission {
		public static final String JPUSH_MESSAGE = "com.rennevel.smarkparking.permission.JPUSH_MESSAGE";
	}
}
