/*
 * Changes a user's profile and password and runs phone-number and verification-code checks through
 * ModelVUser. Each profile-change method fills in only the chosen fields of a new VUserUtil.VUser,
 * sets state to -3, and hands the object to doChange. doChange fires the start callback and sends
 * the update. The other methods create the model themselves, fire the start callback, and call the
 * matching model method. Every path needs a non-null listener; some paths also require their
 * strings.
 */
package com.rennevel.sdk.managers;

import android.content.Context;
import android.text.TextUtils;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.MD5;
import com.rennevel.sdk.datas.DataUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.datas.VUserUtil;
import com.rennevel.sdk.managers.interfaces.ResultListener;
import com.rennevel.sdk.models.ModelVUser;

public class UserInfoManager {

	/**
	 * Context stored by the constructor and passed to every ModelVUser this class creates.
	 */
	Context mContext;

	private static final String TAG = "UserInfoManager";

	public UserInfoManager(Context context) {
		mContext = context;
	}

	public void changePersonalUser(String uid, String uname, String sex,
			String bir, String email,
			OnUserInfoResultListener<Result> resultlistener) {
		// Only the listener is checked; uid and the profile fields may be null or empty and are
		// copied into the VUser unchanged.
		if (resultlistener == null) {
			LogTool.d(TAG, "null params occured, check it!");
			return;
		}
		ModelVUser model = new ModelVUser(mContext);
		// All five profile fields are set at once, so this is the one change path that sends a
		// full set of profile values.
		VUserUtil.VUser vuser = new VUserUtil.VUser();
		vuser.birthday = bir;
		vuser.uname = uname;
		vuser.sex = sex;
		vuser.id = uid;
		vuser.email = email;
		vuser.state = -3;
		doChange(model, vuser, resultlistener);
	}

	public void changePersonalUserName(String uid, String uname,
			OnUserInfoResultListener<Result> resultlistener) {
		if (resultlistener == null) {
			LogTool.d(TAG, "null params occured, check it!");
			return;
		}
		// Only id, uname and state are set; the other VUser fields keep whatever values a new
		// VUser starts with.
		ModelVUser model = new ModelVUser(mContext);
		VUserUtil.VUser vuser = new VUserUtil.VUser();
		vuser.id = uid;
		vuser.uname = uname;
		vuser.state = -3;
		doChange(model,vuser,resultlistener);
	}
	
	public void changePersonalUserEmail(String uid,String email,OnUserInfoResultListener<Result> resultlistener){
		if (resultlistener == null) {
			LogTool.d(TAG, "null params occured, check it!");
			return;
		}
		// Sends only the email with the id; sex, birthday and name are not set.
		ModelVUser model = new ModelVUser(mContext);
		VUserUtil.VUser vuser = new VUserUtil.VUser();
		vuser.id = uid;
		vuser.email = email;
		vuser.state = -3;
		doChange(model,vuser,resultlistener);
	}
	
	public void changePersonalUserSex(String uid,String sex,OnUserInfoResultListener<Result> resultlistener){
		if (resultlistener == null) {
			LogTool.d(TAG, "null params occured, check it!");
			return;
		}
		// Same partial-update pattern as the name and email changes, this time carrying sex.
		ModelVUser model = new ModelVUser(mContext);
		VUserUtil.VUser vuser = new VUserUtil.VUser();
		vuser.id = uid;
		vuser.sex = sex;
		vuser.state = -3;
		doChange(model,vuser,resultlistener);
	}
	
	
	public void changePersonalUserBrithday(String uid,String birheshi,OnUserInfoResultListener<Result> resultlistener){
		if (resultlistener == null) {
			LogTool.d(TAG, "null params occured, check it!");
			return;
		}
		resultlistener.onStart();
		ModelVUser model = new ModelVUser(mContext);
		VUserUtil.VUser vuser = new VUserUtil.VUser();
		vuser.id = uid;
		vuser.birthday = birheshi;
		vuser.state = -3;
		doChange(model,vuser,resultlistener);
	}
	
	/**
	 * 修改密码
	 * @param userId
	 * @param prevPW
	 * @param vPW
	 * @param resultlistener
	 */
	public void Modifypwd(String userId,String prevPW,String vPW,OnUserInfoResultListener<Result> resultlistener){
		// The user id and both passwords must be non-empty; otherwise the call ends with a log
		// line and no callback.
		if (resultlistener == null || TextUtils.isEmpty(userId)|| TextUtils.isEmpty(prevPW) || TextUtils.isEmpty(vPW) ) {
			LogTool.d(TAG, "null params occured, check it!");
			return;
		}
		
		ModelVUser model = new ModelVUser(mContext);
		resultlistener.onUserInfoStart();
		// Both the old and new passwords go through MD5.GetMD5Code before the model receives them.
		model.Modifypwd(userId, MD5.GetMD5Code(prevPW),MD5.GetMD5Code(vPW), resultlistener);
	}
	
