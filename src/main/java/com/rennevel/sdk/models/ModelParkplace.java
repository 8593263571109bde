/*
 * Fetches the bookable parking places of one lot through a Retrofit GET: getBookableParkplaces
 * wraps the nested interface in a GetClient, builds an Executer with the stored Context and the
 * caller's ResultListener, and passes pid as the single query parameter.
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

public class ModelParkplace{
	
	Context mContext;

	public ModelParkplace(Context context) {
		this.mContext=context;
	}
	
	public interface IModelBookablePkplacesService{
		
		@GET("unvld/getEmptyBookablePkload")
        public Observable<Response<String>> get(@Query("pid")String pid);
	}
	public void getBookableParkplaces(String pid,ResultListener resultListener){
		Executer executer = new Executer(new GetClient<IModelBookablePkplacesService>(
				mContext, IModelBookablePkplacesService.class),mContext,resultListener);
		executer.execute(pid);
	}
}
