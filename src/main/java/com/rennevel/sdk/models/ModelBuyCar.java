/*
 * Sends parking-place sale and purchase requests. Four methods put named values into a HashMap and
 * post it form-encoded through a PostClient, and getParklotById is a plain GET. Map keys are the
 * server's field names, so a renamed key changes what the server receives. Results reach the
 * caller only through the listener.
 */
package com.rennevel.sdk.models;

import android.content.Context;

import com.rennevel.sdk.Executer;
import com.rennevel.sdk.clients.GetClient;
import com.rennevel.sdk.clients.PostClient;
import com.rennevel.sdk.managers.interfaces.ResultListener;

import java.util.HashMap;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public class ModelBuyCar {
	Context mContext;

	public ModelBuyCar(Context context) {
		mContext = context;
	}

	/**
	 * The positional keys map to fields as key1 to "name", key2 to "start", key3 to "limit" and
	 * key4 to "recommended"; the Integers are stored boxed, not as strings.
	 */
	public void getRecommendedParkplace(String key1,Integer key2, Integer key3,String key4,
			ResultListener listener) {
		Executer executer = new Executer(new PostClient<MoveableListService>(mContext,
				MoveableListService.class), mContext, listener);
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("name", key1);
		params.put("start", key2);
		params.put("limit", key3);
		params.put("recommended", key4);

		executer.execute(params);
	}

	public void getParklotSaleList(String key1, int key2, int key3, ResultListener listener) {
		Executer executer = new Executer(new PostClient<ParklotSaleListService>(mContext,
				ParklotSaleListService.class), mContext, listener);

		// Here start and limit are turned into strings first, e.g. 0 and 20 become "0" and "20".
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("name", key1);
		params.put("start", String.valueOf(key2));
		params.put("limit", String.valueOf(key3));

		executer.execute(params);
	}

	public void getParkPlaceByPid(String parklotId, String order, String priceless,
			String pricehigh, String parktype, Integer authstatus, String parkname, int start,
			int limit, int type, ResultListener listener) {
		Executer executer = new Executer(new PostClient<ParkPlaceByPidService>(mContext,
				ParkPlaceByPidService.class), mContext, listener);

		// The map mixes types: authstatus stays an Integer while start, limit and type are
		// stringified. Retrofit sends each field value as its string form, so 1 and "1" go out
		// alike.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("order", order);
		params.put("parklotId", parklotId);
		params.put("priceless", priceless);
		params.put("pricehigh", pricehigh);
		params.put("parktype", parktype);
		params.put("authstatus", authstatus);
		params.put("parkname", parkname);
		params.put("start", String.valueOf(start));
		params.put("limit", String.valueOf(limit));
		params.put("type", String.valueOf(type));
		executer.execute(params);
	}

	/**
	 * All six values become form fields under the same names, with both picture values sent as
	 * plain strings.
	 */
	public void addRealNameAuth(String uid, String realname, String sex, String idcard,
			String idcardpic1,String idcardpic2, ResultListener listener) {
		Executer executer = new Executer(new PostClient<addRealNameAuthService>(mContext,
				addRealNameAuthService.class), mContext, listener);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("realname", realname);
		params.put("sex", sex);
		params.put("idcard", idcard);
		params.put("idcardpic1", idcardpic1);
		params.put("idcardpic2", idcardpic2);

		executer.execute(params);

	}
	/**
	 * uid is sent as the "id" query parameter of vld/getParklotById.
	 */
	public void getParklotById(String uid,  ResultListener listener){

		new Executer(new GetClient<getParklotByIdService>(mContext,
			getParklotByIdService.class), mContext, listener).execute(uid);
}
	
	public interface ParklotSaleListService {
		@FormUrlEncoded
		@POST("vld/getParklotSaleList")
		public Observable<Response<String>> post(@FieldMap HashMap<String, String> params);
	}

	public interface ParkPlaceByPidService {
		@FormUrlEncoded
		@POST("vld/getParkPlaceByPid")
		public Observable<Response<String>> post(@FieldMap HashMap<String, Object> params);
	}
	
	public interface addRealNameAuthService {
		@FormUrlEncoded
		@POST("vld/addRealNameAuth")
		public Observable<Response<String>> post(@FieldMap HashMap<String, String> params);
	}
	
	public interface getParklotByIdService {
		@GET("vld/getParklotById")
		public Observable<Response<String>> get(@Query("id") String id);

	}
	
	public interface MoveableListService {
		@FormUrlEncoded
		@POST("vld/getRecommendedParkplace")
		public Observable<Response<String>> post(@FieldMap HashMap<String, Object> params);
	}
}
