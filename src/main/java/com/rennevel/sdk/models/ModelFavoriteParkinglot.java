/*
 * Wraps favorite-parking-lot records in create, get, update and delete calls. Each call builds an
 * Executer from a client typed to IModelFPlService, the stored Context and the caller's listener,
 * then runs it with a payload and the token from UrlUtil.getTokenId. Create and update share
 * makeParams to turn the entry into form fields, get sends the JSON filter as a string, and delete
 * sends the bare id. The nested Retrofit interface declares the four HTTP calls under the vusers
 * path, each carrying access_token as a query parameter.
 */
package com.rennevel.sdk.models;

import android.content.Context;
import android.text.TextUtils;

import com.rennevel.sdk.Executer;
import com.rennevel.sdk.clients.DeleteClient;
import com.rennevel.sdk.clients.GetClient;
import com.rennevel.sdk.clients.PostClient;
import com.rennevel.sdk.clients.PutClient;
import com.rennevel.sdk.datas.FavoriteParklotsUtil;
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

public class ModelFavoriteParkinglot implements IModel<FavoriteParklotsUtil.FavoriteParklot> {
	/**
	 * Kept for building each Executer and for reading the token on every call.
	 */
	Context mContext;
	public ModelFavoriteParkinglot(Context context) {
		mContext = context;
	}
	@Override
	public void create(FavoriteParklotsUtil.FavoriteParklot entry,
			Executer.onExecuteListener callback) {
		HashMap params = makeParams(entry);
		Executer exec = new Executer(new PostClient<IModelFPlService>(IModelFPlService.class), mContext,callback);
		exec.execute(params, UrlUtil.getTokenId(mContext));
	}

	@Override
	public void get(JSONObject filter, Executer.onExecuteListener callback) {
		Executer exec = new Executer(new GetClient<IModelFPlService>(IModelFPlService.class), mContext,callback);

		// A null filter is sent as an empty string rather than the text "null".
		exec.execute(filter == null ? "" : filter.toString(), UrlUtil.getTokenId(mContext));
	}

	@Override
	public void update(FavoriteParklotsUtil.FavoriteParklot entry,
			Executer.onExecuteListener callback) {
		HashMap params = makeParams(entry);
		Executer exec = new Executer(new PutClient<IModelFPlService>(IModelFPlService.class), mContext,callback);
		exec.execute(params, UrlUtil.getTokenId(mContext));
	}

	@Override
	public void delete(String entryId, Executer.onExecuteListener callback) {
		Executer exec = new Executer(new DeleteClient<IModelFPlService>(IModelFPlService.class), mContext,callback);
		// The id becomes the {id} path segment of the DELETE route.
		exec.execute( entryId, UrlUtil.getTokenId(mContext));
	}
	
	/**
	 * id, pid and uid are left out when null or empty, but addr, chargedesc and pname are left out
	 * only when null, so an entry with addr "" still sends addr as an empty field.
	 */
	private HashMap makeParams(FavoriteParklotsUtil.FavoriteParklot entry) {
		HashMap params = new HashMap();
		if(!TextUtils.isEmpty(entry.id)) params.put("id", entry.id);
		if(entry.addr != null) params.put("addr", entry.addr);
		if(entry.chargedesc != null) params.put("chargedesc", entry.chargedesc);
		if(!TextUtils.isEmpty(entry.pid)) params.put("pid", entry.pid);
		if(entry.pname != null) params.put("pname", entry.pname);
		if(!TextUtils.isEmpty(entry.uid)) params.put("uid", entry.uid);
		return params;
	}
	public interface IModelFPlService {
		@GET("vusers")
		Observable<Response<String>> get(@Query("filter") String filter,
				@Query("access_token") String token);
		@FormUrlEncoded
		@POST("vusers")
		Observable<Response<String>> post(@FieldMap HashMap<String, String> params,
				@Query("access_token") String token);
		@FormUrlEncoded
		@PUT("vusers")
		Observable<Response<String>> put(@FieldMap HashMap<String, String> params,
				@Query("access_token") String token);
		@DELETE("vusers/{id}")
		Observable<Response<String>> delete(
				@Path("id") String entryId,
				@Query("access_token") String token);
	}
}
