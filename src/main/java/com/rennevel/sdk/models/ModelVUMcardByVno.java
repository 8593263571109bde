/*
 * Checks whether a vehicle has a month card. provingMonthCard hands pid, uid, mcid and vno to an
 * Executer that wraps a GetClient for IModelMonthCardService, and the result reaches the caller
 * through the listener.
 */
package com.rennevel.sdk.models;

import android.content.Context;

import com.rennevel.sdk.Executer;
import com.rennevel.sdk.clients.GetClient;
import com.rennevel.sdk.datas.VUMonthCardUtil;
import com.rennevel.sdk.managers.interfaces.ResultListener;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 车辆开通月卡
 */
public class ModelVUMcardByVno implements IModel<VUMonthCardUtil.Vumcard> {
  Context mContext;

  public ModelVUMcardByVno(Context context) {
    mContext = context;
  }
  
  // 验证车辆是否开通月卡
  public void provingMonthCard(String pid, String uid, String mcid, String vno, ResultListener l) {
    //create executer
    Executer executer = new Executer(new GetClient<IModelMonthCardService>(mContext, IModelMonthCardService.class), mContext, l);
    //execute
    executer.execute(pid, uid, mcid, vno);
  }

  public interface IModelMonthCardService{
    /**
     * Four String query parameters, in the same order that execute receives them. Retrofit leaves
     * any null one out of the URL.
     */
    @GET("vld/getVumcard")
    Observable<Response<String>> get(@Query("pid")String pid, @Query("uid")String uid, @Query("mcid")String mcid, @Query("vno")String vno );
  }
}
