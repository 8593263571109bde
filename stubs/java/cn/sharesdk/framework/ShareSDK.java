// Stand-in for ShareSDK's ShareSDK entry point: hands out the sign-in/share platforms by name.
// Needs no app key; initSDK only records the context.
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

public class ShareSDK {

	private static Context sContext;

	public static void initSDK(Context context) {
		sContext = context == null ? null : context.getApplicationContext();
	}

	/** A new platform for Wechat.NAME, QQ.NAME or SinaWeibo.NAME; null for any other name. */
	public static Platform getPlatform(String name) {
		if (Wechat.NAME.equals(name)) {
			return new Wechat();
		}
		if (QQ.NAME.equals(name)) {
			return new QQ();
		}
		if (SinaWeibo.NAME.equals(name)) {
			return new SinaWeibo();
		}
		return null;
	}
}
