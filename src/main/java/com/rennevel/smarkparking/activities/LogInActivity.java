/*
 * Both log-in paths end in the same place: the phone form and a WeChat authorization each call
 * LogInManager, and its listener posts progress messages to getHandler(). When the return code is
 * 0 with at least one user, the listener calls onLogInSuccess. The WeChat callbacks never touch
 * views; they post MESSAGE_AUTH_COMPLETE or MESSAGE_AUTH_FAIL, and handleMessege continues on the
 * main thread by calling authLogInHttp. AuthRegActivity's result is fed back into the phone path
 * through onActivityResult. The activity registers on EventBus in onCreate and unregisters in
 * onDestroy, which is what lets onEventMainThread close it.
 */
package com.rennevel.smarkparking.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.rennevel.sdk.LEBOSmartPark;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.VUserUtil;
import com.rennevel.sdk.managers.LogInManager;
import com.rennevel.smarkparking.AppApplication;
import com.rennevel.smarkparking.MainActivity;
import com.rennevel.smarkparking.R;
import com.rennevel.smarkparking.components.LEBOTittleBar;
import com.rennevel.smarkparking.dialogs.ProgressDialog;
import com.rennevel.smarkparking.tools.ShareTools;
import com.rennevel.smarkparking.tools.TransUtils;
import com.umeng.analytics.MobclickAgent;
import com.ypy.eventbus.EventBus;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Log-in screen: phone number and password, or a WeChat account. On success the user is stored as
 * RegisterActivity stores it (AppApplication, "log_state" preferences with auto log-in, the
 * LEBOSmartPark cache) and the main screen opens. It links to RegisterActivity and
 * FindPassWordActivity; a WeChat account that has no user yet goes to AuthRegActivity, whose
 * result 1 carries the new user's "user_name" and "password". Closes on EventFinsh.
 */
public class LogInActivity extends BaseActivity {
    /**
     * Used as the log tag and as the analytics page name that onResume and onPause open and close.
     */
    private static final String TAG = "LogInActivity";

    /** AuthRegActivity is started with this request code; it answers RETURN_CODE_LOG_IN. */
    public static final int REQUEST_CODE_AUTH_REG = 1;
    /** thirdflag of a WeChat account, as PersonalInformationActivity binds it. */
    public static final String AUTH_TYPE_WECHAT = "1";

    /**
     * What values handled by handleMessege. Both LogInManager listeners send show and hide around
     * every request, and MESSAGE_AUTH_COMPLETE carries a String[] of {userId, userName}.
     */
    public static final int MESSAGE_SHOW_PROGRESS_DIALOG = 1;
    public static final int MESSAGE_HIDE_PROGRESS_DIALOG = 2;
    public static final int MESSAGE_AUTH_COMPLETE = 3;
    public static final int MESSAGE_AUTH_FAIL = 4;

