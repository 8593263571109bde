/*
 * Runs a BaseClient request and routes its outcome to a ResultListener. execute and execute2 check
 * connectivity and then give the client a wrapping handler. CustomHandler reads the JSON result
 * code, and when the session has lapsed it logs in again and replays the request. LogHandler
 * treats the reply as a login response and stores a server time offset, a decrypted token and the
 * returned credentials. Both wrappers end in ExecuteImpl, which turns the status code and body
 * into a listener result through the converter matched to that listener.
 */
package com.rennevel.sdk;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.rennevel.sdk.clients.BaseClient;
import com.rennevel.sdk.converters.ConverterWrapper;
import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.datas.UrlUtil;
import com.rennevel.sdk.datas.VUserUtil;
import com.rennevel.sdk.managers.LogInManager;
import com.rennevel.sdk.managers.interfaces.ResultListener;
import com.rennevel.smarkparking.receivers.SystemMessageNotificationReceiver;
import com.rennevel.smarkparking.tools.TransUtils;

import java.util.List;

import okhttp3.Headers;

import org.json.JSONObject;

/**
 * 执行器，Clients的封装
 */
public class Executer {

    public static final String TAG = "Executer";

    private BaseClient mClient;
    private onExecuteListener mListener;
    private Context mContext;
    private static final String SHP_TAG = "LEBO_SDK_PUBLIC";

    /**
     * Callback set a client reports to: onStart1 first, then onSuccess or onFailure with the
     * status and raw body. extra carries client-specific data, such as the Headers that LogHandler
     * expects.
     */
    public interface onExecuteListener {

        void onStart1();

        void onSuccess(int statusCode, byte[] body, Object extra);

        void onFailure(int statusCode, byte[] body, Throwable error);
    }

    /**
     * Final adapter to ResultListener: success and failure both end in onResult, and they differ
     * only in whether the matched converter's converter or err method builds the value.
     */
    public static class ExecuteImpl implements onExecuteListener {

        private ResultListener mListner;

        public ExecuteImpl(ResultListener listener) {
            mListner = listener;
        }

        @Override
        public void onStart1() {
            mListner.onStart();
        }

        @Override
        public void onSuccess(int statusCode, byte[] body, Object extra) {
            if (body != null)
                LogTool.d(TAG, "ExecuteImpl onSuccess = " + new String(body));
            mListner.onResult(ConverterWrapper.getDefault().
                    matchConverter(mListner).converter(statusCode, body));
        }

        @Override
        public void onFailure(int statusCode, byte[] body, Throwable error) {
            if (body != null)
                LogTool.d(TAG, "ExecuteImpl onFailure = " + new String(body));
            mListner.onResult(ConverterWrapper.getDefault().
                    matchConverter(mListner).err(statusCode, body));
        }
    }

    public Executer(BaseClient client, Context context, ResultListener listener) {
        mClient = client;
        mContext = context;

        mListener = new ExecuteImpl(listener);
    }

    /**
     * With no connection, the listener gets an immediate failure with status -33 and a null body,
     * a toast is shown, and the client is never called. Otherwise CustomHandler keeps args so that
     * it can replay them.
     */
    public void execute(Object... args) {
        if (!BaseClient.getNetConnectState(mContext)) {
            mListener.onFailure(-33, null, new Throwable("no net state"));
            Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
        } else {
            mClient.execute(new CustomHandler(mListener, args), args);
        }
    }

    /**
     * Has the same connectivity guard as execute, but the reply goes to LogHandler and is never
     * replayed.
     */
    public void execute2(Object... args) {
        if (!BaseClient.getNetConnectState(mContext)) {
            mListener.onFailure(-33, null, new Throwable("no net state"));
            Toast.makeText(mContext, "网络错误", Toast.LENGTH_SHORT).show();
        } else {
            mClient.execute(new LogHandler(mListener), args);
        }
    }

    public class CustomHandler implements onExecuteListener {
        onExecuteListener mListener;
        /**
         * Counts the successful automatic re-logins for this request. It lives on the handler, so
         * it survives replays, which pass this same instance back to the client.
         */
        int cunt;
        Object[] args;

        public CustomHandler(onExecuteListener l, Object... args) {
            mListener = l;
            this.args = args;
        }

        @Override
        public void onStart1() {
            mListener.onStart1();
        }

        @Override
        public void onFailure(int arg0, byte[] arg1, Throwable arg2) {
            LogTool.d(TAG, "arg0 = " + arg0);
            mListener.onFailure(arg0, arg1, arg2);
        }

