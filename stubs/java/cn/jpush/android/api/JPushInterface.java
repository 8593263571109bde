// Stand-in for the JPush SDK's JPushInterface (push messages from the JPush service): there is
// no push service here; a message arrives only when deliver is called (the phone driver's
// "push" step), and only while push runs for an alias. init does nothing, and the notification
// builders are only kept.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class JPushInterface {

	/** Broadcast actions and extras by which JPush hands messages to the app. */
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_TITLE = "cn.jpush.android.TITLE";

	private static String alias;
	private static boolean stopped;

	private static final Map<Integer, BasicPushNotificationBuilder> builders =
			new HashMap<Integer, BasicPushNotificationBuilder>();

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static synchronized void resumePush(Context context) {
		stopped = false;
	}

	/** Keeps the builder that notifications sent with this id would use. */
	public static synchronized void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
		builders.put(id, builder);
	}

	/** Keeps the alias (the user) that pushes would be addressed to; answers success (0). */
	public static synchronized void setAlias(Context context, String newAlias, TagAliasCallback callback) {
		alias = newAlias;
		// The callback runs at once on the caller's thread and always gets code 0, while the JPush
		// SDK answers later and can report failure codes.
		if (callback != null) {
			callback.gotResult(0, newAlias, null);
		}
	}

	/** Stops push: the alias is dropped. */
	public static synchronized void stopPush(Context context) {
		alias = null;
		stopped = true;
	}

	/**
	 * The push service hands a custom message to this device: the app receives it as
	 * ACTION_MESSAGE_RECEIVED, unless push is stopped or no alias (user) is set.
	 */
	public static synchronized void deliver(Context context, String title, String message) {
		if (stopped || alias == null || alias.isEmpty()) {
			return;
		}
		Intent intent = new Intent(ACTION_MESSAGE_RECEIVED);
		intent.putExtra(EXTRA_TITLE, title);
		intent.putExtra(EXTRA_MESSAGE, message);
		context.sendBroadcast(intent);
	}
}
