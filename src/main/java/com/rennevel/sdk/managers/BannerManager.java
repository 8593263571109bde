/*
 * Fetches home-screen data (banners, startup ads, a rotating message list, system or update
 * messages and a count of unsettled orders) by building a fresh ModelBanner from the stored
 * Context on each call. Every request method first calls the listener's onBannersStart and then
 * hands the same listener to the model, which delivers a typed Result subclass declared here.
 * OnBannersResultListener maps the generic ResultListener callbacks onStart and onResult onto the
 * banner-specific abstract methods, so callers implement only those two.
 */
package com.rennevel.sdk.managers;

import android.content.Context;
import android.text.TextUtils;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.BannerUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.datas.UpdateInfoUtil;
import com.rennevel.sdk.datas.UrlUtil;
import com.rennevel.sdk.managers.interfaces.ResultListener;
import com.rennevel.sdk.models.ModelBanner;

import java.util.List;

public class BannerManager {
    private static final String TAG = "bannerManager";
    /**
     * Context passed to every ModelBanner; it is set once in the constructor and never checked.
     */
    Context mContext;

    public BannerManager(Context context) {
        mContext=context;
    }

    /**
     * 获得banner数据
     * @param l
     */
    public void getBanners(OnBannersResultListener<ResultBanner> l){
        // There is no argument check here, so l must be non-null; onBannersStart fires before the
        // model is asked for data.
        ModelBanner bankerM = new ModelBanner(mContext);
        l.onBannersStart();
        bankerM.get(l);
    }

    public void getSystemMessage(String username, String passwordMD5,String deviceInfo,  OnBannersResultListener<ResultUpdate> l) {
        // Username, password hash and listener are required, while deviceInfo may be empty. When a
        // check fails, only a debug log is written and the listener gets no callback at all.
        if(TextUtils.isEmpty(username)||TextUtils.isEmpty(passwordMD5)
                ||l==null){
            LogTool.d(TAG, "createTransaction paramters error! null is occured");
            return;
        }
        ModelBanner bankerM = new ModelBanner(mContext);
        l.onBannersStart();
        // Unlike the other requests, the endpoint is resolved here from the Context through
        // UrlUtil and passed to the model explicitly.
        bankerM.getSystem(UrlUtil.getSystemUrl(mContext),username,passwordMD5,deviceInfo,l);
    }

    /**
     * 获得初始化广告
     * @param l
     */
    public void getInitADs(OnBannersResultListener<ResultAD> l){
        ModelBanner bankerM = new ModelBanner(mContext);
        l.onBannersStart();
        bankerM.getInitADs(l);
    }

    /**
     * 获得消息轮播
     * @param l
     */
    public void getMsgLB(OnBannersResultListener<ResultMsg> l){
        ModelBanner bankerM = new ModelBanner(mContext);
        l.onBannersStart();
        bankerM.getMsgLB(l);
    }

    /**
     * 是否有未结算的订单
     */
    public void hasNotBalacedOrder(String uid,OnBannersResultListener<ResultHasNotBalacedOrder> l){
        ModelBanner bankerM = new ModelBanner(mContext);
        l.onBannersStart();
        bankerM.hasNotBalacedOrder(uid,l);
    }

    public static class ResultAD extends Result{
        public List<BannerUtil.ADs> data;
    }

    public static class ResultBanner extends Result {
        public List<BannerUtil.Banner> data;
    }

    public static class ResultMsg extends Result{
        public List<String> data;
    }
    public static class ResultHasNotBalacedOrder extends Result{
        public int count;
    }
    public static class ResultUpdate extends Result{
        public List<UpdateInfoUtil.UpdateInfo> data;
    }
    /**
     * onStart and onResult are final, so subclasses cannot bypass the mapping to onBannersStart
     * and onBannersResult.
     */
    public static abstract class OnBannersResultListener<T extends Result> implements ResultListener<T> {
        public abstract void onBannersStart();

        public abstract void onBannersResult(T result);

        @Override
        public final void onStart() {
            this.onBannersStart();
        }

        @Override
        public final void onResult(T result) {
            this.onBannersResult(result);
        }
    }

}
