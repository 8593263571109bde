// Stand-in for the Umeng analytics SDK's MobclickAgent (usage statistics sent to Umeng): nothing
// is recorded or sent.
package com.umeng.analytics;

public class MobclickAgent {

	public static void onPageStart(String pageName) {
	}

	public static void onPageEnd(String pageName) {
	}

	public static void onProfileSignIn(String userId) {
	}

	public static void onProfileSignOff() {
	}
}
