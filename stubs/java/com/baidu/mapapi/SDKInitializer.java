// Stand-in for the Baidu map SDK's SDKInitializer: there is no map engine or SDK key to set up
// here, so initialize only records the application context.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

	private static Context sContext;

	public static void initialize(Context context) {
		sContext = context == null ? null : context.getApplicationContext();
	}
}
