/*
 * Reads and edits shop records through Executer objects built from a client typed to
 * IModelShopService, the stored Context and the caller's listener, each run with a payload and the
 * token from UrlUtil.getTokenId. get sends the JSON filter as text, while update flattens a
 * ShopMessege into form fields with makeParams and sends them through a PutClient. The nested
 * Retrofit interface maps the HTTP calls onto the shops path with access_token as a query
 * parameter.
 */
package com.rennevel.sdk.models;

import android.content.Context;
import android.text.TextUtils;

import com.rennevel.sdk.Executer;
import com.rennevel.sdk.clients.GetClient;
import com.rennevel.sdk.clients.PutClient;
import com.rennevel.sdk.datas.ShopInfoUtil;
import com.rennevel.sdk.datas.UrlUtil;

import java.util.HashMap;

import org.json.JSONArray;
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

public class ModelShop implements IModel<ShopInfoUtil.ShopMessege> {
	Context mContext;
	public ModelShop(Context context) {
		mContext = context;
	}
	@Override
	public void create(ShopInfoUtil.ShopMessege entry, Executer.onExecuteListener callback) {

	}

	@Override
	public void get(JSONObject filter, Executer.onExecuteListener callback) {
		Executer exec = new Executer(new GetClient<IModelShopService>(IModelShopService.class), mContext,callback);

		// A null filter is turned into an empty string before the call.
		exec.execute(filter == null ? "" : filter.toString(), UrlUtil.getTokenId(mContext));
	}

	@Override
	public void update(ShopInfoUtil.ShopMessege entry, Executer.onExecuteListener callback) {
		HashMap params = makeParams(entry);
		Executer exec = new Executer(new PutClient<IModelShopService>(IModelShopService.class), mContext,callback);
		exec.execute(params, UrlUtil.getTokenId(mContext));
	}

	@Override
	public void delete(String entryId, Executer.onExecuteListener callback) {

	}
	
	/**
	 * Text fields are added only when non-empty, and the two arrays are serialized to JSON array
	 * strings to fit the String-valued field map the interface declares.
	 */
	private HashMap makeParams(ShopInfoUtil.ShopMessege entry) {
		HashMap params = new HashMap();
		if(!TextUtils.isEmpty(entry.id))
		    params.put("id", entry.id);
		if(!TextUtils.isEmpty(entry.address))
			params.put("address", entry.address);
		if(!TextUtils.isEmpty(entry.email))
			params.put("email", entry.email);
		if(!TextUtils.isEmpty(entry.pwd))
			params.put("pwd", entry.pwd);
		if(!TextUtils.isEmpty(entry.uname))
			params.put("uname", entry.uname);
		// Empty entries are dropped but the key is still sent: phoneno {"123", "", "456"} gives
		// ["123","456"], and {""} gives [].
		if (entry.phoneno != null && entry.phoneno.length > 0) {
			JSONArray array = new JSONArray();
			for (String phone : entry.phoneno) {
				if(!TextUtils.isEmpty(phone)) {
					array.put(phone);
				}
			}
			params.put("phoneno", array.toString());
		}
		if (entry.pids != null && entry.pids.length > 0) {
			JSONArray array = new JSONArray();
			for (String pid : entry.pids) {
				if(!TextUtils.isEmpty(pid)) {
					array.put(pid);
				}
			}
			// The pids array goes out under the key parkinglotIds, not pids.
			params.put("parkinglotIds", array.toString());
		}
       return params;
	}
	public interface IModelShopService {
		@GET("shops")
		Observable<Response<String>> get(@Query("filter") String filter,
				@Query("access_token") String token);
		@FormUrlEncoded
		@POST("shops")
		Observable<Response<String>> post(@FieldMap HashMap<String, String> params,
				@Query("access_token") String token);
		@FormUrlEncoded
		@PUT("shops")
		Observable<Response<String>> put(@FieldMap HashMap<String, String> params,
				@Query("access_token") String token);
		@DELETE("shops/{id}")
		Observable<Response<String>> delete(
				@Path("id") String entryId,
				@Query("access_token") String token);
	}
}
