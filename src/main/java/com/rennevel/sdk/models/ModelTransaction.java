/*
 * Calls the server for parking-fee orders and the user's trading records: creating an order,
 * listing records, getting totals, getting one record's detail and deleting one. Every method
 * builds a raw HashMap of form fields and wraps a PostClient for its interface in an Executer with
 * the stored Context and the caller's listener. It then executes with the map, so all five calls
 * are form-encoded POSTs. Each method returns void, so results come back only through the
 * listener.
 */
package com.rennevel.sdk.models;

import android.content.Context;

import com.rennevel.sdk.Executer;
import com.rennevel.sdk.clients.PostClient;
import com.rennevel.sdk.datas.TransactionsUtil;
import com.rennevel.sdk.managers.interfaces.ResultListener;

import java.util.HashMap;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * 停车交易记录相关
 */
public class ModelTransaction implements IModel<TransactionsUtil.Transactions> {
  private static final String TAG = ModelTransaction.class.getSimpleName();
  Context mContext;

  public ModelTransaction(Context context) {
    mContext = context;
  }

  //create transaction order
  public void createTrans(String uid, String copid, String phoneno, String vno,String isotherpay, ResultListener l) {
    //generate params
    HashMap params = new HashMap();
    // All five values are Strings, which matches the String-typed field map of
    // IModelCreateTransService. isotherpay is sent as the caller's string, unchanged.
    params.put("uid", uid);
    params.put("copid", copid);
    params.put("phoneno", phoneno);
    params.put("vno", vno);
    params.put("isotherpay", isotherpay);
    //create executer
    Executer executer = new Executer(new PostClient<IModelCreateTransService>(mContext, IModelCreateTransService.class), mContext, l);

    //execute
    executer.execute(params);
  }

  //  获取交易记录
  public void getTradingList(int start,int limit,String uid,String startdate,String endtime,String paytype,String total, ResultListener l) {
    //generate params
    HashMap params = new HashMap();
    // start and limit go in as boxed Integers. The Object-typed field map of TradingListService
    // accepts them and encodes them by their string form, so 0 and 10 become start=0 and limit=10.
    params.put("start", start);
    params.put("limit", limit);
    params.put("uid", uid);
    params.put("startdate", startdate);
    params.put("endtime", endtime);
    params.put("paytype", paytype);

    // total is only added when it is non-null, so a null leaves the key out rather than mapping it
    // to null. countAllSyAndZc below puts total in every time.
    if (total != null) {
      params.put("total", total);
    }
//create executer
    Executer executer = new Executer(new PostClient<TradingListService>(mContext, TradingListService.class), mContext, l);

    //execute
    executer.execute(params);
  }

  //  获取交易记录 总的数据
  public void countAllSyAndZc(String uid,String startdate,String endtime,String total, ResultListener l) {
    //generate params
    HashMap params = new HashMap();
    // Uses the same uid and date-range keys as getTradingList but without paging, so both calls
    // can take the same filter values.
    params.put("uid", uid);
    params.put("startdate", startdate);
    params.put("endtime", endtime);
    params.put("total", total);
//create executer
    Executer executer = new Executer(new PostClient<countAllSyAndZcService>(mContext, countAllSyAndZcService.class), mContext, l);

    //execute
    executer.execute(params);
  }
//  获取交易记录详情
public void getTradingDetail(String id,String orderid,String paytype, ResultListener l) {
  //generate params
  HashMap params = new HashMap();
  // id, orderid and paytype together pick one record. delTradingRecord uses the same id and
  // orderid pair.
  params.put("id", id);
  params.put("orderid", orderid);
  params.put("paytype", paytype);
//create executer
  Executer executer = new Executer(new PostClient<TradingDetailService>(mContext, TradingDetailService.class), mContext, l);

  //execute
  executer.execute(params);
}

  //  删除交易记录
  public void delTradingRecord(String id,String orderid, ResultListener l) {
    //generate params
    HashMap params = new HashMap();
    params.put("id", id);
    params.put("orderid", orderid);
//create executer
    Executer executer = new Executer(new PostClient<delTradingRecordService>(mContext, delTradingRecordService.class), mContext, l);

    //execute
    executer.execute(params);
  }

  //create partking order client
  public interface IModelCreateTransService {
    /**
     * The field map is typed String to String, so only String values belong in it. The other four
     * interfaces here take Object values.
     */
    @FormUrlEncoded
    @POST("vld/pay/createParkFeeOrder")
    Observable<Response<String>> post(
            @FieldMap HashMap<String, String> params);
  }

  //get trading list
  public interface TradingListService {
    /**
     * Object values are turned into strings before form encoding, which is what lets
     * getTradingList put ints in the map.
     */
    @FormUrlEncoded
    @POST("vld/getTradingList")
    Observable<Response<String>> post(@FieldMap HashMap<String, Object> params);
  }

  //count trading totals
  public interface countAllSyAndZcService {
    @FormUrlEncoded
    @POST("vld/countAllSyAndZc")
    Observable<Response<String>> post(@FieldMap HashMap<String, Object> params);
  }

  //get trading detail
  public interface TradingDetailService {
    @FormUrlEncoded
    @POST("vld/getTradingDetail")
    Observable<Response<String>> post(@FieldMap HashMap<String, Object> params);
  }

  //delete trading record
  public interface delTradingRecordService {
    /**
     * Deletion is sent as a form-encoded POST with id and orderid, not as an HTTP DELETE.
     */
    @FormUrlEncoded
    @POST("vld/delTradingRecord")
    Observable<Response<String>> post(@FieldMap HashMap<String, Object> params);
  }
}
