/*
 * Requests the list of bound cards. getMonthCardPark checks the listener, fires its start hook,
 * and passes it to a new ModelMemberCar built from the stored Context, which reports back through
 * that listener. The nested listener maps the generic ResultListener callbacks onto named
 * member-card hooks.
 */
package com.rennevel.sdk.managers;

import android.content.Context;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.datas.VUMonthCardUtil;
import com.rennevel.sdk.managers.interfaces.ResultListener;
import com.rennevel.sdk.models.ModelMemberCar;

import java.util.List;

public class MemberCardsManager {

    protected static final String TAG = "MemberCardsManager";

    Context mContext;

    public MemberCardsManager(Context context) {
        mContext = context;
    }

    /**
     * 获取所有绑定月卡
     * @param userId
     * @param listener
     */
    public void getMonthCardPark(String userId, OnMemberCardResultListener<ResultMemberCards> listener){
        // Only the listener is checked; when it is null the call logs and returns without any
        // callback.
        if(listener == null){
            LogTool.d("MemberCardsManager", "paramters error! null is occured");
            return;
        }
        listener.onMemberCardStart();
        // The listener goes to the model so that it receives the ResultMemberCards outcome.
        new ModelMemberCar(mContext).getMemCarParks(listener);
    }

    public static class ResultMemberCards extends Result {
        public List<VUMonthCardUtil.MemberCards> data;
    }

    /**
     * Both ResultListener methods are final and forward to the abstract hooks, so subclasses
     * cannot bypass them.
     */
    public static abstract class OnMemberCardResultListener<T extends Result> implements ResultListener<T> {
        @Override
        public final void onResult(T result) {
            onMemberCardResult(result);
        }

        @Override
        public final void onStart() {
            onMemberCardStart();
        }

        public abstract void onMemberCardResult(T result);

        public abstract void onMemberCardStart();
    }
}
