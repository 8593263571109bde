/*
 * Handles user sessions: fetching user info by uid or phone, logging out, and three login modes
 * (manual, automatic and third-party), each through a new ModelVUser on the stored Context. Every
 * method validates its required strings and the listener, logging and returning with no callback
 * on failure. Otherwise it calls onLogInStart and then delegates to the model. Only manual login
 * hashes the password with MD5.GetMD5Code before sending it; automatic and third-party login
 * forward the password string unchanged. OnLogInResultListener maps the generic ResultListener
 * callbacks onto onLogInStart and onLogInResult.
 */
package com.rennevel.sdk.managers;

import android.content.Context;
import android.text.TextUtils;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.MD5;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.datas.VUserUtil;
import com.rennevel.sdk.managers.interfaces.ResultListener;
import com.rennevel.sdk.models.ModelVUser;

import java.util.List;

public class LogInManager {

    protected static final String TAG = "LogInManager";

    Context mContext;
    public LogInManager(Context context) {
        mContext = context;
    }
    /**
     * 根据uuid或则phone获取用户数据
     * @param uidOrPhone
     * @param l
     */
    public void getUserInfo(String uidOrPhone,OnLogInResultListener<ResultVUser> l) {
        // The single string may be either a uid or a phone number and is passed to the model
        // unchanged. The user data returns as a ResultVUser.
        if(TextUtils.isEmpty(uidOrPhone)||l==null){
            LogTool.d(TAG, "paramters error! null is occured");
            return;
        }
        l.onLogInStart();
        ModelVUser mu = new ModelVUser(mContext);
        mu.getUserInfo(uidOrPhone,l);
    }

    /**
     * 登出操作
     * @param userid
     * @param token
     * @param phone
     * @param l
     */
    public void logOut(String userid,String token,String phone,OnLogInResultListener<Result> l) {
        // userid and token are required for logout, while phone is optional and forwarded as
        // given.
        if(TextUtils.isEmpty(userid)||TextUtils.isEmpty(token)||l==null){
            LogTool.d(TAG, "paramters error! null is occured");
            return;
        }
        l.onLogInStart();
        ModelVUser mu = new ModelVUser(mContext);
        mu.logOut(userid, token,phone, l);

    }

    /**
     * 手动登录
     * @param username
     * @param password
     * @param phone
     * @param l
     */
    public void logIn(String username,String password,String phone,OnLogInResultListener<ResultVUser> l) {
        if(TextUtils.isEmpty(username)||TextUtils.isEmpty(password)
                ||TextUtils.isEmpty(phone)||l==null){
            LogTool.d(TAG, "paramters error! null is occured");
            return;
        }
        l.onLogInStart();
        ModelVUser mu = new ModelVUser(mContext);
        // The password is hashed here, so callers of logIn pass the plain text. The model receives
        // only the MD5 result.
        mu.login_enforce(username, MD5.GetMD5Code(password),phone, l);
    }

    /**
     * 自动登录
     * @param username
     * @param password
     * @param phone
     * @param l
     */
    public void logInAuto(String username,String password,String phone,OnLogInResultListener<ResultVUser> l) {
        if(TextUtils.isEmpty(username)||TextUtils.isEmpty(password)
                ||TextUtils.isEmpty(phone)||l==null){
            LogTool.d(TAG, "paramters error! null is occured");
            return;
        }
        l.onLogInStart();
        ModelVUser mu = new ModelVUser(mContext);
        // Unlike logIn, the password is not hashed, so the caller must supply it in the form the
        // model already expects.
        mu.logInAuto(username, password,phone, l);
    }

    /**
     * 第三方登录
     * @param username
     * @param password
     * @param phone
     * @param l
     */
    public void authLogIn(String username,String password,String phone,OnLogInResultListener<ResultVUser> l) {
        if(TextUtils.isEmpty(username)||TextUtils.isEmpty(password)
                ||TextUtils.isEmpty(phone)||l==null){
            LogTool.d(TAG, "paramters error! null is occured");
            return;
        }
        l.onLogInStart();
        ModelVUser mu = new ModelVUser(mContext);
        // Third-party login also forwards the password unhashed, and all three strings must be
        // non-empty.
        mu.auth_login_enforce(username, password,phone, l);
    }

    /*---------------result-------------------*/
    public static class ResultVUser extends Result {
        /**
         * data holds the user records returned by user-info and login requests.
         */
        public List<VUserUtil.VUser> data;
    }

    /*-----------------listener------------------*/
    public static abstract class OnLogInResultListener<T extends Result> implements ResultListener<T> {

        public abstract void onLogInStart();

        public abstract void onLogInResult(T result);

        @Override
        public final void onStart() {
            this.onLogInStart();
        }

        @Override
        public final void onResult(T result) {
            this.onLogInResult(result);
        }
    }

}
