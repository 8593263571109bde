/*
 * Wraps the parking-lock endpoints for binding, operating, listing, deleting, editing, sharing and
 * unsharing locks. Each method pairs a Retrofit interface with a GetClient, PostClient, PutClient
 * or DeleteClient. It hands either positional query values or a map of form fields to a fresh
 * Executer, which reports through the caller's ResultListener. The form-building methods put their
 * arguments into the map unchecked, so callers must pass non-null values, since Retrofit rejects a
 * @FieldMap holding a null. The lock operation is the only call that reads the user id from
 * AppApplication instead of taking it as an argument.
 */
package com.rennevel.sdk.models;

import android.content.Context;

import com.rennevel.sdk.Executer;
import com.rennevel.sdk.clients.DeleteClient;
import com.rennevel.sdk.clients.GetClient;
import com.rennevel.sdk.clients.PostClient;
import com.rennevel.sdk.clients.PutClient;
import com.rennevel.sdk.datas.VehicleUtil;
import com.rennevel.sdk.managers.interfaces.ResultListener;
import com.rennevel.smarkparking.AppApplication;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

public class ModelParkingLock implements IModel<VehicleUtil.Vehicle>{
	
	/**
	 * Context from construction, passed to every client and Executer created here.
	 */
	Context context;
	
	public ModelParkingLock(Context ctx) {
		this.context = ctx;
		
	}
	
	public interface UserBindLockService {
		@FormUrlEncoded
		@POST("vld/userBindLock")
		Observable<Response<String>> post(@FieldMap HashMap<String, String> hashMap);
	}
   //添加车位锁
	public void postAddparkingLock(String pfloor,String parkname,String uid,String name,String  phoneno,String  license, ResultListener resultListener) {
		// The keys are fixed strings, so the map is filled by name rather than by argument order;
		// a caller who swaps pfloor and parkname sends each under the other's key.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("uid", uid);
		hashMap.put("phoneno", phoneno);
		hashMap.put("license", license);
		hashMap.put("name", name);
		hashMap.put("pfloor", pfloor);
		hashMap.put("parkname", parkname);

		Executer exe = new Executer(new PostClient<UserBindLockService>(context, UserBindLockService.class), context, resultListener);
    	exe.execute(hashMap);
	}
	
	public interface UserLockService {
		@GET("vld/userLock")
		Observable<Response<String>> get(@Query("parkplaceid")String parkplaceid , @Query("lock")String lock, @Query("uid")String uid);
	}
   //车位锁操作
	public void getPalyparkingLock(String parkplaceid, String lock, ResultListener resultListener) {     
		// Query values go in the order parkplaceid, lock, uid to match UserLockService.get.
		Executer exe = new Executer(new GetClient<UserLockService>(context, UserLockService.class), context, resultListener);
    	// The uid is read from AppApplication.getUserId_2() at call time, so the request carries
    	// whatever id is stored then.
    	exe.execute(parkplaceid, lock, AppApplication.getUserId_2());
	}
	
