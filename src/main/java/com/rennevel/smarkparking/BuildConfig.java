package com.rennevel.smarkparking;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.rennevel.smarkparking";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "lebo";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "3.5.6";
}