    LEBOTittleBar mBar;
    EditText editPhone;
    EditText editPassword;
    Button btnLogIn;
    /**
     * Created on the first show message and reused for every later request, so repeated log-ins
     * never stack dialogs.
     */
    AlertDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_in);
        // Without this registration onEventMainThread is never called, and the screen would stay
        // open under MainActivity after registering elsewhere.
        EventBus.getDefault().register(this);

        mBar = (LEBOTittleBar) findViewById(R.id.LEBOTitleLogIn);
        mBar.setTittle(getString(R.string.log_in));
        mBar.setRightText(getString(R.string.register));
        // The title bar's right text and the tvLogInRegister link both open the same
        // RegisterActivity.
        mBar.setRightTextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LogInActivity.this, RegisterActivity.class));
            }
        });

        editPhone = (EditText) findViewById(R.id.editLogInPhone);
        editPassword = (EditText) findViewById(R.id.editLogInPassword);
        // The last user's phone number is offered again.
        SharedPreferences sp = getSharedPreferences("log_state", MODE_PRIVATE);
        // Defaults to "" when nothing is stored, so the field is empty on first use;
        // onLogInSuccess writes this key.
        editPhone.setText(sp.getString("user_name", ""));

        btnLogIn = (Button) findViewById(R.id.btnLogIn);
        btnLogIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is trimmed but the password is taken exactly as typed, so spaces in a
                // password are kept.
                String phone = editPhone.getText().toString().trim();
                String pwd = editPassword.getText().toString();
                // The phone is checked first, so with both fields empty only the phone prompt
                // shows; no request is sent for an empty field.
                if (TextUtils.isEmpty(phone)) {
                    Toast.makeText(getApplicationContext(), R.string.please_input_number, Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    Toast.makeText(getApplicationContext(), R.string.input_password, Toast.LENGTH_SHORT).show();
                    return;
                }
                logIn(phone, pwd);
            }
        });

        findViewById(R.id.tvLogInRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LogInActivity.this, RegisterActivity.class));
            }
        });
        findViewById(R.id.tvLogInFindPassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LogInActivity.this, FindPassWordActivity.class));
            }
        });
        findViewById(R.id.llLogInWechat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                authLogIn();
            }
        });

        // Opened after the account was logged in elsewhere or the session ended.
        if (getIntent().getBooleanExtra("NOTIFICATION_RELOG", false)) {
            // The button has no listener; it only dismisses the notice.
            new AlertDialog.Builder(this)
                    .setMessage(R.string.relog_in_notice)
                    .setPositiveButton(R.string.ok, null)
                    .show();
        }
    }

    /**
     * Phone and password log-in.
     */
    private void logIn(String phone, String pwd) {
        // The device MAC from TransUtils is sent with the credentials. A return code of 0 with a
        // non-empty list means success with the first user. -1 or -2 shows the generic failure
        // text, and any other code shows the server's message.
        new LogInManager(getApplicationContext()).logIn(phone, pwd, TransUtils.getMac(getApplicationContext()),
                new LogInManager.OnLogInResultListener<LogInManager.ResultVUser>() {
                    @Override
                    public void onLogInStart() {
                        getHandler().sendEmptyMessage(MESSAGE_SHOW_PROGRESS_DIALOG);
                    }

                    @Override
                    public void onLogInResult(LogInManager.ResultVUser result) {
                        getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
                        // For example, retCode 0 with an empty or null data list fails this test
                        // and is not -1 or -2, so it falls through to showing result.message.
                        if (result.retCode == 0 && result.data != null && result.data.size() > 0) {
                            onLogInSuccess(result.data.get(0));
                        } else if (result.retCode == -2 || result.retCode == -1) {
                            Toast.makeText(getApplicationContext(), R.string.log_in_fail, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getApplicationContext(), result.message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    /**
     * WeChat log-in: the account id from ShareSDK is sent to the server; an account without a user
     * goes on to AuthRegActivity.
     */
    private void authLogIn() {
        ShareTools.authLog(getApplicationContext(), Wechat.NAME, new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                // ShareSDK may answer on its own thread; the handler carries on on the main one.
                Message msg = getHandler().obtainMessage(MESSAGE_AUTH_COMPLETE);
                // The id may come back empty; handleMessege checks it before any server request is
                // made.
                msg.obj = new String[]{platform.getDb().getUserId(), platform.getDb().getUserName()};
                getHandler().sendMessage(msg);
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                getHandler().sendEmptyMessage(MESSAGE_AUTH_FAIL);
            }

            // Cancelling shows nothing and leaves the form as it was.
            @Override
            public void onCancel(Platform platform, int i) {
            }
        });
    }

    /**
     * Unlike logIn, a code other than 0, -1 or -2 is not shown as a message; it is taken to mean
     * the account has no user yet.
     */
    private void authLogInHttp(final String authId, final String authName) {
        new LogInManager(getApplicationContext()).authLogIn(AUTH_TYPE_WECHAT, authId, TransUtils.getMac(getApplicationContext()),
                new LogInManager.OnLogInResultListener<LogInManager.ResultVUser>() {
                    @Override
                    public void onLogInStart() {
                        getHandler().sendEmptyMessage(MESSAGE_SHOW_PROGRESS_DIALOG);
                    }

                    @Override
                    public void onLogInResult(LogInManager.ResultVUser result) {
                        getHandler().sendEmptyMessage(MESSAGE_HIDE_PROGRESS_DIALOG);
                        if (result.retCode == 0 && result.data != null && result.data.size() > 0) {
                            onLogInSuccess(result.data.get(0));
                        } else if (result.retCode == -2 || result.retCode == -1) {
                            Toast.makeText(getApplicationContext(), R.string.log_in_fail, Toast.LENGTH_SHORT).show();
                        } else {
                            // No user for this account yet: register one with a phone number.
                            Intent intent = new Intent(LogInActivity.this, AuthRegActivity.class);
                            // The WeChat name, the auth type and the account id are passed on so
                            // AuthRegActivity can act for this same account.
                            intent.putExtra("authName", authName);
                            intent.putExtra("authType", AUTH_TYPE_WECHAT);
                            intent.putExtra("authId", authId);
                            // The answer arrives in onActivityResult under REQUEST_CODE_AUTH_REG.
                            startActivityForResult(intent, REQUEST_CODE_AUTH_REG);
                        }
                    }
                });
    }

    /**
     * Stores the logged-in user as RegisterActivity does and opens the main screen.
     */
    private void onLogInSuccess(VUserUtil.VUser user) {
        LogTool.d(TAG, "onLogInSuccess");
        LEBOSmartPark park = LEBOSmartPark.getDefault(getApplicationContext());
        // The analytics sign-in is keyed by phone number, the same value stored as the user name.
        MobclickAgent.onProfileSignIn(user.phoneno);
        // These static AppApplication fields are filled from the server's user record, not from
        // what was typed.
        AppApplication.setUserName(user.phoneno);
        AppApplication.setPassword(user.pwd);
        AppApplication.setUserId(user.id);
        AppApplication.setLogoUrl(user.logourl);
        AppApplication.setuName(user.uname);
        AppApplication.setRealnameauthstatus(user.realnameauthstatus);
        AppApplication.setRejectreason(user.rejectreason);

        SharedPreferences sp = getSharedPreferences("log_state", MODE_PRIVATE);
        // Each of the three edits is committed on its own. "user_name" is what onCreate prefills
        // next time, and "auto_log_in" set to true marks the stored pair for automatic log-in.
        sp.edit().putString("user_name", user.phoneno).commit();
        sp.edit().putString("password", user.pwd).commit();
        sp.edit().putBoolean("auto_log_in", true).commit();

        park.getDataUtil().setVUser(user);

        Intent intent = new Intent(LogInActivity.this, MainActivity.class);
        // The incoming NOTIFICATION_MESSAGE flag is forwarded and is false when absent.
        intent.putExtra("NOTIFICATION_MESSAGE", getIntent().getBooleanExtra("NOTIFICATION_MESSAGE", false));
        // With CLEAR_TOP, a MainActivity already in the task has the screens above it removed;
        // finish() then removes this one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RETURN_CODE_LOG_IN with data is used; a cancelled or other result leaves the form
        // untouched.
        if (requestCode == REQUEST_CODE_AUTH_REG && resultCode == AuthRegActivity.RETURN_CODE_LOG_IN && data != null) {
            String phone = data.getStringExtra("user_name");
            String pwd = data.getStringExtra("password");
            // The fields are filled even with empty values. Log-in starts only when both values
            // are non-empty, and unlike the button path they are not trimmed.
            editPhone.setText(phone);
            editPassword.setText(pwd);
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {
                logIn(phone, pwd);
            }
        }
    }

    @Override
    public void handleMessege(Message msg) {
        // Runs on the main thread; unknown what values are ignored.
        switch (msg.what) {
            case MESSAGE_SHOW_PROGRESS_DIALOG:
                if (mProgressDialog == null) {
                    mProgressDialog = ProgressDialog.getDefaultProgressDialog(this, getString(R.string.logging_in));
                }
                mProgressDialog.show();
                break;
            case MESSAGE_HIDE_PROGRESS_DIALOG:
                // The isShowing check makes a hide with no earlier show do nothing.
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                break;
            case MESSAGE_AUTH_COMPLETE:
                String[] auth = (String[]) msg.obj;
                // An empty WeChat user id gives the same auth_fail toast as an error and sends no
                // server request.
                if (TextUtils.isEmpty(auth[0])) {
                    Toast.makeText(getApplicationContext(), R.string.auth_fail, Toast.LENGTH_SHORT).show();
                } else {
                    authLogInHttp(auth[0], auth[1]);
                }
                break;
            case MESSAGE_AUTH_FAIL:
                Toast.makeText(getApplicationContext(), R.string.auth_fail, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public EditText[] getHideInputEditTexts() {
        // Both form fields are handed to BaseActivity through this override.
        return new EditText[]{editPhone, editPassword};
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(TAG);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs the register call in onCreate, so the bus keeps no reference to a destroyed
        // screen.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Posted by RegisterActivity and AuthRegActivity once they have logged the user in: this
     * screen is no longer needed.
     */
    public void onEventMainThread(EventFinsh event) {
        finish();
    }

    public static class EventFinsh {
        private String msg;

        public EventFinsh(String msg) {
            this.msg = msg;
        }
    }
}