        @Override
        public void onSuccess(int arg0, byte[] arg1, Object extra) {
            LogTool.d(TAG, "Executor onSuccess");

            LogTool.d(TAG, "Executor onSuccess");
            LogTool.d(TAG, "arg0 = " + arg0);
            try {
                // A null body makes this throw. Like malformed JSON or a missing result.retcode,
                // it lands in the catch below and is reported as a failure with the original
                // status and body.
                String success = new String(arg1);
                LogTool.d(TAG, "onSuccess return + " + success);
                JSONObject json = new JSONObject(success);
                int retCode = json.getJSONObject("result").getInt("retcode");
                if (retCode == 100401 || retCode == 100402 || retCode == 100403)
                // 登录失效，需要重新自动登录
                {
                    LogInManager mLogInManager = new LogInManager(mContext);
                    LEBOSmartPark.LogState logState = LEBOSmartPark.getDefault(mContext).
                            getLogState();
                    // Logs in again with the stored user name and password and the device MAC; any
                    // replay or failure report happens later, in the callback.
                    mLogInManager.logInAuto(logState.userName, logState.password,
                            TransUtils.getMac(mContext),
                            new LogInManager.OnLogInResultListener<LogInManager.ResultVUser>() {

                                @Override
                                public void onLogInStart() {
                                }

                                @Override
                                public void onLogInResult(LogInManager.ResultVUser result) {
                                    if (result.retCode == 0)// 登录成功
                                    {
                                        cunt++;
                                        // Limits replays: the first four re-logins take cunt to 1,
                                        // 2, 3 and 4, and each replays the request. The fifth
                                        // makes it 5, so the request fails instead, which ends the
                                        // login-replay loop when the server keeps returning an
                                        // expired-session code.
                                        if (cunt < 5)
                                        {
                                            mClient.execute(CustomHandler.this, args);
                                        } else {
                                            // Reports the login reply's status and body, not those
                                            // of the request being retried.
                                            mListener.onFailure(result.origin.responseCode,
                                                    result.origin.body, null);
                                        }

                                    } else// 登录失败
                                    {
                                        if (result.retCode == 200008)// 强制退出
                                        {
                                            Intent intent = new Intent(
                                                SystemMessageNotificationReceiver.ACTION_FORCE_QUITE);
                                            mContext.sendBroadcast(intent);
                                        }
                                        mListener.onFailure(result.origin.responseCode,
                                                result.origin.body, null);

                                    }
                                }
                            });
                } else {
                    // Any other retcode, error codes included, passes through as success, and the
                    // converter in ExecuteImpl interprets it.
                    mListener.onSuccess(arg0, arg1, extra);
                }

            } catch (Exception e) {
                e.printStackTrace();
                mListener.onFailure(arg0, arg1, null);
            }
        }
    }

    public class LogHandler implements onExecuteListener {
        onExecuteListener mListener;

        public LogHandler(onExecuteListener l) {
            mListener = l;
        }

        @Override
        public void onStart1() {
            mListener.onStart1();
        }

        @Override
        public void onFailure(int arg0, byte[] arg1, Throwable arg2) {
            LogTool.d(TAG, "arg0 = " + arg0);
            mListener.onFailure(arg0, arg1, arg2);
        }

        @Override
        public void onSuccess(int arg0, byte[] arg1, Object extra) {
            LogTool.d(TAG, "arg0 = " + arg0);
            if (arg1 != null) {
                try {
                    String success = new String(arg1);
                    LogTool.d(TAG, "onSuccess return + " + success);
                    JSONObject json = new JSONObject(success);
                    int retCode = json.getJSONObject("result").getInt("retcode");
                    if (retCode == 0)// 返回成功
                    {
                        try {
                            // extra must be okhttp3 Headers. A different type, or a missing
                            // token-param, throws and turns the reply into a failure.
                            Headers headers = (Headers) extra;

                            String tokenParam = headers.get("token-param");
                            String tokenData = headers.get("token-data");

                            // Reads token-param as server time in milliseconds. The stored offset
                            // is local time minus server time, so local 1000500 and server 1000000
                            // give 500.
                            long serverTime = Long.parseLong(tokenParam);
                            BaseClient.setTimeOffset(mContext,
                                    (System.currentTimeMillis() - serverTime));

                            // The AES key is the first eight characters of token-param written
                            // twice, so 12345678901 gives 1234567812345678. A shorter token-param
                            // throws here.
                            UrlUtil.saveTokenId(AES256.decrypt(tokenData,
                                    tokenParam.substring(0, 8) + tokenParam.substring(0, 8)),
                                    mContext);

                            // Only the first parsed user is saved, and an empty list throws, so
                            // the reply becomes a failure.
                            List<VUserUtil.VUser> list = JsonExchangeUtil
                                    .json2VUser(json.getJSONObject("result").getString("data"));

                            LEBOSmartPark.getDefault(mContext)
                                    .saveLogState(list.get(0).phoneno, list.get(0).pwd, list.get(0).id);

                        } catch (Exception re) {
                            re.printStackTrace();
                            mListener.onFailure(arg0, arg1, null);
                            return;

                        }

                        mListener.onSuccess(arg0, arg1, extra);
                    } else {
                        mListener.onSuccess(arg0, arg1, extra);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    mListener.onFailure(arg0, arg1, null);
                }
            } else {
                // A null body is always reported as a failure before any parsing.
                mListener.onFailure(arg0, arg1, null);
            }
        }

    }
}
