/*
 * Requests data for buying parking spaces: recommended or for-sale parking places, lot sale lists,
 * places near a given park and time window, lot details by id, and real-name authentication. Each
 * method builds a fresh ModelBuyCar with the stored Context, calls onBuyCarStart, and then hands
 * every argument and the listener to the model untouched. No argument is validated in this class.
 * OnBuyCarResultListener maps the generic ResultListener callbacks onto onBuyCarStart and
 * onBuyCarResult.
 */
package com.rennevel.sdk.managers;

import android.content.Context;

import com.rennevel.sdk.datas.RecommenUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.interfaces.ResultListener;
import com.rennevel.sdk.models.ModelBuyCar;

import java.util.List;

public class BuyCarManager {

    Context mContext;

    public BuyCarManager(Context context) {
        mContext=context;
    }

    /**
     * 获得推荐或则购买车场列表
     */
    public void getRecommendedParkplace(String city,int pageSize,int requestPage,String key,OnBuyCarResultListener<RecommenResult> l){

        // The listener must be non-null. city, key and the paging values go to the model exactly
        // as given.
        ModelBuyCar bankerM = new ModelBuyCar(mContext);
        l.onBuyCarStart();
        bankerM.getRecommendedParkplace(city, pageSize, requestPage, key, l);
    }

    public void getParklotSaleList(String city, int pageSize, int requestPageSize,OnBuyCarResultListener<ParklotSaleListResult> l){
        ModelBuyCar bankerM = new ModelBuyCar(mContext);
        l.onBuyCarStart();
        bankerM.getParklotSaleList(city, pageSize, requestPageSize,l);
    }

    public void getParkPlaceByPid(String parkId,String lng,String lat,
                                  String beginTime,String endTime,int threshold,
                                  String city,int pageSize,int requestPageSize,int distance,
                                  OnBuyCarResultListener<RecommenResult> l) {
        ModelBuyCar bankerM = new ModelBuyCar(mContext);
        l.onBuyCarStart();
        // The eleven arguments reach ModelBuyCar in the same order they arrive here. Swapping
        // pageSize and requestPageSize, which are both ints, would silently change the paging
        // without any compile error.
        bankerM.getParkPlaceByPid(parkId, lng, lat, beginTime, endTime, threshold, city, pageSize,requestPageSize, distance, l);
    }

    /**
     * Identity and bank details are forwarded as plain strings. The outcome comes back as a base
     * Result with no extra data.
     */
    public void addRealNameAuth(String uid,String realname,String idcardno,String backCardid,String bank,String mobile,OnBuyCarResultListener<Result> l) {
        ModelBuyCar bankerM = new ModelBuyCar(mContext);
        l.onBuyCarStart();
        bankerM.addRealNameAuth(uid, realname, idcardno, backCardid, bank, mobile, l);
    }

    public void getParklotById(String parkId,OnBuyCarResultListener<ParklotByIdResult> l) {
        ModelBuyCar bankerM = new ModelBuyCar(mContext);
        l.onBuyCarStart();
        bankerM.getParklotById(parkId, l);
    }

    /* ------------------- result ---------------------- */
    public static class ParklotSaleListResult extends Result {
        /**
         * data and total are delivered together for list requests that take pageSize and a
         * requested page.
         */
        public List<RecommenUtil.ParklotUtil> data;
        public int total;
    }
    public static class RecommenResult extends Result{
        public List<RecommenUtil> data;
        public int total;
    }
    public static class ParklotByIdResult extends Result{
        public List<RecommenUtil.ParklotById> data;
    }
    /* ------------------ listener ---------------------- */
    public static abstract class OnBuyCarResultListener<T extends Result> implements ResultListener<T> {

        public abstract void onBuyCarStart();

        public abstract void onBuyCarResult(T result);

        @Override
        public final void onStart() {
            this.onBuyCarStart();
        }

        @Override
        public final void onResult(T result) {
            this.onBuyCarResult(result);
        }
    }

}