	/**
	 * 检查手机号用户是否存在
	 * @param phoneno
	 * @param resultlistener
	 */
	public void checkPersonalUserByPhoneno(String phoneno,OnUserInfoResultListener<DataUtil.ResultVFCode> resultlistener){
		if (resultlistener == null) {
			LogTool.d(TAG, "null params occured, check it!");
			return;
		}
		ModelVUser model = new ModelVUser(mContext);
		VUserUtil.VUser vuser = new VUserUtil.VUser();
		vuser.phoneno = phoneno;
		resultlistener.onUserInfoStart();
		// The model receives the raw phoneno argument, and the answer comes back as
		// DataUtil.ResultVFCode.
		model.checkByPhone(phoneno, resultlistener);
	}
	
	/**
	 * 验证码验证
	 * @param uid
	 * @param code
	 * @param resultlistener
	 */
	public void VerifyCode(String uid,String code,OnUserInfoResultListener<Result> resultlistener){
		// uid and code are both required before the code is sent for checking.
		if (resultlistener == null || TextUtils.isEmpty(uid) || TextUtils.isEmpty(code)) {
			LogTool.d(TAG, "null params occured, check it!");
			return;
		}
		ModelVUser model = new ModelVUser(mContext);
		resultlistener.onUserInfoStart();
		model.Verifycode(uid, code, resultlistener);
	}
	

	/**
	 * 支付处验证	
	 * @param uid
	 * @param auth
	 * @param pwd
	 * @param resultlistener
	 */
	
	public void PayCode(String uid,String auth,String pwd,OnUserInfoResultListener<Result> resultlistener){
		// All three strings and the listener are required; pwd reaches the model as given, with no
		// MD5.GetMD5Code step.
		if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(auth) || TextUtils.isEmpty(pwd) || resultlistener == null) {
			LogTool.d(TAG, "null params occured, check it!");
			return;
		}
		ModelVUser model = new ModelVUser(mContext);
		resultlistener.onUserInfoStart();
		model.paycode(uid, auth,pwd, resultlistener);
	}
	
	/**
	 * 找回密码接口获取验证码接口
	 * @param phoneno
	 * @param resultlistener
	 */
	public void FindPwdPhoneno(String phoneno,OnUserInfoResultListener<DataUtil.ResultVFCode> resultlistener){
		if (resultlistener == null) {
			LogTool.d(TAG, "null params occured, check it!");
			return;
		}
		ModelVUser model = new ModelVUser(mContext);
		VUserUtil.VUser vuser = new VUserUtil.VUser();
		vuser.phoneno = phoneno;
		resultlistener.onUserInfoStart();
		// The code request is keyed only by phoneno and returns DataUtil.ResultVFCode, the same
		// type as the phone check.
		model.findPWD(phoneno, resultlistener);
	}
	/**
	 * 忘记密码接口.
	 * @param resultlistener
	 */
	public void ForgetPwd(String phoneno,String newPwd, String verifycode,
			OnUserInfoResultListener<Result> resultlistener) {
		// Only the listener is checked, so phoneno, newPwd and verifycode pass on as received,
		// apart from the MD5 step.
		if (resultlistener == null) {
			LogTool.d(TAG, "null params occured, check it!");
			return;
		}
		ModelVUser model = new ModelVUser(mContext);
		resultlistener.onUserInfoStart();
		// newPwd goes through MD5.GetMD5Code, matching how Modifypwd treats its passwords.
		model.ForgetPWD(phoneno, MD5.GetMD5Code(newPwd), verifycode, resultlistener);
	}
	public void changeBussinessUserName() {

	}

	public void changeBussinessUserPhone() {

	}

	public void changeBussinessPwd() {

	}

	public void changeBussinessType() {

	}

	/**
	 * 相同的更改信息
	 * @param model
	 * @param vuser
	 * @param resultlistener
	 */
	private void doChange(ModelVUser model,VUserUtil.VUser vuser,OnUserInfoResultListener<Result> resultlistener){
		resultlistener.onUserInfoStart();
		model.update(vuser, resultlistener);
	}

	/**
	 * The final overrides forward the generic callbacks to onUserInfoStart and onUserInfoResult,
	 * so callers implement only that pair.
	 */
	public static abstract class OnUserInfoResultListener<T extends Result>
			implements ResultListener<T> {

		@Override
		public final void onStart() {
			onUserInfoStart();
		}

		@Override
		public final void onResult(T result) {
			onUserInfoResult(result);
		}

		public abstract void onUserInfoStart();

		public abstract void onUserInfoResult(T result);

	}

}
