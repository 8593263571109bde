// Stand-in for ShareSDK's Platform (a third-party sign-in and share service such as WeChat or
// QQ): those apps and services are not here, so a sign-in (showUser) ends with the user
// cancelling: the listener gets onCancel on the main thread.
package cn.sharesdk.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {

	/** The action code the stand-in reports for showUser. */
	private static final int ACTION_SHOW_USER = 1;

	public static class ShareParams {
		private final HashMap<String, Object> params = new HashMap<String, Object>();

		public void set(String key, Object value) {
			params.put(key, value);
		}
	}

	private final String name;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private boolean ssoDisabled;

	protected Platform(String name) {
		this.name = name;
	}

	/** The platform's NAME constant itself. */
	public String getName() {
		return name;
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** true: sign in through the web page rather than the platform's app. */
	public void SSOSetting(boolean disabled) {
		// The flag is only kept: showUser cancels either way, while ShareSDK would use it to
		// choose between sign-in through the web page and through the platform's app.
		this.ssoDisabled = disabled;
	}

	/** Signs in and reads the user's profile; here the user cancels. */
	public void showUser(String account) {
		final PlatformActionListener l = listener;
		if (l == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				l.onCancel(Platform.this, ACTION_SHOW_USER);
			}
		});
	}
}