	public interface UserLockListService {
		@GET("vld/userLockListNew")
		Observable<Response<String>> get(@Query("data")String  data);
	}
	// 车位锁列表
	public void getParkingLockList(String uid, ResultListener resultListener) {
		Executer exe = new Executer(new GetClient<UserLockListService>(context, UserLockListService.class), context, resultListener);
		// The uid is wrapped in a JSON object and sent as the single data query parameter, so uid
		// 42 goes out URL-encoded as data={"uid":"42"}. The catch only logs, and the object's text
		// is still sent afterwards.
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("uid", uid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
    	exe.execute( jsonObject.toString());
	}
	
	public interface DelUserLockService {
		@DELETE("vld/delUserLock")
		Observable<Response<String>> delete(@Query("userlockid")String userlockid);
	}
	// 删除绑定的车位锁
	public void deleteParkingLock(String userlockid, ResultListener resultListener) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("userlockid", userlockid);
		Executer exe = new Executer(new DeleteClient<DelUserLockService>(context, DelUserLockService.class), context, resultListener);
    	// Only the id string reaches execute, where it fills the userlockid query parameter of the
    	// DELETE request.
    	exe.execute(userlockid);
	}
	
	
	public interface  UerBindLYLockService{
        @FormUrlEncoded
        @POST("vld/userBindLYLock")
        public Observable<Response<String>> post(@FieldMap HashMap<String, String> data);
    }
	public void userBindLYLock(String  uid,String  phoneno,String  lymac,String  lypwd,
            String  name,String  power, ResultListener resultListener){
        // All six values are sent as form fields under the keys shown, tying the lock's lymac and
        // lypwd to the user's uid and phoneno.
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("uid", uid);
        hashMap.put("phoneno", phoneno);
        hashMap.put("lymac", lymac);
        hashMap.put("lypwd", lypwd);
        hashMap.put("name", name);
        hashMap.put("power", power);
        Executer exe = new Executer(new PostClient<UerBindLYLockService>(context, UerBindLYLockService.class), context, resultListener);
        exe.execute(hashMap);
    }
	
	
	
	
	public interface UpParkplacePowerService {
		@FormUrlEncoded
		@PUT("vld/upParkplacePower")
		Observable<Response<String>> put(@FieldMap HashMap<String, String> hashMap);
	}
	
	//更新车位锁的 power
	public void upParkplacePower(String id, String power, ResultListener resultListener) {
		// Only id and power are sent, so this PUT changes power and nothing else on the record
		// named by id.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("id", id);
		hashMap.put("power", power);
		Executer exe = new Executer(new PutClient<UpParkplacePowerService>(context, UpParkplacePowerService.class), context, resultListener);
    	exe.execute(hashMap);
	}
	
	public interface modifyBindLockService {
		@FormUrlEncoded
		@PUT("vld/modifyBindLock")
		Observable<Response<String>> put(@FieldMap HashMap<String, String> hashMap);
	}
	
	//修改车位锁的信息
	public void modifyBindLock(String  pfloor, String parkname,String id,String name,String  lypwd, ResultListener resultListener) {
		// No uid is sent; the lock is picked by id, and name, lypwd, pfloor and parkname are sent
		// for it.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("id", id);
		hashMap.put("name", name);
		hashMap.put("lypwd", lypwd);
		hashMap.put("pfloor", pfloor);
		hashMap.put("parkname", parkname);

		Executer exe = new Executer(new PutClient<modifyBindLockService>(context, modifyBindLockService.class), context, resultListener);
    	exe.execute(hashMap);
	}
	
 //车位锁分享
	public interface ShareFriendService {
		@FormUrlEncoded
		@POST("vld/shareFriend")
		Observable<Response<String>> post(@FieldMap HashMap<String, String> hashMap);
	}
	public void shareFriend(String  userlockid,String phoneno,String pwd,String  uname, ResultListener resultListener) {
		// Four form fields are posted: the lock's userlockid plus the target phoneno, pwd and
		// uname.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("userlockid", userlockid);
		hashMap.put("phoneno", phoneno);
		hashMap.put("pwd", pwd);
		hashMap.put("uname", uname);
		Executer exe = new Executer(new PostClient<ShareFriendService>(context, ShareFriendService.class), context, resultListener);
    	exe.execute(hashMap);
	}
	
	
	
	 //取消子用户/删除分享信息
	public interface cancelShareFriendService {
		@FormUrlEncoded
		@PUT("vld/cancelShareFriend")
		Observable<Response<String>> put(@FieldMap HashMap<String, String> hashMap);
	}
	
	public void cancelShareFriend(String userlockid, ResultListener resultListener) {
		// Unlike deleteParkingLock, which sends userlockid as a DELETE query parameter, this sends
		// the same key as a PUT form field.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("userlockid", userlockid);
		Executer exe = new Executer(new PutClient<cancelShareFriendService>(context, cancelShareFriendService.class), context, resultListener);
    	exe.execute(hashMap);
	}
	
	
	
	
}
