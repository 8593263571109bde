/*
 * Requests a user's pay-for-another history: getPayAnotherHis builds a GetClient around the nested
 * interface, hands it with the stored Context and the caller's ResultListener to a new Executer,
 * and sends uid as the only query parameter, so the outcome is handed to that listener rather than
 * returned.
 */
package com.rennevel.sdk.models;

import android.content.Context;

import com.rennevel.sdk.Executer;
import com.rennevel.sdk.clients.GetClient;
import com.rennevel.sdk.datas.ParkInfoUtil;
import com.rennevel.sdk.managers.interfaces.ResultListener;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class ModelPayForOther implements IModel<ParkInfoUtil.ParkInfo>{
	
	private static final String TAG = "ModelRecharge";
	
	Context mContext;

	public ModelPayForOther(Context context) {
		this.mContext=context;
	}
	
	public interface IModelGetPayAnotherHisService{		
		@GET("vld/getPayAnotherHis")
        public Observable<Response<String>> get(@Query("uid")String uid);
	}
	public void getPayAnotherHis(String uid,ResultListener resultListener){
		Executer executer = new Executer(new GetClient<IModelGetPayAnotherHisService>(
				mContext, IModelGetPayAnotherHisService.class),mContext,resultListener);
		executer.execute(uid);
	}
}
