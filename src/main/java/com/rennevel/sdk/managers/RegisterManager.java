/*
 * Sends user-account registration and authorised-user binding requests to ModelVUser. Each method
 * rejects empty strings or a null listener with a debug log and no callback. Otherwise it creates
 * a model from the shared Context, fires the start callback, and passes the arguments and listener
 * on. The two registration paths pass the password through MD5.GetMD5Code rather than as given.
 */
package com.rennevel.sdk.managers;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.rennevel.sdk.MD5;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.interfaces.ResultListener;
import com.rennevel.sdk.models.ModelVUser;

public class RegisterManager {
	private static final String TAG = "RegisterManager";
	Context mContext;

	public RegisterManager(Context context) {
		mContext = context;
	}

	/**
	 * 普通用户注册接口
	 * 
	 * @param uname
	 * @param pwd
	 * @param phoneno
	 * @param resultlistener
	 */
	public void registerPersonalUser(String uname, String pwd, String phoneno,
			OnRegisterResultListener<Result> resultlistener) {
		// Username, password and phone number are all required; if any is missing, the call ends
		// before the start callback.
		if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(pwd)
				|| TextUtils.isEmpty(phoneno) || resultlistener == null) {
			Log.d(TAG, "null params occured, check it!");
			return;
		}
		ModelVUser model = new ModelVUser(mContext);
		resultlistener.onRegisterStart();
		// The model receives the MD5.GetMD5Code output of pwd, not pwd itself.
		model.registerVUser(uname, MD5.GetMD5Code(pwd), phoneno, resultlistener);
	}

	/**
	 * 普通用户注册成功后绑定该用户为授权用户
	 * 
	 * @param uname
	 * @param password
	 * @param phoneno
	 * @param iD
	 * @param realName
	 * @param resultlistener
	 */

	public void registerAuthUser(String uname, String password,
			String phoneno, String iD, String realName,
			OnRegisterResultListener<Result> resultlistener) {
		// All five strings plus the listener must be present; iD and realName are required here,
		// but registerPersonalUser does not ask for them.
		if (TextUtils.isEmpty(uname) || TextUtils.isEmpty(password)
				|| TextUtils.isEmpty(phoneno) || TextUtils.isEmpty(iD)
				|| TextUtils.isEmpty(realName) || resultlistener == null) {
			Log.d(TAG, "null params occured, check it!");
			return;
		}
		ModelVUser model = new ModelVUser(mContext);
		resultlistener.onRegisterStart();
		// As in registerPersonalUser, the password goes through MD5.GetMD5Code before it reaches
		// the model.
		model.registerAuthUser(uname, MD5.GetMD5Code(password), phoneno, iD,
				realName, resultlistener);
	}

	/**
	 * 将普通用户绑定为授权用户
	 * 
	 * @param userId
	 * @param inviId
	 * @param invType
	 * @param resultlistener
	 */

	public void bindAuthUser(String userId, String inviId, String invType,
			OnRegisterResultListener<Result> resultlistener) {
		// Binding needs the user id, inviId and invType; no password is involved, so all three go
		// to the model as given.
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(inviId)
				|| TextUtils.isEmpty(invType) || resultlistener == null) {
			Log.d(TAG, "null params occured, check it!");
			return;
		}
		ModelVUser model = new ModelVUser(mContext);
		resultlistener.onRegisterStart();
		model.bindAuthUser(userId, inviId, invType, resultlistener);

	}

	/**
	 * 解绑授权用户
	 * 
	 * @param userId
	 * @param auid
	 * @param resultlistener
	 */
	public void unBindAuthUser(String userId, String auid,
			OnRegisterResultListener<Result> resultlistener) {
		// Unbinding takes only the user id and auid, and both must be non-empty.
		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(auid) ||resultlistener == null) {
			Log.d(TAG, "null params occured, check it!");
			return;
		}
		ModelVUser model = new ModelVUser(mContext);
		resultlistener.onRegisterStart();
		model.unBindAuthUser(userId, auid, resultlistener);
	}

	/**
	 * The final overrides map the ResultListener callbacks onto onRegisterStart and
	 * onRegisterResult, so every registration caller implements only those two.
	 */
	public static abstract class OnRegisterResultListener<T extends Result>
			implements ResultListener<T> {

		@Override
		public final void onStart() {
			onRegisterStart();
		}

		@Override
		public final void onResult(T result) {
			onRegisterResult(result);
		}

		public abstract void onRegisterStart();

		public abstract void onRegisterResult(T result);
	}

}
