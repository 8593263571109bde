// Stand-in for the WeChat SDK's IWXAPI.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

	boolean registerApp(String appId);

	/** Hands a request (e.g. a PayReq) to WeChat; WeChat answers through the app's wxapi screen. */
	boolean sendReq(BaseReq req);

	/** Reads WeChat's answer carried by an intent and passes it to the handler. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
