/*
 * Sends account requests for the user's own record: registration, login, password changes, profile
 * updates, third-party auth binding and verification codes. Each public method packs its arguments
 * in one of two ways. Some build a form-field HashMap. Others pass plain values in the same order
 * as the service method's parameters. The method then wraps the matching Retrofit interface in a
 * GetClient, PostClient or PutClient built from the shared mContext and hands it to a new
 * Executer, which reports to the caller's ResultListener. The verification-code and pay-code calls
 * first encrypt the phone number with a key cut from the current time.
 */
package com.rennevel.sdk.models;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.rennevel.sdk.AES256;
import com.rennevel.sdk.Executer;
import com.rennevel.sdk.clients.GetClient;
import com.rennevel.sdk.clients.PostClient;
import com.rennevel.sdk.clients.PutClient;
import com.rennevel.sdk.datas.VUserUtil;
import com.rennevel.sdk.managers.interfaces.ResultListener;

import java.util.HashMap;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 车主相关 model
 */
public class ModelVUser implements IModel<VUserUtil.VUser> {

	/**
	 * Only stores the context; no request happens here, and every later call builds its own client
	 * and Executer from it.
	 */
	public ModelVUser(Context context) {
		mContext = context;
	}

	/**
	 * Shared by every client and Executer this model creates, for as long as the model lives.
	 */
	Context mContext;

	public interface IModelVUserService {
		@FormUrlEncoded
		@PUT("vld/updateUserInfo")
		Observable<Response<String>> put(@FieldMap HashMap<String, String> params);
	}

	public interface IModelModifypwdService {
		@FormUrlEncoded
		@PUT("vld/modifypwd")
		Observable<Response<String>> put(@FieldMap HashMap<String, String> params);
	}

	public interface IModelForgetPwdService {
		@FormUrlEncoded
		@PUT("unvld/forgetpwd")
		Observable<Response<String>> put(@FieldMap HashMap<String, String> params);
	}

	public interface IModelRegService {
		@FormUrlEncoded
		@POST("unvld/regisVuser")
		Observable<Response<String>> post(@FieldMap HashMap<String, String> params);
	}

	public interface IModelUserInfoService {
		@GET("vld/getUserInfo")
		Observable<Response<String>> get(@Query("id") String id);
	}

	public interface IModelLoginEnforceService {
		@FormUrlEncoded
		@POST("unvld/login_enforce")
		Observable<Response<String>> post(@FieldMap HashMap<String, String> params);
	}

	public interface IModelAuthLoginEnforceService {
		@FormUrlEncoded
		@POST("unvld/login_enforce_third")
		Observable<Response<String>> post(@FieldMap HashMap<String, String> params);
	}

	public interface IModelLoginAutoService {
		@FormUrlEncoded
		@POST("unvld/login_auto")
		Observable<Response<String>> post(@FieldMap HashMap<String, String> params);
	}

	public interface IModelRegAuthService {
		@FormUrlEncoded
		@POST("unvld/regisVuserForThird")
		Observable<Response<String>> post(@FieldMap HashMap<String, String> params);
	}

	public interface IModelAuthBindService {
		@GET("vld/bindLoginAuth")
		Observable<Response<String>> get(@Query("thirdflag") String thirdflag, @Query("thirdauth") String thirdauth,
				@Query("uid") String uid);
	}

	public interface IModelAuthUnbindService {
		@GET("vld/unbindLoginAuth")
		Observable<Response<String>> get(@Query("thirdflag") String thirdflag, @Query("uid") String uid);
	}

	public interface IModelLogoutService {
		@GET("vld/loginout")
		Observable<Response<String>> get(@Query("phoneno") String phoneno, @Query("pwd") String pwd,
				@Query("deviceid") String deviceid);
	}

	public interface IModelChkPhoService {
		/**
		 * The Timestamp header carries the same millisecond string whose first eight digits build
		 * the phone number's encryption key in checkByPhone.
		 */
		@GET("unvld/getCodeForReg")
		Observable<Response<String>> get(@Query("phoneno") String phoneno, @Header("Timestamp") String timestamp);
	}

	public interface IModelChkPwdService {
		@GET("unvld/getCodeForFindPwd")
		Observable<Response<String>> get(@Query("phoneno") String phoneno, @Header("Timestamp") String timestamp);
	}

	public interface IModelVerifyService {
		@GET("unvld/checkcode")
		Observable<Response<String>> get(@Query("phoneno") String phoneno, @Query("code") String code);
	}

	/**
	 * Besides the encrypted phone number, uid and orderid go as plain query values, and the
	 * Timestamp header gets the unencrypted time string.
	 */
	public interface IModelPayCodeService {
		@GET("vld/pay/getPayCode")
		Observable<Response<String>> get(@Query("phoneno") String phoneno, @Query("uid") String uid,
				@Query("orderid") String orderid, @Header("Timestamp") String timestamp);
	}

