/*
 * Fetches a user's transaction records. getMctransRecord checks its inputs, fires the listener's
 * start hook, and then hands the request to a new ModelMctrans built from the stored Context,
 * passing the same listener on so the model can deliver the result. The nested listener routes the
 * generic ResultListener callbacks to named record hooks.
 */
package com.rennevel.sdk.managers;

import android.content.Context;
import android.text.TextUtils;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.datas.VUMonthCardUtil;
import com.rennevel.sdk.managers.interfaces.ResultListener;
import com.rennevel.sdk.models.ModelMctrans;

import java.util.List;

public class MctransManager {

    protected static final String TAG = "MctransManager";

    Context mContext;

    public MctransManager(Context context) {
        mContext = context;
    }

    /**
     * GET 获取某用户的月卡记录
     * @param userId
     * @param type
     * @param listener
     */
    public void getMctransRecord(String userId, double type, OnMctransRecordResultListener<ResultMctransList> listener){
        // An empty or null userId, or a null listener, only logs and returns, so the caller gets
        // no start or result callback at all.
        if (TextUtils.isEmpty(userId) || listener == null) {
            LogTool.d("MonthCardManager", "getVUMcardByCount paramters error! null is occured");
            return;
        }

        listener.onMctransRecordStart();
        // A fresh model is built on every call, so nothing but the Context is kept between
        // requests.
        new ModelMctrans(mContext).getMonCardRecord(userId, type, listener);
    }


    /**
     * Result carrying a record count alongside the list of records.
     */
    public static class ResultMctransList extends Result {
        public int count;
        public List<VUMonthCardUtil.MctransList> data;
    }

    /**
     * onResult and onStart are final, so subclasses implement only the two named hooks, and both
     * ResultListener callbacks land there.
     */
    public static abstract class OnMctransRecordResultListener<T extends Result> implements ResultListener<T> {
        @Override
        public final void onResult(T result) {
            onMctransRecordResult(result);
        }

        @Override
        public final void onStart() {
            onMctransRecordStart();
        }

        public abstract void onMctransRecordResult(T result);

        public abstract void onMctransRecordStart();
    }
}
