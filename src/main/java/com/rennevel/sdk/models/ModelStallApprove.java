/*
 * Read-only lookups for parking-place approval: the city list, one place's details, a filtered
 * list of places, the places of one pid, and one place's trading records. Each method wraps a
 * GetClient for its interface in an Executer with the stored Context and listener. It then passes
 * its arguments to execute in the same order as the interface's @Query parameters. All paths sit
 * under unvld/auth, unlike the vld paths used by the other models.
 */
package com.rennevel.sdk.models;

import android.content.Context;

import com.rennevel.sdk.Executer;
import com.rennevel.sdk.clients.GetClient;
import com.rennevel.sdk.managers.interfaces.ResultListener;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 停车位审批->auth
 */
public class ModelStallApprove{
  Context mContext;

  public ModelStallApprove(Context context) {
    mContext = context;
  }

  //获取城市列表
  public void getCityList(ResultListener l) {
    // Takes no arguments, because the city-list endpoint has no query parameters.
    Executer executer = new Executer(new GetClient<IModelCityList>(mContext, IModelCityList.class), mContext, l);
    executer.execute();
  }

  //获取车位具体信息
  public void getParkPlaceInfoAuthCar(String parkplaceid, ResultListener l) {
    Executer executer = new Executer(new GetClient<IModelParkPlaceInfoAuthCar>(mContext, IModelParkPlaceInfoAuthCar.class), mContext, l);
    executer.execute(parkplaceid);
  }

  //获取车位审批列表
  public void getAuthParkPlaceList(String searchstr ,String city, String district, int start, int length, ResultListener l) {
    Executer executer = new Executer(new GetClient<IModelAuthParkPlaceList>(mContext, IModelAuthParkPlaceList.class), mContext, l);
    // Keep the argument order searchstr, city, district, start, length. It must match the five
    // @Query parameters of IModelAuthParkPlaceList, or values land in the wrong fields.
    executer.execute(searchstr,city,district,start,length);
  }

  public void getParkPlaceListByPid(String pid, ResultListener l) {
    Executer executer = new Executer(new GetClient<IModelParkPlaceListByPid>(mContext, IModelParkPlaceListByPid.class), mContext, l);
    executer.execute(pid);
  }

  //获取停车位交易记录
  public void getParkPlaceTrading(String parkplaceid, ResultListener l) {
    // Uses the same parkplaceid as getParkPlaceInfoAuthCar, but a different endpoint that returns
    // the place's trading records.
    Executer executer = new Executer(new GetClient<IModelParkPlaceTrading>(mContext, IModelParkPlaceTrading.class), mContext, l);
    executer.execute(parkplaceid);
  }


  //获取城市列表
  public interface IModelCityList {
    @GET("unvld/auth/getCityList")
    Observable<Response<String>> get();
  }

  //获取车位具体信息
  public interface IModelParkPlaceInfoAuthCar {
    @GET("unvld/auth/getParkPlaceInfo")
    Observable<Response<String>> get(@Query("parkplaceid") String parkplaceid);
  }

  //获取车位审批列表
  public interface IModelAuthParkPlaceList {
    /**
     * Retrofit leaves null String filters out of the query. start and length arrive boxed from
     * ints, so they are always present, for example start=0&length=20.
     */
    @GET("unvld/auth/getAuthParkPlaceList")
    Observable<Response<String>> get(@Query("searchstr") String searchstr,@Query("city") String city, @Query("district") String district,@Query("start")Integer start,@Query("length") Integer length);
  }

  public interface IModelParkPlaceListByPid {
    @GET("unvld/auth/getParkPlaceListByPid")
    Observable<Response<String>> get(@Query("pid") String pid);
  }

  //获取车位交易记录
  public interface IModelParkPlaceTrading {
    /**
     * Same single parkplaceid query as the detail endpoint, under the trading path.
     */
    @GET("unvld/auth/getParkPlaceTrading")
    Observable<Response<String>> get(@Query("parkplaceid") String parkplaceid);
  }
}