	/**
	 * makeParams keeps only the profile fields that hold text, so a blank field in vuser is left
	 * out of the PUT form rather than sent empty.
	 */
	public void update(VUserUtil.VUser vuser, final ResultListener listener) {
		HashMap<String, String> mParams = makeParams(vuser);
		new Executer(new PutClient<ModelVUser.IModelVUserService>(mContext, ModelVUser.IModelVUserService.class),
				mContext, listener).execute(mParams);
	}

	/**
	 * The new password goes under the key pwd and the old one under oldpwd, beside the account id.
	 */
	public void Modifypwd(String id, String newPWD, String oldPWD, final ResultListener listener) {
		HashMap<String, String> mParams = new HashMap<>();
		mParams.put("id", id);
		mParams.put("pwd", newPWD);
		mParams.put("oldpwd", oldPWD);
		new Executer(new PutClient<ModelVUser.IModelModifypwdService>(mContext,
				ModelVUser.IModelModifypwdService.class), mContext, listener).execute(mParams);
	}

	public void getUserInfo(String id, final ResultListener listener) {
		new Executer(new GetClient<ModelVUser.IModelUserInfoService>(mContext,
				ModelVUser.IModelUserInfoService.class), mContext, listener).execute(id);
	}

	public void paycode(String phoneno, String uid, String orderid, final ResultListener listener) {
		Executer executer = new Executer(
				new GetClient<ModelVUser.IModelPayCodeService>(mContext, ModelVUser.IModelPayCodeService.class),
				mContext, listener);
		// the key is the first 8 digits of the timestamp, repeated
		String timestamp = "" + System.currentTimeMillis();
		// A 13-digit millisecond string gives an 8-digit prefix, so the key is 16 characters long.
		// The same timestamp string is passed last so it lands in the Timestamp header, which
		// means the header and the key always come from one clock reading.
		executer.execute(AES256.encrypt(phoneno, timestamp.substring(0, 8) + timestamp.substring(0, 8)), uid, orderid,
				timestamp);
	}

	/**
	 * Builds the key in the same way as paycode, with only the encrypted phone number and the
	 * Timestamp header as arguments.
	 */
	public void checkByPhone(String phoneno, final ResultListener listener) {
		Executer executer = new Executer(
				new GetClient<ModelVUser.IModelChkPhoService>(mContext, ModelVUser.IModelChkPhoService.class),
				mContext, listener);
		String timestamp = "" + System.currentTimeMillis();
		executer.execute(AES256.encrypt(phoneno, timestamp.substring(0, 8) + timestamp.substring(0, 8)), timestamp);
	}

	/**
	 * Uses the same time-derived key as checkByPhone but calls the password-recovery code
	 * endpoint.
	 */
	public void findPWD(String phoneno, final ResultListener listener) {
		Executer executer = new Executer(
				new GetClient<ModelVUser.IModelChkPwdService>(mContext, ModelVUser.IModelChkPwdService.class),
				mContext, listener);
		String timestamp = "" + System.currentTimeMillis();
		executer.execute(AES256.encrypt(phoneno, timestamp.substring(0, 8) + timestamp.substring(0, 8)), timestamp);
	}

	/**
	 * Unlike checkByPhone, the phone number goes unencrypted here, with the code, as two query
	 * parameters.
	 */
	public void Verifycode(String phone, String code, final ResultListener listener) {
		new Executer(new GetClient<ModelVUser.IModelVerifyService>(mContext, ModelVUser.IModelVerifyService.class),
				mContext, listener).execute(phone, code);
	}

	/**
	 * All three values go as form fields of a PUT, even when empty.
	 */
	public void ForgetPWD(String phone, String pwd, String code, final ResultListener listener) {
		HashMap<String, String> mParams = new HashMap<>();
		mParams.put("code", code);
		mParams.put("phoneno", phone);
		mParams.put("pwd", pwd);
		new Executer(new PutClient<ModelVUser.IModelForgetPwdService>(mContext,
				ModelVUser.IModelForgetPwdService.class), mContext, listener).execute(mParams);
	}

	public void registerVUser(String phone, String pwd, String code, final ResultListener listener) {
		HashMap<String, String> mParams = new HashMap<>();
		mParams.put("code", code);
		mParams.put("phoneno", phone);
		mParams.put("pwd", pwd);
		new Executer(new PostClient<ModelVUser.IModelRegService>(mContext, ModelVUser.IModelRegService.class), mContext,
				listener).execute(mParams);
	}

	/**
	 * Values are positional, so uid fills the phoneno query parameter, followed by pwd and
	 * deviceid, all in the URL of a GET.
	 */
	public void logOut(String uid, String pwd, String deviceid, final ResultListener listener) {
		new Executer(new GetClient<ModelVUser.IModelLogoutService>(mContext, ModelVUser.IModelLogoutService.class),
				mContext, listener).execute(uid, pwd, deviceid);
	}

