// Stand-in for the JPush SDK's BasicPushNotificationBuilder: the look of a push notification
// (icon, Notification flags and defaults).
package cn.jpush.android.api;

import android.content.Context;

public class BasicPushNotificationBuilder {

	public int statusBarDrawable;
	public int notificationFlags;
	public int notificationDefaults;

	private final Context context;

	public BasicPushNotificationBuilder(Context context) {
		this.context = context;
	}
}
