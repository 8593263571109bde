// Stand-in for the WeChat SDK's BaseResp: WeChat's answer to the app, such as a payment result.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

	/**
	 * Only two of the WeChat SDK's error codes are defined here; the SDK also has others, such as
	 * ERR_COMM (-1) and ERR_AUTH_DENIED (-4).
	 */
	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;
	public String errStr;
}