	/**
	 * The caller's uid is sent under the form key phoneno. The three login calls go through
	 * execute2, while every other call here uses execute.
	 */
	public void login_enforce(String uid, String pwd, String deviceid, final ResultListener listener) {
		HashMap<String, String> mParams = new HashMap<>();
		mParams.put("deviceid", deviceid);
		mParams.put("phoneno", uid);
		mParams.put("pwd", pwd);
		new Executer(new PostClient<ModelVUser.IModelLoginEnforceService>(mContext,
				ModelVUser.IModelLoginEnforceService.class), mContext, listener).execute2(mParams);
	}

	/**
	 * Sends the third-party flag and auth id in place of a phone number and password, alongside
	 * the device id.
	 */
	public void auth_login_enforce(String flag, String authid, String deviceid, final ResultListener listener) {
		HashMap<String, String> mParams = new HashMap<>();
		mParams.put("thirdflag", flag);
		mParams.put("thirdauth", authid);
		mParams.put("deviceid", deviceid);
		new Executer(new PostClient<ModelVUser.IModelAuthLoginEnforceService>(mContext,
				ModelVUser.IModelAuthLoginEnforceService.class), mContext, listener).execute2(mParams);
	}

	/**
	 * The token travels under the pwd key and uid under phoneno, so the form has the same three
	 * keys as login_enforce.
	 */
	public void logInAuto(String uid, String token, String device, final ResultListener listener) {
		HashMap<String, String> mParams = new HashMap<>();
		mParams.put("deviceid", device);
		mParams.put("phoneno", uid);
		mParams.put("pwd", token);
		new Executer(new PostClient<ModelVUser.IModelLoginAutoService>(mContext, ModelVUser.IModelLoginAutoService.class),
				mContext, listener).execute2(mParams);
	}

	/**
	 * Combines the phone-registration fields with the third-party flag and auth id in one POST
	 * form.
	 */
	public void registerAuthUser(String phoneno, String pwd, String code, String authFlag, String authId,
			final ResultListener listener) {
		HashMap<String, String> mParams = new HashMap<>();
		mParams.put("code", code);
		mParams.put("phoneno", phoneno);
		mParams.put("pwd", pwd);
		mParams.put("thirdflag", authFlag);
		mParams.put("thirdauth", authId);
		new Executer(new PostClient<ModelVUser.IModelRegAuthService>(mContext, ModelVUser.IModelRegAuthService.class),
				mContext, listener).execute(mParams);
	}

	/**
	 * Positional order gives thirdflag, then thirdauth, then uid.
	 */
	public void bindAuthUser(String authFlag, String authId, String uid, final ResultListener listener) {
		new Executer(new GetClient<ModelVUser.IModelAuthBindService>(mContext, ModelVUser.IModelAuthBindService.class),
				mContext, listener).execute(authFlag, authId, uid);
	}

	public void unBindAuthUser(String authFlag, String uid, final ResultListener listener) {
		new Executer(
				new GetClient<ModelVUser.IModelAuthUnbindService>(mContext, ModelVUser.IModelAuthUnbindService.class),
				mContext, listener).execute(authFlag, uid);
	}

	/**
	 * Copies each string field of vUser only when TextUtils.isEmpty is false, so both null and ""
	 * are skipped. The map is raw, which lets the numeric state sit next to the strings.
	 */
	private HashMap makeParams(VUserUtil.VUser vUser) {
		HashMap params = new HashMap<>();
		if (!TextUtils.isEmpty(vUser.id)) {
			params.put("id", vUser.id);
		}
		if (!TextUtils.isEmpty(vUser.address)) {
			params.put("address", vUser.address);
		}
		if (!TextUtils.isEmpty(vUser.birthday)) {
			params.put("birthday", vUser.birthday);
		}
		if (!TextUtils.isEmpty(vUser.email)) {
			params.put("email", vUser.email);
		}
		if (!TextUtils.isEmpty(vUser.identity)) {
			params.put("identity", vUser.identity);
		}
		if (!TextUtils.isEmpty(vUser.phoneno)) {
			params.put("phoneno", vUser.phoneno);
		}
		if (!TextUtils.isEmpty(vUser.pwd)) {
			params.put("pwd", vUser.pwd);
		}
		if (!TextUtils.isEmpty(vUser.rname)) {
			params.put("rname", vUser.rname);
		}
		if (!TextUtils.isEmpty(vUser.sex)) {
			params.put("sex", vUser.sex);
		}
		// Logs state under the devlog tag every time, whatever its value.
		Log.d("devlog", "state = " + vUser.state);
		// state is added only when it equals 0. A state of 1 produces a form with no state field
		// at all.
		if (vUser.state == 0) {
			params.put("state", vUser.state);
		}
		if (!TextUtils.isEmpty(vUser.uname)) {
			params.put("uname", vUser.uname);
		}
		return params;
	}
}
