/*
 * Fetches a user's discount coupons page by page and, separately, a time value from a
 * parameterless endpoint. Both use an Executer over a GetClient for one nested Retrofit interface,
 * and results come back through the listener.
 */
package com.rennevel.sdk.models;

import android.content.Context;

import com.rennevel.sdk.Executer;
import com.rennevel.sdk.clients.GetClient;
import com.rennevel.sdk.datas.DisCouponUtil;
import com.rennevel.sdk.managers.interfaces.ResultListener;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class ModelDisCoupon implements IModel<DisCouponUtil.DiscountCoupon> {
	Context mContext;

	public ModelDisCoupon(Context context) {
		mContext = context;
	}

	/**
	 * Arguments map to query parameters in order: uid to "useid", pid to "type" and start (boxed)
	 * to "start".
	 */
	public void getDisCoupon(String uid, String pid, int start, ResultListener listener) {
		new Executer(new GetClient<IModelDisCouService>(mContext, IModelDisCouService.class), mContext, listener)
				.execute(uid, pid, start);
	}
	
	public void gettime(ResultListener listener) {
		new Executer(new GetClient<IModelGetTimeService>(mContext, IModelGetTimeService.class), mContext, listener)
				.execute();
	}

	public interface IModelGetTimeService   {
		@GET("unvld/getBaiDuTime")
		public Observable<Response<String>> get();

	}
	
	public interface IModelDisCouService{
		@GET("vld/getCoupon")
		public Observable<Response<String>> get(@Query("useid") String uid, @Query("type") String pid,@Query("start") Integer sta);
	}
}
