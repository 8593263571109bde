/*
 * Issues parking-lot lookups against a Retrofit backend: lots inside a four-point area, lots
 * within a distance of a point, the same with a result limit, one lot by id, bookable lots, a
 * user's history, area lists and two nearby-point queries. Each public method builds a fresh
 * Executer around a GetClient for its nested interface, the stored Context and the caller's
 * ResultListener, and calls execute once. Some paths sit under unvld and others under vld. The
 * last three methods wrap their inputs in a JSON object sent as a single data query parameter.
 */
package com.rennevel.sdk.models;

import android.content.Context;

import com.rennevel.sdk.Executer;
import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.clients.GetClient;
import com.rennevel.sdk.datas.parklotsBase;
import com.rennevel.sdk.managers.interfaces.ResultListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

public class ModelParkinglot implements IModel<parklotsBase>{
	
	Context mContext;

	public ModelParkinglot(Context context) {
		this.mContext=context;
	}
	
	public interface IModelPKLotsSquareService{	
		@GET("unvld/getParkinglotListByWithin")
        public Observable<Response<String>> get(@Query("p1")String p1,@Query("p2")String p2,@Query("p3")String p3,@Query("p4")String p4,@Query("nPids")String nPids);
	}
	/**
	 * nearrbyList is serialized with JSONArray.toString, e.g. the array [1,2] becomes the text
	 * [1,2] in nPids; a null list throws NullPointerException before any request is made.
	 */
	public void getParkingLotsInSquare(String p1, String p2, String p3, String p4, JSONArray nearrbyList, ResultListener resultListener){
		Executer executer = new Executer(new GetClient<IModelPKLotsSquareService>(
				mContext, IModelPKLotsSquareService.class),mContext,resultListener);
		executer.execute(p1,p2,p3,p4,nearrbyList.toString());
	}
	
	public interface IModelPKLotsCircleService{		
		@GET("unvld/getParkinglotListByNear")
        public Observable<Response<String>> get(@Query("p")String p,@Query("maxDistance")Double maxDistance);
	}
	/**
	 * p and maxDistance are passed to execute in the order of the get parameters; maxDistance is
	 * not range-checked, so zero or negative values are sent as given.
	 */
	public void getParkingLotsInCircle(String p, double maxDistance, ResultListener resultListener){
		Executer executer = new Executer(new GetClient<IModelPKLotsCircleService>(
				mContext, IModelPKLotsCircleService.class),mContext,resultListener);
		executer.execute(p,maxDistance);
	}
	
	public interface IModelPKLotsShakeService{		
		@GET("unvld/getparkinglotByNearAddLimit")
        public Observable<Response<String>> get(@Query("p")String p,@Query("maxDistance")Double maxDistance
        		,@Query("limit")Integer count);
	}
	public void getParkinglotByNearAddLimit(String p,double maxDistance,int count,ResultListener resultListener){
		// Writes a debug log entry on every call, before the request is built.
		LogTool.d("jdoe", "已执行");
		Executer executer = new Executer(new GetClient<IModelPKLotsShakeService>(
				mContext, IModelPKLotsShakeService.class),mContext,resultListener);
		executer.execute(p, maxDistance, count);
	}
	
	public interface IModelPKLotsGetService{		
		@GET("unvld/getParkinglot")
        public Observable<Response<String>> get(@Query("parklotId")String pid);
	}
	public void getParkinglotById(String pid,ResultListener resultListener){
		Executer executer = new Executer(new GetClient<IModelPKLotsGetService>(
				mContext, IModelPKLotsGetService.class),mContext,resultListener);
		executer.execute(pid);
	}
	
	public interface IModelBookablePKlGetService{	
		@GET("unvld/getAppointparklot")
        public Observable<Response<String>> get();
	}
	public void getBookableParkinglots(ResultListener resultListener){
		Executer executer = new Executer(new GetClient<IModelBookablePKlGetService>(
				mContext, IModelBookablePKlGetService.class),mContext,resultListener);
		executer.execute();
	}
	
	public interface IModelHistoryPKlGetService{		
		@GET("vld/getParkinglotByUserid")
        public Observable<Response<String>> get(@Query("userid")String userid);
	}
	public void getHistoryParkinglots(String userid,ResultListener resultListener){
		Executer executer = new Executer(new GetClient<IModelHistoryPKlGetService>(
				mContext, IModelHistoryPKlGetService.class),mContext,resultListener);
		executer.execute(userid);
	}
	
	public interface AreasService{
		
		@GET("vld/getareas")
        public Observable<Response<String>> get(@Query("data")String data);
	}
	/**
	 * Sends one data parameter holding JSON such as {"type":2,"name":"x"}; org.json drops a key
	 * whose value is null, so a null id yields {"type":2}.
	 */
	public void getareas(int type,String id,ResultListener resultListener)
	{
		Executer executer = new Executer(new GetClient<AreasService>(
				mContext, AreasService.class),mContext,resultListener);
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("type", type);
			jsonobj.put("name", id);
		} catch (JSONException e) {
			// A failed put only prints the stack trace, and the JSON built so far is still sent
			// below.
			e.printStackTrace();
		}
		
		executer.execute(jsonobj.toString());
	}
	
	
	public interface parkinglotByNearParkSaleService{
		
		@GET("vld/parkinglotByNearParkSale")
        public Observable<Response<String>> get(@Query("data")String data);
	}
	/**
	 * pointArr is stored as a JSON string, so it is quoted and escaped, e.g. 1,2 becomes
	 * {"p":"1,2"}, not a nested array.
	 */
	public void parkinglotByNearParkSale(String pointArr,ResultListener resultListener)
	{
		Executer executer = new Executer(new GetClient<parkinglotByNearParkSaleService>(
				mContext, parkinglotByNearParkSaleService.class),mContext,resultListener);
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("p", pointArr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		executer.execute(jsonobj.toString());
	}
	
	public interface ParkinglotListByNearNewService{
		
		@GET("unvld/getParkinglotListByNearNew")
        public Observable<Response<String>> get(@Query("data")String data);
	}
	/**
	 * Builds the same {"p":...} payload as parkinglotByNearParkSale but sends it to an unvld path.
	 */
	public void getParkinglotListByNearNew(String pointArr,ResultListener resultListener)
	{
		Executer executer = new Executer(new GetClient<ParkinglotListByNearNewService>(
				mContext, ParkinglotListByNearNewService.class),mContext,resultListener);
		JSONObject jsonobj = new JSONObject();
		try {
			jsonobj.put("p", pointArr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		executer.execute(jsonobj.toString());
	}
}
