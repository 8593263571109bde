/*
 * Reads a user's booking records: the current record for a uid, or a page of history records from
 * a start offset. Both calls are GETs built the same way, with an Executer over a GetClient for
 * one nested service, and results reach the caller only through the listener.
 */
package com.rennevel.sdk.models;

import android.content.Context;

import com.rennevel.sdk.Executer;
import com.rennevel.sdk.clients.GetClient;
import com.rennevel.sdk.managers.interfaces.ResultListener;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class ModelBookrecord  {
	Context mContext;

	public ModelBookrecord(Context context) {
		mContext = context;
	}

	public void getCurrentBookrecordById(String uid, ResultListener listener) {
		new Executer(new GetClient<IModelCurrentBookrecordService>(mContext,
				IModelCurrentBookrecordService.class), mContext, listener)
				.execute(uid);
	}
	
	/**
	 * start is boxed to an Integer and sent as the "start" query value, next to uid.
	 */
	public void getHistoryBookrecordById(String uid,int start, ResultListener listener) {
		new Executer(new GetClient<IModelHistoryBookrecordService>(mContext,
				IModelHistoryBookrecordService.class), mContext, listener)
				.execute(uid,start);
	}

	public interface IModelHistoryBookrecordService {
		@GET("unvld/getHistoryBookRecords")
		public Observable<Response<String>> get(@Query("uid") String uid,@Query("start") Integer start);

	}

	public interface IModelCurrentBookrecordService {
		@GET("unvld/getCurrentBookRecord")
		public Observable<Response<String>> get(@Query("uid") String uid);

	}
	
}
