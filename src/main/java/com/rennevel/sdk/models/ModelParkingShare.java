/*
 * Wraps the parking-share, locker, order, payment, withdrawal and favourite-place endpoints of a
 * Retrofit backend, each one pairing a nested service interface with a public method that issues
 * the call. Every public method builds a new Executer from a GetClient or PostClient for its
 * interface, the stored Context and the caller's ResultListener, then calls execute once and
 * returns void. GET interfaces declare separate @Query parameters, and their methods pass
 * arguments to execute in the same count and order as those parameters. POST interfaces are
 * form-encoded and take one @FieldMap, so their methods pack named fields into a HashMap first.
 * The only state shared between calls is the Context given at construction.
 */
package com.rennevel.sdk.models;

import android.content.Context;

import com.rennevel.sdk.Executer;
import com.rennevel.sdk.clients.GetClient;
import com.rennevel.sdk.clients.PostClient;
import com.rennevel.sdk.datas.VehicleUtil;
import com.rennevel.sdk.managers.interfaces.ResultListener;

import java.util.HashMap;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public class ModelParkingShare implements IModel<VehicleUtil.Vehicle>{
	/**
	 * Set once in the constructor and handed to both the client and the Executer on every call;
	 * nothing here checks it for null.
	 */
	Context context;
	public ModelParkingShare(Context c)
	{
		this.context=c;
	}
	
	/**
	 * Parameterless GET; Retrofit resolves the relative path against the base URL that the
	 * GetClient sets up.
	 */
	public interface BuyReocrdItemService{
		
		@GET("vld/getBuyReocrdItem")
        public Observable<Response<String>> get();
	}
	/**
	 * Passes no arguments to execute, matching the zero-parameter get(); a fresh client and
	 * Executer are made per call, so no request state carries over between calls.
	 */
	public void getBuyReocrdItem(ResultListener resultListener){
		HashMap<String, String> maps = new HashMap<String, String>();
		Executer executer=new Executer(new GetClient<BuyReocrdItemService>(
				context, BuyReocrdItemService.class),context,resultListener);
		executer.execute();
	}
	
	public interface cancelSharePubService{
		
		@GET("vld/cancelSharePub")
        public Observable<Response<String>> get(@Query("lockerid")String lockerid);
	}
	public void cancelSharePub(String lockerid,ResultListener resultListener){
		HashMap<String, String> maps = new HashMap<String, String>();
		Executer executer=new Executer(new GetClient<cancelSharePubService>(
				context, cancelSharePubService.class),context,resultListener);
		executer.execute(lockerid);
	}
	
	public interface getLockerBuyRecordService{
		
		@GET("vld/getLockerBuyRecord")
        public Observable<Response<String>> get(@Query("uid")String uid);
	}
	public void getLockerBuyRecord(String uid,ResultListener resultListener){
		HashMap<String, String> maps = new HashMap<String, String>();
		Executer executer=new Executer(new GetClient<getLockerBuyRecordService>(
				context, getLockerBuyRecordService.class),context,resultListener);
		executer.execute(uid);
	}
	
	public interface getShareInfoService{
		
		/**
		 * The four query values are URL-encoded and appended in declared order, giving a query of
		 * the form uid=..&pid=..&startdate=..&enddate=...
		 */
		@GET("vld/getShareInfo")
        public Observable<Response<String>> get(@Query("uid")String uid,@Query("pid")String pid,
        		@Query("startdate")String startdate,@Query("enddate")String enddate);
	}
	public void getShareInfo(String uid,String pid,String startdate,String enddate,ResultListener resultListener){
		HashMap<String, String> maps = new HashMap<String, String>();
		Executer executer=new Executer(new GetClient<getShareInfoService>(
				context, getShareInfoService.class),context,resultListener);
		// Arguments go to execute in the same order as the get parameters, so swapping two of them
		// here would send the values under each other's query names.
		executer.execute(uid,pid,startdate,enddate);
	}
	
	public interface getopinionlistService{
		
		@GET("vld/getopinionlist")
        public Observable<Response<String>> get(@Query("phoneno")String phoneno,@Query("type")String type);
	}
	public void getopinionlist(String phoneno,String type,ResultListener resultListener){
		HashMap<String, String> maps = new HashMap<String, String>();
		Executer executer=new Executer(new GetClient<getopinionlistService>(
				context, getopinionlistService.class),context,resultListener);
		executer.execute(phoneno,type);
	}
	
	public interface getCharingLockNewService{
		
		/**
		 * Form-encoded POST: each map entry becomes one field of an
		 * application/x-www-form-urlencoded body, and fields follow HashMap iteration order rather
		 * than the order of the put calls.
		 */
		@FormUrlEncoded
	    @POST("vld/getCharingLockNew")
        public Observable<Response<String>> post(@FieldMap HashMap<String, String> params);
	}
	public void getCharingLockNew(String pid,String startdate,String enddate,ResultListener resultListener)
	{
		// Here the Executer is built before the map is filled; that order does not matter because
		// the map is handed over only in the final execute call.
		Executer executer = new Executer(new PostClient<getCharingLockNewService>(
				context, getCharingLockNewService.class),context,resultListener);
		// Retrofit refuses to build the request when a @FieldMap value is null, so pid, startdate
		// and enddate all have to be non-null.
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("pid", pid);
		maps.put("startdate",startdate);
		maps.put("enddate",enddate);
		executer.execute(maps);
	}
	
	public interface createUserLockOrderService{
		
		@FormUrlEncoded
	    @POST("vld/pay/createUserLockOrder")
        public Observable<Response<String>> post(@FieldMap HashMap<String, String> params);
	}
	/**
	 * Argument names differ from the fields they fill: appid is sent as uid, ip as uname and
	 * notifyUrl as phoneno, while totalfee and buytype keep their names.
	 */
	public void createUserLockOrder(String appid,String ip,String notifyUrl,String totalfee,String buytype,ResultListener resultListener)
	{
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("uid", appid);
		maps.put("uname",ip);
		maps.put("phoneno",notifyUrl);
		maps.put("totalfee", totalfee);
		maps.put("buytype",buytype);
		Executer executer=new Executer(new PostClient<createUserLockOrderService>(
				context, createUserLockOrderService.class),context,resultListener);
		executer.execute(maps);
	}
	
	public interface createUserLockerAppointOrderNewService{
		
		@FormUrlEncoded
	    @POST("vld/pay/createUserLockerAppointOrderNew")
        public Observable<Response<String>> post(@FieldMap HashMap<String, String> params);
	}
	/**
	 * The eight arguments map one-to-one onto form fields of the same names; no formatting or
	 * range check is applied to totalfee or to the start and end times.
	 */
	public void createUserLockerAppointOrderNew(String uid,String phoneno,String pid,String totalfee,
			String userlockerid,String vno,String starttime,String endtime,ResultListener resultListener){
		HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("uid", uid);
			maps.put("phoneno",phoneno);
			maps.put("pid",pid);
			maps.put("totalfee", totalfee);
			maps.put("userlockerid",userlockerid);
			maps.put("vno", vno);
			maps.put("starttime",starttime);
			maps.put("endtime",endtime);
			Executer executer=new Executer(new PostClient<createUserLockerAppointOrderNewService>(
					context, createUserLockerAppointOrderNewService.class),context,resultListener);
			executer.execute(maps);
	}
	
	public interface PostpubShareLockerNewService{
		
		@FormUrlEncoded
	    @POST("vld/pubShareLockerNew")
        public Observable<Response<String>> post(@FieldMap HashMap<String, String> params);
	}
	/**
	 * Parameter names differ from the fields: lockerId fills userlockerid, openTime fills
	 * contents, key fills startdate and comments fills enddate.
	 */
	public void pubShareLockerNew(String lockerId,String openTime,String key,String comments,ResultListener resultListener)
	{
		HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("userlockerid", lockerId);
			maps.put("contents",openTime);
			maps.put("startdate", key);
			maps.put("enddate", comments);
			Executer executer=new Executer(new PostClient<PostpubShareLockerNewService>(
					context, PostpubShareLockerNewService.class),context,resultListener);
			executer.execute(maps);
	}
	
	public interface refundHandleBusinessService{
		
		@FormUrlEncoded
	    @POST("vld/pay/refundHandleBusiness")
        public Observable<Response<String>> post(@FieldMap HashMap<String, String> params);
	}
	/**
	 * paywaytype is sent under the type key and allmoneyy under refundmoney; uid and dealid keep
	 * their names.
	 */
	public void refundHandleBusiness(String uid,String paywaytype,String allmoneyy,String dealid,ResultListener resultListener){
		HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("uid", uid);
			maps.put("type",paywaytype);
			maps.put("refundmoney",allmoneyy);
			maps.put("dealid",dealid);
			Executer executer=new Executer(new PostClient<refundHandleBusinessService>(
					context, refundHandleBusinessService.class),context,resultListener);
			executer.execute(maps);
	}
	
	public interface getShareAppointRecordService{
		
		/**
		 * The Java parameter day is bound to the query name type, so the URL carries type=<day>.
		 */
		@GET("vld/getShareAppointRecord")
        public Observable<Response<String>> get(@Query("uid")String uid,@Query("type")String day);
	}
	public void getShareAppointRecord(String uid,String day,ResultListener resultListener){
		HashMap<String, String> maps = new HashMap<String, String>();
			
			Executer executer=new Executer(new GetClient<getShareAppointRecordService>(
					context, getShareAppointRecordService.class),context,resultListener);
			executer.execute(uid,day);
	}
	
	public interface withDrawRecordService{
		
		/**
		 * The Java parameter pageNo is bound to the query name type, so the page number is sent as
		 * type=<pageNo>.
		 */
		@GET("vld/withDrawRecord")
        public Observable<Response<String>> get(@Query("uid")String uid,@Query("type")String pageNo);
	}
	public void withDrawRecord(String uid,String pageNo,ResultListener resultListener){
		HashMap<String, String> maps = new HashMap<String, String>();
			
			Executer executer=new Executer(new GetClient<withDrawRecordService>(
					context, withDrawRecordService.class),context,resultListener);
			executer.execute(uid,pageNo);
	}
	
	public interface getCreditReocrdService{
		
		@GET("vld/getCreditReocrd")
        public Observable<Response<String>> get(@Query("uid")String uid);
	}
	public void getCreditReocrd(String uid,ResultListener resultListener){
		HashMap<String, String> maps = new HashMap<String, String>();
			
			Executer executer=new Executer(new GetClient<getCreditReocrdService>(
					context, getCreditReocrdService.class),context,resultListener);
			executer.execute(uid);
	}
	
	public interface getIncomesReocrdService{
		
		@GET("vld/getIncomesReocrd")
        public Observable<Response<String>> get(@Query("uid")String uid,@Query("istoday")String istoday);
	}
	/**
	 * istoday travels as text, so the caller decides its format; nothing here restricts the value.
	 */
	public void getIncomesReocrd(String uid,String istoday,ResultListener resultListener){
		HashMap<String, String> maps = new HashMap<String, String>();
			
			Executer executer=new Executer(new GetClient<getIncomesReocrdService>(
					context, getIncomesReocrdService.class),context,resultListener);
			executer.execute(uid,istoday);
	}
	
	public interface autoBalanceAppointRecordService{
		
		@FormUrlEncoded
	    @POST("vld/pay/autoBalanceAppointRecord")
        public Observable<Response<String>> post(@FieldMap HashMap<String, String> params);
	}
	/**
	 * pid is sent as parkplaceid, time1 as entertime, time2 as exittime, flag as type and
	 * appointid as shareinfoid; the two times go out as given, with no check that one precedes the
	 * other.
	 */
	public void autoBalanceAppointRecord(String pid,String time1,String time2,String flag,String appointid,ResultListener resultListener){
		HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("parkplaceid", pid);
			maps.put("entertime",time1);
			maps.put("exittime",time2);
			maps.put("type", flag);
			maps.put("shareinfoid",appointid);
			Executer executer=new Executer(new PostClient<autoBalanceAppointRecordService>(
					context, autoBalanceAppointRecordService.class),context,resultListener);
			executer.execute(maps);
	}
	
	public interface cancelOrderHandleService{
		
		@FormUrlEncoded
	    @POST("vld/pay/cancelOrderHandle")
        public Observable<Response<String>> post(@FieldMap HashMap<String, String> params);
	}
	/**
	 * tag1 becomes the paytypeFlag field and tag2 becomes source; orderid keeps its name.
	 */
	public void cancelOrderHandle(String orderid,String tag1,String tag2,ResultListener resultListener){
		HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("orderid", orderid);
			maps.put("paytypeFlag",tag1);
			maps.put("source",tag2);
			Executer executer=new Executer(new PostClient<cancelOrderHandleService>(
					context, cancelOrderHandleService.class),context,resultListener);
			executer.execute(maps);
	}
	
	public interface createUserUseLockDepositService{
		
		@FormUrlEncoded
	    @POST("vld/pay/createUserUseLockDeposit")
        public Observable<Response<String>> post(@FieldMap HashMap<String, String> params);
	}
	/**
	 * All three fields keep the argument names; totalfee is passed as a string, so any amount
	 * formatting is the caller's job.
	 */
	public void createUserUseLockDeposit(String uid,String phoneno,String totalfee,ResultListener resultListener){
		HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("uid", uid);
			maps.put("phoneno",phoneno);
			maps.put("totalfee",totalfee);
			Executer executer=new Executer(new PostClient<createUserUseLockDepositService>(
					context, createUserUseLockDepositService.class),context,resultListener);
			executer.execute(maps);
	}
	
	public interface withDrawService{
		
		@FormUrlEncoded
	    @POST("vld/withDraw")
        public Observable<Response<String>> post(@FieldMap HashMap<String, String> params);
	}
	/**
	 * Argument positions and field names diverge: ali_account fills account, allmoney fills
	 * paytype, parkType fills type, parkId fills dealid and plateNo fills applymoney, while uid
	 * and openid keep their names, giving seven fields in all.
	 */
	public void withDraw(String uid,String ali_account,String openid,String allmoney,String parkType,
			String parkId,String plateNo,ResultListener resultListener){
		HashMap<String, String> maps = new HashMap<String, String>();
			maps.put("uid", uid);
			maps.put("account",ali_account);
			maps.put("openid",openid);
			maps.put("paytype", allmoney);
			maps.put("type",parkType);
			maps.put("dealid", parkId);
			maps.put("applymoney", plateNo);
			Executer executer=new Executer(new PostClient<withDrawService>(
					context, withDrawService.class),context,resultListener);
			executer.execute(maps);
	}
	
	public interface PidByParkplaceService{
		
		@GET("vld/getPidByParkplace")
        public Observable<Response<String>> get(@Query("parkplaceid")String parkplaceid);
	}
	/**
	 * Unlike its GET neighbours it builds no map; parkplaceid goes straight to the parkplaceid
	 * query parameter.
	 */
	public void getPidByParkplace(String parkplaceid,ResultListener resultListener){
			Executer executer=new Executer(new GetClient<PidByParkplaceService>(
					context, PidByParkplaceService.class),context,resultListener);
			executer.execute(parkplaceid);
	}
	
	public interface checkPidHasLongTermService{
		
		@FormUrlEncoded
	    @POST("vld/checkPidHasLongTerm")
        public Observable<Response<String>> post(@FieldMap HashMap<String, String> params);
	}
	/**
	 * provin_id is sent as the single pid field.
	 */
	public void checkPidHasLongTerm(String provin_id,ResultListener resultListener)
	{
		Executer executer = new Executer(new PostClient<checkPidHasLongTermService>(
				context, checkPidHasLongTermService.class),context,resultListener);
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("pid", provin_id);
		executer.execute(maps);
	}
	
	public interface CollectParkPlaceService{
		
		@FormUrlEncoded
	    @POST("vld/CollectParkPlace")
        public Observable<Response<String>> post(@FieldMap HashMap<String, String> params);
	}
	/**
	 * parkplaceid goes out as parkplaceId with a capital I, uid as userid, type as username and
	 * parktype as phoneno.
	 */
	public void CollectParkPlace(String parkplaceid,String uid,String type,String parktype,ResultListener resultListener)
	{
		Executer executer = new Executer(new PostClient<CollectParkPlaceService>(
				context, CollectParkPlaceService.class),context,resultListener);
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("parkplaceId", parkplaceid);
		maps.put("userid",uid);
		maps.put("username", type);
		maps.put("phoneno", parktype);
		executer.execute(maps);
	}
	
	public interface CancelCollectParkPlaceService{
		
		@FormUrlEncoded
	    @POST("vld/CancelCollectParkPlace")
        public Observable<Response<String>> post(@FieldMap HashMap<String, String> params);
	}
	/**
	 * Uses the same parkplaceId and userid keys as CollectParkPlace, so a key rename there has to
	 * be mirrored here.
	 */
	public void CancelCollectParkPlace(String parkplaceid,String uid,ResultListener resultListener)
	{
		Executer executer = new Executer(new PostClient<CancelCollectParkPlaceService>(
				context, CancelCollectParkPlaceService.class),context,resultListener);
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("parkplaceId", parkplaceid);
		maps.put("userid",uid);
		executer.execute(maps);
	}
	
	public interface createParkPlaceBookOrderService{
		
		@FormUrlEncoded
	    @POST("vld/createParkPlaceBookOrder")
        public Observable<Response<String>> post(@FieldMap HashMap<String, String> params);
	}
	/**
	 * intro is sent as introducer and introtel as introducerphono; the other six arguments keep
	 * their names, for eight fields.
	 */
	public void createParkPlaceBookOrder(String parkplaceid,String phoneno,String bookcharge,String buyerid,
			String buyername,String buyertype,String intro,String introtel,ResultListener resultListener)
	{
		Executer executer = new Executer(new PostClient<createParkPlaceBookOrderService>(
				context, createParkPlaceBookOrderService.class),context,resultListener);
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("parkplaceid", parkplaceid);
		maps.put("phoneno",phoneno);
		maps.put("bookcharge", bookcharge);
		maps.put("buyerid", buyerid);
		maps.put("buyername", buyername);
		maps.put("buyertype", buyertype);
		maps.put("introducer", intro);
		maps.put("introducerphono", introtel);
		executer.execute(maps);
	}
	
	public interface getOrderListForBuyerIDService{
		
		@FormUrlEncoded
	    @POST("vld/getOrderListForBuyerID")
        public Observable<Response<String>> post(@FieldMap HashMap<String, String> params);
	}
	/**
	 * start and limit become decimal text, e.g. start 20 and limit 10 produce the fields start=20
	 * and limit=10; zero or negative values pass through unchanged.
	 */
	public void getOrderListForBuyerID(String uid,int start,int limit,ResultListener resultListener)
	{
		Executer executer = new Executer(new PostClient<getOrderListForBuyerIDService>(
				context, getOrderListForBuyerIDService.class),context,resultListener);
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("uid", uid);
		maps.put("start",String.valueOf(start));
		maps.put("limit", String.valueOf(limit));
		executer.execute(maps);
	}
	
	public interface getColletByUserIdService{
		
		@FormUrlEncoded
	    @POST("vld/getColletByUserId")
        public Observable<Response<String>> post(@FieldMap HashMap<String, String> params);
	}
	/**
	 * Only an offset is sent: uid becomes userid and start is stringified, e.g. 0 becomes "0"; no
	 * limit field is included.
	 */
	public void getColletByUserId(String uid,int start,ResultListener resultListener)
	{
		Executer executer = new Executer(new PostClient<getColletByUserIdService>(
				context, getColletByUserIdService.class),context,resultListener);
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("userid", uid);
		maps.put("start",String.valueOf(start));
		executer.execute(maps);
	}
	
	public interface DeleteCollectParkPlaceService{
		
		@FormUrlEncoded
	    @POST("vld/DeleteCollectParkPlace")
        public Observable<Response<String>> post(@FieldMap HashMap<String, String> params);
	}
	/**
	 * The userid argument is sent under the id key.
	 */
	public void DeleteCollectParkPlace(String userid,ResultListener resultListener)
	{
		Executer executer = new Executer(new PostClient<DeleteCollectParkPlaceService>(
				context, DeleteCollectParkPlaceService.class),context,resultListener);
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("id", userid);
		executer.execute(maps);
	}
	
	public interface getShareInfoNewObjService{
		
		@FormUrlEncoded
	    @POST("vld/getShareInfoNewObj")
        public Observable<Response<String>> post(@FieldMap HashMap<String, String> params);
	}
	/**
	 * cp and maxDistance arrive as strings and are forwarded unchanged with pid, uid and the date
	 * range, six fields in total.
	 */
	public void getShareInfoNewObj(String pid,String uid,String startdate,String enddate,
			String cp,String maxDistance,ResultListener resultListener)
	{
		Executer executer = new Executer(new PostClient<getShareInfoNewObjService>(
				context, getShareInfoNewObjService.class),context,resultListener);
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("pid", pid);
		maps.put("uid", uid);
		maps.put("startdate", startdate);
		maps.put("enddate", enddate);
		maps.put("cp", cp);
		maps.put("maxDistance", maxDistance);
		executer.execute(maps);
	}
	
	public interface getParkPlaceByPidService{
		
		@FormUrlEncoded
	    @POST("vld/getParkPlaceByPid")
        public Observable<Response<String>> post(@FieldMap HashMap<String, String> params);
	}
	/**
	 * provin_id fills parklotId and flagg fills type.
	 */
	public void getParkPlaceByPid(String provin_id,String flagg,ResultListener resultListener)
	{
		Executer executer = new Executer(new PostClient<getParkPlaceByPidService>(
				context, getParkPlaceByPidService.class),context,resultListener);
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("parklotId", provin_id);
		maps.put("type", flagg);
		executer.execute(maps);
	}
	
	public interface ParkPlaceByIdService{
		
		@FormUrlEncoded
	    @POST("vld/getParkPlaceById")
        public Observable<Response<String>> post(@FieldMap HashMap<String, String> params);
	}
	/**
	 * parkPlaceId is sent as parkplaceId and telephone under the userid key.
	 */
	public void getParkPlaceById(String parkPlaceId,String telephone,ResultListener resultListener)
	{
		Executer executer = new Executer(new PostClient<ParkPlaceByIdService>(
				context, ParkPlaceByIdService.class),context,resultListener);
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("parkplaceId", parkPlaceId);
		maps.put("userid",telephone);
		executer.execute(maps);
	}
	
	public interface createUserLockerAppointOrderTongTermService{
		
		@FormUrlEncoded
	    @POST("vld/createUserLockerAppointOrderTongTerm")
        public Observable<Response<String>> post(@FieldMap HashMap<String, String> params);
	}
	/**
	 * userid is sent as uid, userlockerid as lockerid and months as mtype; the other seven
	 * arguments keep their names, giving ten fields.
	 */
	public void createUserLockerAppointOrderTongTerm(String userid,String phoneno,String pid,String totalfee,
			String userlockerid,String parkplaceid,String vno,String starttime,String months,String endtime,ResultListener resultListener)
	{
		Executer executer = new Executer(new PostClient<createUserLockerAppointOrderTongTermService>(
				context, createUserLockerAppointOrderTongTermService.class),context,resultListener);
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("uid", userid);
		maps.put("phoneno",phoneno);
		maps.put("pid", pid);
		maps.put("totalfee", totalfee);
		maps.put("lockerid", userlockerid);
		maps.put("parkplaceid", parkplaceid);
		maps.put("vno", vno);
		maps.put("starttime", starttime);
		maps.put("mtype", months);
		maps.put("endtime", endtime);
		executer.execute(maps);
	}
	
	public interface getPaklotByIdService{
		
		@FormUrlEncoded
	    @POST("vld/getPaklotById")
        public Observable<Response<String>> post(@FieldMap HashMap<String, String> params);
	}
	/**
	 * pkenterparkid is sent under parklotId, the same key getParkPlaceByPid uses for its first
	 * argument.
	 */
	public void getPaklotById(String pkenterparkid,ResultListener resultListener)
	{
		Executer executer = new Executer(new PostClient<getPaklotByIdService>(
				context, getPaklotByIdService.class),context,resultListener);
		HashMap<String, String> maps = new HashMap<String, String>();
		maps.put("parklotId", pkenterparkid);
		executer.execute(maps);
	}
	
	public interface getProjectListService{
		
		@FormUrlEncoded
	    @POST("vld/getProjectList")
        public Observable<Response<String>> post(@FieldMap HashMap<String, String> params);
	}
	public void getProjectList(ResultListener resultListener)
	{
		Executer executer = new Executer(new PostClient<getProjectListService>(
				context, getProjectListService.class),context,resultListener);
		// The map stays empty, so the POST carries a form body with no fields; Retrofit requires a
		// form-encoded method to declare a @Field or @FieldMap, so the interface parameter has to
		// stay even though nothing is sent.
		HashMap<String, String> maps = new HashMap<String, String>();
		executer.execute(maps);
	}
}
