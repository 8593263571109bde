/*
 * Handles the app's own message broadcasts, telling them apart by action string. A notification
 * action either brings the app's existing task to the front and rebroadcasts a running signal, or
 * launches ShowFirstActivity. A forced quit logs the user out of push, stops the communication
 * service, clears the saved password and auto login, and opens a single login screen. A
 * forced-other action, only while the app process is in the foreground, posts a
 * MainActivity.EventMessage on EventBus and, for one fixed title, also sends a delayed
 * system-message broadcast.
 */
package com.rennevel.smarkparking.receivers;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.rennevel.sdk.LogTool;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.MainActivity;
import com.rennevel.smarkparking.activities.LogInActivity;
import com.rennevel.smarkparking.activities.ShowFirstActivity;
import com.rennevel.smarkparking.services.ConmunicateService;
import com.rennevel.smarkparking.tools.ActivityIntent;
import com.ypy.eventbus.EventBus;

import java.util.Iterator;
import java.util.List;

public class SystemMessageNotificationReceiver extends BroadcastReceiver {
    private static final String TAG = "MsgNotificationReceiver";
    /**
     * Compared against the package names of running tasks, so AppApplication.AppName must equal
     * the app's package name for a match.
     */
    private static final String PACKAGE_NAME = AppApplication.AppName;
    /**
     * Action broadcast 1000 ms after the app's task is moved to the front.
     */
    public static final String ISAPPRUNNING_MESSAGE_ = "ISAPPRUNNING_MESSAGE_";
    public static final String ACTION_SYSTEM_MESSAGE = AppApplication.AppName + "ACTION_SYSTEM_MESSAGE";
    public static final String ACTION_NOTIFICATION = AppApplication.AppName + ".action.message.notify";
    public static final String ACTION_FORCE_QUITE = AppApplication.AppName + ".action.message.enforce_quite";
    public static final String ACTION_FORCE_OTHER = AppApplication.AppName + ".action.message.enforce_other";
    public static final String ACTION_CLICK_QUITE = AppApplication.AppName + ".action.message.click_quite";
    public static final String ACTIVITY_MAIN_NAME = ".MainActivity";
    /**
     * Reset to false on each notification broadcast before the task scan.
     */
    private boolean isAppRunning;
    int i = 0;
    /**
     * Static flag set from outside this file. While it is true, a notification that finds the app
     * not running starts nothing.
     */
    public static boolean isPayAli = false;
    private String msg;
    @Override
    public void onReceive(final Context context, Intent intent) {
        // Kept in a field so that the delayed runnables and the other branches can use the
        // context. The field is declared further down.
        mContext = context;
        Log.d(TAG, "MessageNotificationReceiver onReceive");
        if (intent.getAction().equals(ACTION_NOTIFICATION)) {
            //弹出通知
            ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> list = mActivityManager.getRunningTasks(100);
            int taskId = 0;
            isAppRunning = false;
            LogTool.d(TAG, "list size = " + list.size());
            for (ActivityManager.RunningTaskInfo info : list) {
                //ComponentName姓名来至于一个App
                if (info.topActivity.getPackageName().equals(PACKAGE_NAME) && info.baseActivity.getPackageName().equals(PACKAGE_NAME)) {
                    isAppRunning = true;
                    //找到task的id
                    taskId = info.id;
                    LogTool.d(TAG, " taskid = " + taskId);
                    break;
                }
            }
            if (isAppRunning) {
                // MOVE_TASK_WITH_HOME places the home screen behind the task being moved.
                mActivityManager.moveTaskToFront(taskId, ActivityManager.MOVE_TASK_WITH_HOME);
                // The Handler binds to the thread running onReceive. The running-signal broadcast
                // goes out 1000 ms after the move request.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LogTool.d(TAG, "33333333333");
                        Intent mIntent = new Intent(ISAPPRUNNING_MESSAGE_);
                        mContext.sendBroadcast(mIntent);

                    }
                }, 1000);
            } else {
                if (!isPayAli){
                    ActivityIntent intent2 = new ActivityIntent(context, ShowFirstActivity.class);
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    //综合intent等级
                    //FLAG_ACTIVITY_NEW_TASK在新的任务栈中打开activity；FLAG_ACTIVITY_CLEAR_TOP：如果activity想要在activity栈中其他上层的activity机会被销毁
                    //新启一个ShowFirsActivity，先把其他的全部清掉
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent2.putExtra("NOTIFICATION_MESSAGE", true);
                    context.startActivity(intent2);
                }
            }
        } else if (intent.getAction().equals(ACTION_FORCE_QUITE)) {
            // Order: leave push first, then stop the service, then clear the stored credentials,
            // and only then open the login screen.
            ConmunicateService.LogOutJpush();
            mContext.stopService(new Intent(mContext, ConmunicateService.class));
            SharedPreferences sharedPreferences = mContext.getSharedPreferences("log_state", 0);
            // Two separate synchronous commits. The password becomes empty and auto login is set
            // to false.
            sharedPreferences.edit().putString("password", "").commit();
            sharedPreferences.edit().putBoolean("auto_log_in", false).commit();
            Intent logIntent = new Intent(mContext, LogInActivity.class);
            logIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_NEW_TASK);//这里要保证只有一个LogInActivity存在
            logIntent.putExtra("NOTIFICATION_RELOG", true);
            mContext.startActivity(logIntent);
        } else if (intent.getAction().equals(ACTION_FORCE_OTHER)) {
            ActivityManager am = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
            // This local iterator i hides the int field i inside this branch.
            Iterator<ActivityManager.RunningAppProcessInfo> i = l.iterator();
            while (i.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = i.next();

                // Only the process whose name equals the package name is examined.
                if (info.processName.equals(mContext.getPackageName())) {
                    Log.i(mContext.getPackageName(), "此appimportace =" +
                            info.importance + ",context.getClass().getName()=" + mContext.getClass().getName());
                    // Outside the foreground, the broadcast is ignored.
                    if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                        // Stored in a field so the delayed runnable can read it as the title.
                        msg = intent.getStringExtra("msg");
                        long mm = 1000;
                        // On an exact match with the literal, EventMessage is posted at once, and
                        // ACTION_SYSTEM_MESSAGE with the title follows 1000 ms later. Any other
                        // text, including null, posts only EventMessage.
                        if ("维护消息通知".equals(msg)) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(ACTION_SYSTEM_MESSAGE);
                                    intent.putExtra("title", msg);
                                    mContext.sendBroadcast(intent);
                                }
                            }, mm);
                            EventBus.getDefault().post(new MainActivity.EventMessage());
                        } else {
                            EventBus.getDefault().post(new MainActivity.EventMessage());
                        }

                    }
                }
            }
        } else if (intent.getAction().equals(ACTION_CLICK_QUITE)) {

        }
    }

    private Context mContext;

    /**
     * Checks the top activity of the most recent task. It compares ComponentName.toString(), which
     * has the form ComponentInfo{package/class}, so cmdName must be written in that form. A null
     * task list returns false.
     */
    public boolean isTopActivy(String cmdName, Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = manager.getRunningTasks(1);
        String cmpNameTemp = null;

        if (null != runningTaskInfos) {
            cmpNameTemp = (runningTaskInfos.get(0).topActivity).toString();
            Log.e("cmpNameTemp", "cmpNameTemp:" + cmpNameTemp);
        }
        if (null == cmpNameTemp) {
            return false;
        }
        return cmpNameTemp.equals(cmdName);
    }

}
