/*
 * Reads parking-lot user records: get builds an Executer from a GetClient typed to
 * IModelPUService, the stored Context and the caller's listener, and runs it with the filter text
 * and the token from UrlUtil.getTokenId. The nested Retrofit interface maps get, post, put and
 * delete onto the pusers path, each passing access_token as a query parameter.
 */
package com.rennevel.sdk.models;

import android.content.Context;

import com.rennevel.sdk.Executer;
import com.rennevel.sdk.clients.GetClient;
import com.rennevel.sdk.datas.ParklotUserUtil;
import com.rennevel.sdk.datas.UrlUtil;

import java.util.HashMap;

import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

public class ModelPUser implements IModel<ParklotUserUtil.ParklotUser> {
	Context mContext;
	public ModelPUser(Context context) {
		mContext = context;
	}
	@Override
	public void create(ParklotUserUtil.ParklotUser entry,
			Executer.onExecuteListener callback) {

	}

	@Override
	public void get(JSONObject filter, Executer.onExecuteListener callback) {
		Executer exec = new Executer(new GetClient<IModelPUService>(IModelPUService.class), mContext,callback);

		// A null filter becomes an empty string, which is what reaches the filter query parameter.
		exec.execute(filter == null ? "" : filter.toString(), UrlUtil.getTokenId(mContext));
	}

	@Override
	public void update(ParklotUserUtil.ParklotUser entry,
			Executer.onExecuteListener callback) {

	}

	@Override
	public void delete(String entryId, Executer.onExecuteListener callback) {

	}
	public interface IModelPUService {
		@GET("pusers")
		Observable<Response<String>> get(@Query("filter") String filter,
				@Query("access_token") String token);
		@FormUrlEncoded
		@POST("pusers")
		Observable<Response<String>> post(@FieldMap HashMap<String, String> params,
				@Query("access_token") String token);
		@FormUrlEncoded
		@PUT("pusers")
		Observable<Response<String>> put(@FieldMap HashMap<String, String> params,
				@Query("access_token") String token);
		/**
		 * The entry id fills the {id} path segment.
		 */
		@DELETE("pusers/{id}")
		Observable<Response<String>> delete(
				@Path("id") String entryId,
				@Query("access_token") String token);
	}
}
