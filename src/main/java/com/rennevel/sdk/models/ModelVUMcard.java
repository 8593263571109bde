/*
 * Fetches a user's month-card list. getMonthCard wraps a GetClient for IModelMonthcardService in
 * an Executer, then passes uid and start in the order of the interface's query parameters.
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
 * 停车库月卡相关
 */
public class ModelVUMcard implements IModel<VUMonthCardUtil.Vumcard> {
  Context mContext;

  public ModelVUMcard(Context context) {
    mContext = context;
  }
  
  //get the card list based on userid and start
  public void getMonthCard(String uid, double start, ResultListener l) {
    //create executer
    Executer executer = new Executer(new GetClient<IModelMonthcardService>(mContext, IModelMonthcardService.class), mContext, l);
    
    //execute
    executer.execute(uid, start);
  }

  
  public interface IModelMonthcardService{
    /**
     * start arrives boxed from a primitive double, so it is always sent. For example, 0 gives
     * start=0.0.
     */
    @GET("vld/getVumcardList")
    Observable<Response<String>> get(@Query("uid")String uid, @Query("start")Double start);
  }
}
