/*
 * Fetches the charging schemes of a parking lot through a fresh ModelVAccess and returns them as a
 * ResultCharge, whose data holds ParkInfoUtil.Charge entries. OnChargeResultListener routes the
 * generic onStart and onResult callbacks to onChargeStart and onChargeResult.
 */
package com.rennevel.sdk.managers;

import android.content.Context;

import com.rennevel.sdk.datas.ParkInfoUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.interfaces.ResultListener;
import com.rennevel.sdk.models.ModelVAccess;

import java.util.List;

public class ChargeManager {

    private static final String TAG = "ChargeManager";
    Context mContext;
    public ChargeManager(Context context) {
        mContext=context;
    }

    /**
     * 根据停车场的id来获得计费方案详情
     * param：basedata：停车场的id
     * 计费的方案集合通过监听返回
     */
    public void getPrice(String basedata,OnChargeResultListener<ResultCharge> onUserCarColorResult) {

        // There is no argument check, so the listener must be non-null. basedata is the lot id,
        // and onChargeStart runs before the model is even created.
        onUserCarColorResult.onChargeStart();
        ModelVAccess vacc = new ModelVAccess(mContext);
        vacc.getPrice(basedata, onUserCarColorResult);
    }

    /* ------------ result ----------------- */
    public static class ResultCharge extends Result{
        public List<ParkInfoUtil.Charge> data;
    }

    /* ------------ listener --------------- */
    public static abstract class OnChargeResultListener<T extends Result> implements ResultListener<T> {

        public abstract void onChargeStart();

        public abstract void onChargeResult(T result);

        @Override
        public final void onStart() {
            this.onChargeStart();
        }

        @Override
        public final void onResult(T result) {
            this.onChargeResult(result);
        }
    }
}
