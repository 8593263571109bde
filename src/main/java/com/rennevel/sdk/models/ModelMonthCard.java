/*
 * Looks up month cards either by pid or by card id. Each method builds a GetClient for its
 * Retrofit interface and passes the single query value to a fresh Executer, together with the
 * stored Context and the caller's listener, so results come back only through that listener.
 */
package com.rennevel.sdk.models;

import android.content.Context;

import com.rennevel.sdk.Executer;
import com.rennevel.sdk.clients.GetClient;
import com.rennevel.sdk.datas.VUMonthCardUtil;
import com.rennevel.sdk.managers.interfaces.ResultListener;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class ModelMonthCard implements IModel<VUMonthCardUtil.Monthcard>{
	
	Context mContext;
	
	public ModelMonthCard(Context ctx) {
		this.mContext = ctx;
		
	}
	
	public interface IModelMonthcardService {
		@GET("vld/getMonthcard")
		Observable<Response<String>> get(@Query("pid")String pid);
	}
	public void getMonthcard(String pid, ResultListener onResultListener) {
		Executer exe = new Executer(new GetClient<IModelMonthcardService>(mContext, IModelMonthcardService.class), mContext, onResultListener);
    	exe.execute(pid);
	}
		
	public interface IModelMonthcardByidService {
		@GET("vld/getMonthcardById")
		Observable<Response<String>> get(@Query("id")String id);
	}
	/**
	 * The datastr argument is the value sent as the id query parameter.
	 */
	public void getMonthcardById(String datastr, ResultListener onResultListener) {
		Executer exe = new Executer(new GetClient<IModelMonthcardByidService>(mContext, IModelMonthcardByidService.class), mContext, onResultListener);
    	exe.execute(datastr);
	}
}
