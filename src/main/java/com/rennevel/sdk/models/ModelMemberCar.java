/*
 * Requests the list of parking lots that accept a member card, a single GET with no parameters
 * sent through an Executer over a GetClient.
 */
package com.rennevel.sdk.models;

import android.content.Context;

import com.rennevel.sdk.Executer;
import com.rennevel.sdk.clients.GetClient;
import com.rennevel.sdk.datas.MembercardUtil;
import com.rennevel.sdk.managers.interfaces.ResultListener;

import retrofit2.Response;
import retrofit2.http.GET;

import rx.Observable;

public class ModelMemberCar implements IModel<MembercardUtil> {
	Context mContext;

	public ModelMemberCar(Context context) {
		mContext = context;
	}

	public void getMemCarParks(ResultListener listener) {
		new Executer(new GetClient<IModelMCPService>(mContext, IModelMCPService.class), mContext, listener).execute();
	}

	/**
	 * Declares the parameterless GET on vld/getParkinglotCanMCard used by getMemCarParks.
	 */
	public interface IModelMCPService {
		@GET("vld/getParkinglotCanMCard")
		public Observable<Response<String>> get();

	}

}
