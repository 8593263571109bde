/*
 * Sends booking requests: the booking model for a lot, stall and indicator lists, a booking-state
 * check, a lock toggle, and creation of an appointment order. The read calls pass their values to
 * execute for Retrofit GET query parameters. getBookOrder is the only POST: it gathers eleven
 * named form fields into a map that a PostClient submits form-encoded. Each call builds its own
 * Executer, and results reach the caller only through the listener.
 */
package com.rennevel.sdk.models;

import android.content.Context;

import com.rennevel.sdk.Executer;
import com.rennevel.sdk.clients.GetClient;
import com.rennevel.sdk.clients.PostClient;
import com.rennevel.sdk.datas.BookModelUtil;
import com.rennevel.sdk.managers.interfaces.ResultListener;

import java.util.HashMap;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public class ModelBookmodel implements IModel<BookModelUtil.BookModel> {
	Context mContext;

	public ModelBookmodel(Context context) {
		mContext = context;
	}

	/**
	 * parkloid is sent as the "pid" query parameter of unvld/getBookModel.
	 */
	public void getBookmodelById(String parkloid, ResultListener listener) {
		new Executer(new GetClient<IModelGetBookmodelService>(mContext,
				IModelGetBookmodelService.class), mContext, listener)
				.execute(parkloid);
	}
	
	public void getStallMessage(ResultListener listener) {
		new Executer(new GetClient<IModelStallMessgeService>(mContext,
				IModelStallMessgeService.class), mContext, listener)
				.execute();
	}
	public void getIndicatorInfo(ResultListener listener) {
		new Executer(new GetClient<IModelIndicatorInfoService>(mContext,
				IModelIndicatorInfoService.class), mContext, listener)
				.execute();
	}

	public void getBookOrder(String uid, String pid, String pname,
			String parkplace, String vno, double totalfee, String phoneno,
			String modelid, String duration, String areaname,
			String parkplacename, ResultListener listener) {
		Executer executer = new Executer(new PostClient<IModelGetBookOrderService>(mContext,
				IModelGetBookOrderService.class), mContext, listener);

		// Retrofit's @FieldMap does not accept null values, so every String argument placed in
		// this map needs to be non-null.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		params.put("pid", pid);
		params.put("pname", pname);
		params.put("parkplace", parkplace);
		params.put("vno", vno);
		// String concatenation formats the double through Double.toString, so 12.5 is sent as
		// "12.5" and 12 as "12.0".
		params.put("totalfee", "" + totalfee);
		params.put("phoneno", phoneno);
		params.put("modelid", modelid);
		params.put("duration", duration);
		params.put("areaname", areaname);
		params.put("parkplacename", parkplacename);
		executer.execute(params);

	}

	/**
	 * vno and pid are passed in the same order as the service's vno and pid query parameters.
	 */
	public void checkBookState(String vno, String pid, ResultListener listener) {
		new Executer(new GetClient<IModelCheckBookStateService>(mContext,
				IModelCheckBookStateService.class), mContext, listener)
				.execute(vno, pid);
	}
	
	
	/**
	 * pid goes out as the "bid" query parameter and type as "lock", in the order parkplace, bid,
	 * lock.
	 */
	public void lockParkload(String parkplaceid, String pid, Integer type, ResultListener listener) {
		new Executer(new GetClient<IModelLockParkloadService>(mContext,
				IModelLockParkloadService.class), mContext, listener).execute(parkplaceid, pid, type);
	}

	/**
	 * Form-encoded POST, each map entry becoming one form field.
	 */
	public interface IModelGetBookOrderService {
		@POST("vld/pay/createAppointmentOrder")
		@FormUrlEncoded
		public Observable<Response<String>> post(
				@FieldMap HashMap<String, String> params);

	}

	public interface IModelGetBookmodelService {
		@GET("unvld/getBookModel")
		public Observable<Response<String>> get(@Query("pid") String pid);

	}

	public interface IModelCheckBookStateService {
		@GET("unvld/checkVnoIsBook")
		public Observable<Response<String>> get(@Query("vno") String vno,
				@Query("pid") String pid);

	}
	
	public interface IModelStallMessgeService{
		@GET("unvld/getPKlots")
		public Observable<Response<String>> get();
		
	}
	
	
	public interface IModelIndicatorInfoService{
		@GET("unvld/getIndicators")
		public Observable<Response<String>> get();
		
	}
	
	

	public interface IModelLockParkloadService {
		@GET("vld/lockbook")
		public Observable<Response<String>> get(@Query("parkplace") String parkplaceid,@Query("bid") String bief, @Query("lock") Integer type);
	}
}
