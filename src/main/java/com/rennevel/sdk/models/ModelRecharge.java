/*
 * Sends balance-related calls to the server: creating a recharge order, two balance-payment
 * variants, and reading the balance and the recharge history. Each public method builds a client
 * for one nested Retrofit interface and wraps it in an Executer with the stored Context and the
 * caller's ResultListener. It then calls execute with either a form map or the query values, in
 * the same order as the interface's parameters. Every method returns void, so results can only
 * come back through the listener.
 */
package com.rennevel.sdk.models;

import android.content.Context;

import com.rennevel.sdk.Executer;
import com.rennevel.sdk.clients.GetClient;
import com.rennevel.sdk.clients.PostClient;
import com.rennevel.sdk.datas.TransactionsUtil;
import com.rennevel.sdk.managers.interfaces.ResultListener;

import java.util.HashMap;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 充值余额，交易记录
 */
public class ModelRecharge implements IModel<TransactionsUtil.Transactions> {
  private static final String TAG = ModelRecharge.class.getSimpleName();
  /**
   * Shared by every call; it is passed to each client and also to its Executer.
   */
  Context mContext;

  public ModelRecharge(Context context) {
    mContext = context;
  }

  public void createRechargeTrans(String uid, String phoneno, String totalfee, ResultListener l) {
    //generate params 3个参数,用户id,用户电话,金额
    HashMap params = new HashMap();
    // These three keys become the form field names for vld/pay/createRechargeOrder. Values are put
    // in unchecked, so a null argument becomes a null map value.
    params.put("uid", uid);
    params.put("phoneno", phoneno);
    params.put("totalfee", totalfee);

    //create executer
    Executer executer = new Executer(new PostClient<IModelCreateRTransService>(mContext, IModelCreateRTransService.class), mContext, l);

    //execute
    executer.execute(params);
  }
  /**
   * The caller builds the whole form map for the balance payment, and nothing here adds or checks
   * keys. PayYues follows the same pattern for the parking-sale endpoint.
   */
  public void PayYue(HashMap params, ResultListener l) {
    //create executer
    Executer executer = new Executer(new PostClient<IModelPayYueService>(mContext, IModelPayYueService.class), mContext, l);

    //execute
    executer.execute(params);
  }

  //车位相关余额支付
  public void PayYues(HashMap params, ResultListener l) {
    //create executer
    Executer executer = new Executer(new PostClient<IModelPayYuesService>(mContext, IModelPayYuesService.class), mContext, l);

    //execute
    executer.execute(params);
  }
  //  get user account balance
  public void getUserAccountBalance(String uid, ResultListener l) {
    //create executer
    Executer executer = new Executer(new GetClient<IModelGetRecharService>(mContext, IModelGetRecharService.class), mContext, l);

    //execute
    executer.execute(uid);
  }

  //  get recharge history   充值记录
  public void getRechargeHistory(String uid, double start, ResultListener l) {
    //create executer
    Executer executer = new Executer(new GetClient<IModelGetRecharHService>(mContext, IModelGetRecharHService.class), mContext, l);

    //execute
    executer.execute(uid,start);
  }


  //创建充值订单
  public interface IModelCreateRTransService {
    /**
     * Form-encoded POST: each map entry becomes one body field. The relative path is resolved
     * against the Retrofit base URL.
     */
    @FormUrlEncoded
    @POST("vld/pay/createRechargeOrder")
    Observable<Response<String>> post(
            @FieldMap HashMap<String, String> params);
  }

  //余额支付
  public interface IModelPayYueService {
    @FormUrlEncoded
    @POST("vld/pay/leboMoneyPayLogic")
    Observable<Response<String>> post(
            @FieldMap HashMap<String, String> params);
  }

  //车位相关余额支付
  public interface IModelPayYuesService {
    /**
     * Same map-only contract as the general balance payment, but sent to the parking-sale path.
     */
    @FormUrlEncoded
    @POST("vld/pay/leboMoneyPayLogicForParksale")
    Observable<Response<String>> post(
            @FieldMap HashMap<String, String> params);
  }
  public interface IModelGetRecharService {
    /**
     * Balance lookup by user id, sent as the uid query parameter.
     */
    @GET("vld/getUserAccountBalance")
    Observable<Response<String>> get(@Query("uid") String uid);
  }

  //  get recharge history   充值记录
  public interface IModelGetRecharHService {
    /**
     * start is boxed from the primitive double that getRechargeHistory passes, so it is never null
     * on that path. For example, 0 is sent as start=0.0.
     */
    @GET("vld/getRechargeHis")
    Observable<Response<String>> get(@Query("uid") String uid, @Query("start")Double start);
  }
}
