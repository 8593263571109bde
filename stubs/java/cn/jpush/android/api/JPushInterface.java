// Stand-in for the JPush SDK's JPushInterface (push messages from the JPush service): there is
// no push service here, so the app is never registered and no message arrives; init and
// resumePush do nothing, and the notification builders are only kept.
package cn.jpush.android.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class JPushInterface {

	private static final Map<Integer, BasicPushNotificationBuilder> builders =
			new HashMap<Integer, BasicPushNotificationBuilder>();

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	public static void resumePush(Context context) {
	}

	/** Keeps the builder that notifications sent with this id would use. */
	public static synchronized void setPushNotificationBuilder(Integer id, BasicPushNotificationBuilder builder) {
		builders.put(id, builder);
	}
}
