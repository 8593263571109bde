// Stand-in for the WeChat SDK's IWXAPI.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** Reads WeChat's answer carried by an intent and passes it to the handler. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
