/*
 * Ties JPush to the app's login state. Each start of the service names the current user as the
 * push alias. The static receiver turns JPush deliveries into app broadcasts, and LogOutJpush
 * clears the alias and stops push. The service keeps the application context in a static field
 * when it is created, so the static logout call can reach JPush without an instance.
 * onStartCommand must run with a non-empty username before the alias is set at all.
 */
package com.rennevel.smarkparking.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.rennevel.sdk.LogTool;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.R;

import java.util.Set;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

/**
 * The app's push link (started by MainActivity with "username" and "deviceid"): it addresses
 * pushes to the logged-in user and turns what JPush delivers into the app's own broadcasts, which
 * SystemMessageNotificationReceiver handles: a tapped notification gives the notify action; a
 * message whose text names an action ("notify", "enforce_quite", "enforce_other") gives that
 * action, with the message title as "msg".
 */
public class ConmunicateService extends Service {
    private static final String TAG = "ConmunicateService";

    /**
     * Set in onCreate and read by the static LogOutJpush; it stays null until the service has been
     * created once, and nothing here clears it.
     */
    private static Context sContext;

    /**
     * The alias set most recently. onStartCommand compares the incoming name with it, so repeated
     * starts for the same user do not call setAlias again.
     */
    private String username;
    /**
     * Kept only so it can appear in the setAlias log line.
     */
    private String deviceid;

    /** JPush's broadcasts, declared in the manifest: they reach the app also when it is not running. */
    public static class PushReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A tapped notification carries no message text, so its broadcast has no msg extra.
            if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
                sendAppBroadcast(context, context.getString(R.string.notify), null);
            } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
                // The title may be null; sendAppBroadcast then leaves out the msg extra.
                String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
                String title = intent.getStringExtra(JPushInterface.EXTRA_TITLE);
                LogTool.d(TAG, "message: " + message);
                // The match is exact and case-sensitive; null or any other text is logged and
                // dropped, and nothing is broadcast.
                if ("notify".equals(message)) {
                    sendAppBroadcast(context, context.getString(R.string.notify), title);
                } else if ("enforce_quite".equals(message)) {
                    sendAppBroadcast(context, context.getString(R.string.enforce_quite), title);
                } else if ("enforce_other".equals(message)) {
                    sendAppBroadcast(context, context.getString(R.string.enforce_other), title);
                }
            }
        }
    }

    /**
     * The action is the text of a string resource, so sender and receiver must both use the same
     * resource; msg is attached only when it is non-null.
     */
    private static void sendAppBroadcast(Context context, String action, String msg) {
        Intent intent = new Intent(action);
        if (msg != null) {
            intent.putExtra("msg", msg);
        }
        // An implicit broadcast: every receiver registered for this action gets it.
        context.sendBroadcast(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Kept static so that LogOutJpush, which has no instance, can still reach JPush.
        sContext = getApplicationContext();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            String name = intent.getStringExtra("username");
            // deviceid is replaced on every start, even when the alias is left as it was.
            deviceid = intent.getStringExtra("deviceid");
            // MainActivity starts the service on every resume; the alias is set again only for
            // another user.
            if (!TextUtils.isEmpty(name) && !name.equals(username)) {
                // Recorded at once, before the asynchronous result arrives; later starts with the
                // same name skip setAlias whatever that result was.
                username = name;
                // Turns push back on in case LogOutJpush stopped it for the previous user.
                JPushInterface.resumePush(getApplicationContext());
                JPushInterface.setAlias(getApplicationContext(), username, new TagAliasCallback() {
                    @Override
                    public void gotResult(int code, String alias, Set<String> tags) {
                        // The result code is only logged; nothing reacts to a failure.
                        LogTool.d(TAG, "setAlias code = " + code + " deviceid = " + deviceid);
                    }
                });
            }
        }
        // The system does not restart the service after killing it; the service runs again only on
        // the next explicit start.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    /**
     * Stops pushes to the user who is logged out (forced quit).
     */
    public static void LogOutJpush() {
        // Falls back to the application's context so logout works even before the service exists;
        // if both are null, logout does nothing.
        Context context = sContext != null ? sContext : AppApplication.context;
        if (context != null) {
            // Resets the alias before stopping push; the null callback means the outcome is never
            // observed.
            JPushInterface.setAlias(context, "", null);
            JPushInterface.stopPush(context);
        }
    }
}
