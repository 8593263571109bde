/*
 * Wraps the message endpoints as Retrofit service interfaces, each paired with a method that
 * builds a GetClient, PostClient or PutClient for that interface. The method hands the request
 * values to a new Executer, along with the stored Context and the caller's ResultListener. Every
 * call creates its own client and Executer, so results reach the caller only through the listener
 * passed in. Query endpoints receive their values as positional arguments to execute, while the
 * delete and update endpoints pack them into a map sent as form fields.
 */
package com.rennevel.sdk.models;

import android.content.Context;

import com.rennevel.sdk.Executer;
import com.rennevel.sdk.clients.GetClient;
import com.rennevel.sdk.clients.PostClient;
import com.rennevel.sdk.clients.PutClient;
import com.rennevel.sdk.datas.MsgEntryUtil;
import com.rennevel.sdk.managers.interfaces.ResultListener;

import java.util.HashMap;

import org.json.JSONArray;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

public class ModelMessage implements IModel<MsgEntryUtil.MsgEntry>{
	
	/**
	 * Context given at construction and passed to every client and Executer created here.
	 */
	Context mContext;
	
	public ModelMessage(Context ctx) {
		this.mContext = ctx;
	}
	
	/**
	 * Retrofit writes a Double query value in its decimal form, so a start of 0 reaches the server
	 * as start=0.0 and 20 as start=20.0.
	 */
	public interface IModelGetMsgService {
		@GET("unvld/getPmessagehisList")
		Observable<Response<String>> get(@Query("phone")String phone, @Query("start")Double start);
	}
	public void getMessagesByPage(String phoneno, Double start, ResultListener resultListener) {
		Executer exe = new Executer(new GetClient<IModelGetMsgService>(mContext, IModelGetMsgService.class), mContext, resultListener);
    	exe.execute(phoneno, start);
	}
	
	/**
	 * Same history path as IModelGetMsgService but without the phone parameter, so
	 * getNoLoginInPages requests the list with start alone.
	 */
	public interface IModelGetNoMsgService {
		@GET("unvld/getPmessagehisList")
		Observable<Response<String>> get(@Query("start")Double start);
	}
	public void getNoLoginInPages(Double start, ResultListener resultListener) {
		Executer exe = new Executer(new GetClient<IModelGetNoMsgService>(mContext, IModelGetNoMsgService.class), mContext, resultListener);
    	exe.execute(start);
	}
	
	public interface IModelPmessageByTypecodeService {
		@GET("vld/getPmessageByTypecode")
		Observable<Response<String>> get(@Query("phone")String phoneno, 
				@Query("typecode")String typecode, @Query("start")Double start, @Query("limit")Double limit);
	}
	/**
	 * Values are passed to execute in the order phone, typecode, start, limit, matching the
	 * service method's parameters.
	 */
	public void getPmessageByTypecode(String phoneno, String typecode, double start, double limit, ResultListener resultListener) {
		Executer exe = new Executer(new GetClient<IModelPmessageByTypecodeService>(mContext, IModelPmessageByTypecodeService.class), mContext, resultListener);
    	exe.execute(phoneno, typecode, start, limit);
	}
	
	public interface IModelNewMessageService {
		@GET("vld/getPmessageEnter")
		Observable<Response<String>> get(@Query("phone")String phoneno);
	}
	public void getNewMessage(String phoneno, ResultListener resultListener) {
		Executer exe = new Executer(new GetClient<IModelNewMessageService>(mContext, IModelNewMessageService.class), mContext, resultListener);
    	exe.execute(phoneno);
	}
	
	public interface IModelGetPmessageHaveNewService {
		@GET("vld/getPmessageHaveNew")
		Observable<Response<String>> get(@Query("phone")String phoneno);
	}
	public void getPmessageHaveNew(String phoneno, ResultListener resultListener) {
		Executer exe = new Executer(new GetClient<IModelGetPmessageHaveNewService>(mContext, IModelGetPmessageHaveNewService.class), mContext, resultListener);
    	exe.execute(phoneno);
	}
	
	public interface IModelGetMsgNRCountService {
		@GET("unvld/getPmessagehisNRCount")
		Observable<Response<String>> get(@Query("phone")String phoneno);
	}
	public void getPmessagehisNRCount(String phoneno, ResultListener resultListener) {
		Executer exe = new Executer(new GetClient<IModelGetMsgNRCountService>(mContext, IModelGetMsgNRCountService.class), mContext, resultListener);
    	exe.execute(phoneno);
	}
	
	public interface IModelDeletePmessageByIdsService {
		@FormUrlEncoded
		@POST("vld/deletePmessageByIds")
		Observable<Response<String>> post(@FieldMap HashMap<String, String> hashMap);
	}
	public void DeletePmessageByIds(JSONArray ids, ResultListener resultListener) {
		// The whole array becomes one form field: a JSONArray holding 3 and 7 serializes to [3,7]
		// and is sent, URL-encoded, as ids=[3,7]. A null ids throws here before any client is
		// built.
		HashMap<String, String> hashMap = new HashMap<String, String>();
		hashMap.put("ids", ids.toString());
		
		Executer exe = new Executer(new PostClient<IModelDeletePmessageByIdsService>(mContext, IModelDeletePmessageByIdsService.class), mContext, resultListener);
    	exe.execute(hashMap);
	}
	
	public interface IModelUpdateMsgService {
		@FormUrlEncoded
		@PUT("unvld/updatePmessagehis")
		Observable<Response<String>> put(@FieldMap HashMap<String, Object> hashMap);
	}
	public void updateState(JSONArray ids, int state, ResultListener resultListener) {
		// The map is Object-typed so the int state can sit beside the string ids; Retrofit turns
		// each field value into text, so state 1 is sent as state=1.
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("state", state);
		hashMap.put("ids", ids.toString());

		Executer exe = new Executer(new PutClient<IModelUpdateMsgService>(mContext, IModelUpdateMsgService.class), mContext, resultListener);
    	exe.execute(hashMap);
	}
	
	private class Msg {
		public String ids;
	}
}
