/*
 * Issues banner, settings, ad, message and pending-order requests. Each method wraps one nested
 * Retrofit interface in a GetClient, builds an Executer from that client, the context and the
 * listener, and calls execute with the query values. Every interface method is a GET returning
 * Observable<Response<String>>, so whatever the server returns stays a raw string until the
 * Executer side handles it. A new Executer and client are built on each call, and no state is kept
 * between requests apart from the context.
 */
package com.rennevel.sdk.models;

import android.content.Context;
import android.util.Log;

import com.rennevel.sdk.Executer;
import com.rennevel.sdk.clients.GetClient;
import com.rennevel.sdk.datas.BannerUtil;
import com.rennevel.sdk.managers.interfaces.ResultListener;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

import rx.Observable;

public class ModelBanner implements IModel<BannerUtil.Banner>{
	Context mContext;

	public ModelBanner(Context context) {
		mContext = context;
	}

	public void get(ResultListener listener) {
		new Executer(new GetClient<IModelGetBannerService>(mContext,
				IModelGetBannerService.class), mContext, listener).execute();
	}
	public void getSystem(String url, String version, String cname, String type, ResultListener listener) {
		Log.d("devlog", "111111111111111");
		// Values go to execute as (url, version, type, cname), matching the order of
		// IModelGetSystemService.get rather than this method's own parameter order.
		new Executer(new GetClient<IModelGetSystemService>(mContext, IModelGetSystemService.class), mContext,
				listener).execute(url, version, type, cname);
	}

	public void getInitADs(ResultListener listener) {
		new Executer(new GetClient<IModelGetADSService>(mContext, IModelGetADSService.class), mContext,
				listener).execute();
	}
	
	

	public void getMsgLB(ResultListener listener) {
		new Executer(new GetClient<MsgLBService>(mContext, MsgLBService.class), mContext,
				listener).execute();
	}

	public void hasNotBalacedOrder(String uid, ResultListener listener) {

		Executer exeuter = new Executer(new GetClient<hasNotBalacedOrderService>(mContext, hasNotBalacedOrderService.class),
				mContext, listener);
		// The uid is wrapped in a JSON object and sent as the single "data" query value, e.g. uid
		// "u1" gives {"uid":"u1"}. A failing put is only printed, and the request is still sent.
		JSONObject req = new JSONObject();
		try {
			req.put("uid", uid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		exeuter.execute(req.toString());
	}

	public interface IModelGetBannerService {

		@GET("unvld/getBannerList")
		public Observable<Response<String>> get();

	}

	public interface IModelGetADSService {
		@GET("unvld/getAppSetList")
		public Observable<Response<String>> get();

	}
	
	
	public interface MsgLBService {
		@GET("vld/getMsgLB")
		public Observable<Response<String>> get();

	}	

	public interface hasNotBalacedOrderService {
		@GET("vld/hasNotBalacedOrder")
		public Observable<Response<String>> get(@Query("data") String data);

	}

	public interface IModelGetSystemService {
		@GET
		public Observable<Response<String>> get(@Url String getSystemUrl, @Query("version") String version,
				@Query("type") String type, @Query("cname") String cname);

	}

}
