/*
 * Submits feedback: create turns an OpinionUtil.Opinion into form fields with makeParams, then
 * posts them through a PostClient and Executer that report to the caller's listener.
 */
package com.rennevel.sdk.models;

import android.content.Context;
import android.text.TextUtils;

import com.rennevel.sdk.Executer;
import com.rennevel.sdk.clients.PostClient;
import com.rennevel.sdk.datas.OpinionUtil;
import com.rennevel.sdk.managers.interfaces.ResultListener;

import java.util.HashMap;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public class ModelOpinio implements IModel<OpinionUtil.Opinion>{
	
	Context mContext;
	
	public ModelOpinio(Context ctx) {
		this.mContext = ctx;
	}
	
	public interface IModelOpinioService {
		@FormUrlEncoded
		@POST("vld/opinion")
		Observable<Response<String>> post(@FieldMap HashMap<String, String> hashMap);
	}
	public void create(OpinionUtil.Opinion opinion, ResultListener resultListener) {
		HashMap<String, String> hashMap = makeParams(opinion);
		Executer exe = new Executer(new PostClient<IModelOpinioService>(mContext, IModelOpinioService.class), mContext, resultListener);
    	exe.execute(hashMap);
	}

	private HashMap<String, String> makeParams(OpinionUtil.Opinion opinion) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		if(!TextUtils.isEmpty(opinion.getContent())) {
			hashMap.put("content", opinion.getContent());
		}
		if(!TextUtils.isEmpty(opinion.qq)) {
			hashMap.put("qq", opinion.qq);
		}
		if(!TextUtils.isEmpty(opinion.phoneno)) {
			hashMap.put("phoneno", opinion.phoneno);
		}
		if(!TextUtils.isEmpty(opinion.type)) {
			hashMap.put("type", opinion.type);
		}
		if(!TextUtils.isEmpty(opinion.version)) {
			hashMap.put("version", opinion.version);
		}
		return hashMap;
	}

}
