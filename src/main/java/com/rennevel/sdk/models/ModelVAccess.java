/*
 * Sends server calls about a vehicle's parking: status and parking list by vehicle number, parking
 * history, the charge for a parking record, lock information and lock state, and deleting a
 * history entry. Each method wraps a GetClient, PostClient or PutClient for one nested Retrofit
 * interface in an Executer with the stored Context and the caller's listener. GET calls pass their
 * values in the interface's @Query order, while the lock and delete calls pass a form map. Nothing
 * is returned; results go to the listener.
 */
package com.rennevel.sdk.models;

import android.content.Context;

import com.rennevel.sdk.Executer;
import com.rennevel.sdk.clients.GetClient;
import com.rennevel.sdk.clients.PostClient;
import com.rennevel.sdk.clients.PutClient;
import com.rennevel.sdk.datas.ParkInfoUtil;
import com.rennevel.sdk.managers.interfaces.ResultListener;

import java.util.HashMap;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Query;

import rx.Observable;

/**
 * vehicle access accont模块
 * 停车记录+车辆信息+用户信息
 */
public class ModelVAccess implements IModel<ParkInfoUtil.ParkInfo> {
  Context mContext;

  public ModelVAccess(Context context) {
    mContext = context;
  }

  //get the car parking info according to vehicle num
  public void getParkInfoByVno(String vno, ResultListener l) {
    //create executer
    Executer executer = new Executer(new GetClient<IModelVAccByVnoService>(mContext, IModelVAccByVnoService.class), mContext, l);

    //execute
    executer.execute(vno);
  }

  //get the parking history
  public void getParkHistory(String userid, Double start, String pid,String vid, ResultListener l) {
    //create executer
    Executer executer = new Executer(new GetClient<IModelVAccHistoryService>(mContext, IModelVAccHistoryService.class), mContext, l);

    //execute
    executer.execute(userid, start,pid,vid);
  }

  //    getParkingList
  public void getParkingList(String vno, ResultListener l) {
    //create executer
    Executer executer = new Executer(new GetClient<IModelParkingList>(mContext, IModelParkingList.class), mContext, l);
    //execute
    executer.execute(vno);
  }

  //get the charging of the target car
  public void getPrice(String vid, ResultListener l) {
    //create executer
    Executer executer = new Executer(new GetClient<IModelPrice>(mContext, IModelPrice.class), mContext, l);

    //execute
    executer.execute(vid);
  }


  //获取锁信息
  public void getConfirmlockV(String id, ResultListener l) {
    //create executer
    Executer executer = new Executer(new GetClient<IModelConfirmlockV>(mContext, IModelConfirmlockV.class), mContext, l);

    //execute
    executer.execute(id);
}


/**
 * Changes lock state through a form-encoded PUT to vld/lockor, not a POST.
 */
public void setLockState(String vaccessid, String state, String uid, ResultListener l) {
  Executer executer = new Executer(new PutClient<IModelLockService>(mContext, IModelLockService.class), mContext, l);

  HashMap params = new HashMap();
  params.put("vaccessid", vaccessid);
  // The state argument is sent under the key lock, so the map has no state key.
  params.put("lock", state);
  params.put("uid", uid);

  //execute
  executer.execute(params);
}

  //    delParkingHistory
  public void delParkingHistory(String vid, ResultListener l) {
    // Deletion goes through a POST rather than DELETE, with the single vid field carried in a form
    // map.
    Executer executer = new Executer(new PostClient<delParkingHistoryService>(mContext, delParkingHistoryService.class), mContext, l);

    HashMap params = new HashMap();
    params.put("vid", vid);
    //execute
    executer.execute(params);
  }

  //    getParkingList
  public interface IModelParkingList {
    @GET("vld/getVehicleParkingList")
    Observable<Response<String>> get(@Query("vno") String vno);
  }

  //get parking client inferface
  public interface IModelVAccByVnoService {
    /**
     * Status of the vehicle with this number, sent as the vno query parameter.
     */
    @GET("vld/vehicleStatusInfo")
    Observable<Response<String>> get(@Query("vno")String vno);
  }
  //get parking history interface
  public interface IModelVAccHistoryService {
    /**
     * The parameter is named uid but is sent as userid. start is a Double, so Retrofit drops a
     * null start from the URL, while a value such as 0.0 is sent as start=0.0.
     */
    @GET("vld/getParkingHistory")
    Observable<Response<String>> get(@Query("userid") String uid, @Query("start")Double start, @Query("pid")String pid, @Query("vid")String vid);
  }

  //对应lock service
  public interface IModelLockService {
    @FormUrlEncoded
    @PUT("vld/lockor")
    Observable<Response<String>> put(@FieldMap HashMap<String, String> params);
  }

  //get charging interface
  public interface IModelPrice {
    @GET("vld/pay/getCharging")
    Observable<Response<String>> get(@Query("vid")String vid);
  }
  //delete parking history interface
  public interface delParkingHistoryService {
    @FormUrlEncoded
    @POST("vld/delParkingHistory")
    Observable<Response<String>> post(@FieldMap HashMap<String, Object> params);
  }

  //get lock info interface
  public interface IModelConfirmlockV {
    /**
     * The path ends in New while the Java method is getConfirmlockV. id is the only query
     * parameter.
     */
    @GET("vld/getConfirmlockVNew")
    Observable<Response<String>> get(@Query("id")String id);
  }
}
