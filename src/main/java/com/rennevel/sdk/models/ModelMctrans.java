/*
 * Creates month-card orders and lists month-card transactions. create turns a Mctrans into a form
 * map through makeParams and posts it with a PostClient; getMonCardRecord is a GET keyed by uid
 * and a start offset. makeParams leaves out most empty fields, so the server sees only the values
 * that are set.
 */
package com.rennevel.sdk.models;

import android.content.Context;
import android.text.TextUtils;

import com.rennevel.sdk.Executer;
import com.rennevel.sdk.clients.GetClient;
import com.rennevel.sdk.clients.PostClient;
import com.rennevel.sdk.datas.VUMonthCardUtil;
import com.rennevel.sdk.managers.interfaces.ResultListener;

import java.util.HashMap;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public class ModelMctrans implements IModel<VUMonthCardUtil.Mctrans> {
	private static final String TAG = "ModelMctrans";
	Context mContext;

	public ModelMctrans(Context context) {
		mContext = context;
	}

	public void create(VUMonthCardUtil.Mctrans mctrans, ResultListener listener) {
		HashMap<String, Object> map = makeParams(mctrans);

		new Executer(new PostClient<IModelMctransService>(mContext, IModelMctransService.class), mContext, listener)
				.execute(map);
	}

	public void getMonCardRecord(String uid, double start, ResultListener listener) {
		new Executer(new GetClient<IModelMonCardRecordService>(mContext, IModelMonCardRecordService.class), mContext,
				listener).execute(uid, start);
	}

	/**
	 * Empty or null strings are skipped rather than sent as blank fields; only mcid and mtype are
	 * always present.
	 */
	private HashMap makeParams(VUMonthCardUtil.Mctrans mctrans) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		if (!TextUtils.isEmpty(mctrans.uid)) {
			map.put("uid", mctrans.uid);
		}

		if (!TextUtils.isEmpty(mctrans.phoneno)) {
			map.put("phoneno", mctrans.phoneno);
		}

		if (!TextUtils.isEmpty(mctrans.pid)) {
			map.put("pid", mctrans.pid);
		}

		if (!TextUtils.isEmpty(mctrans.pname)) {
			map.put("pname", mctrans.pname);
		}
		// replace "null" as a empty String
		if (TextUtils.isEmpty(mctrans.mcid) || mctrans.mcid.equals("null")) {
			// For example, a mcid of null, "" or "null" is sent as "" and any other value is sent
			// unchanged.
			map.put("mcid", "");
		} else {
			map.put("mcid", mctrans.mcid);
		}

		// mtype is added whatever its value, unlike the optional fields around it.
		map.put("mtype", mctrans.mtype);

		if (!TextUtils.isEmpty(mctrans.duration)) {
			map.put("duration", mctrans.duration);
		}

		if (!TextUtils.isEmpty(mctrans.vno)) {
			map.put("vno", mctrans.vno);
		}

		// A totalfee of 0 leaves the field out entirely, while any other amount is sent.
		if (mctrans.totalfee != 0) {
			map.put("totalfee", mctrans.totalfee);
		}

		if (!TextUtils.isEmpty(mctrans.month)) {
			map.put("month", mctrans.month);
		}

		return map;
	}

	public interface IModelMctransService {
		@FormUrlEncoded
		@POST("vld/pay/createMonthcardOrder")
		public Observable<Response<String>> post(@FieldMap HashMap<String, Object> map);

		/**
		 * DELETE with the id substituted into the path and the token sent as the access_token
		 * query value.
		 */
		@DELETE("mctrans/{id}")
		public Observable<Response<String>> delete(@Path("id") String id,
				@Query("access_token") String token);
	}

	/**
	 * start is declared as a Double, so getMonCardRecord's double is boxed before it goes out as
	 * the query value.
	 */
	public interface IModelMonCardRecordService {
		@GET("vld/getMctransList")
		public Observable<Response<String>> get(@Query("uid") String uid, @Query("start") Double start);

	}

}
