/*
 * Issues card orders, on-site verification, per-user card lists and card-type lookups. Each method
 * rejects empty strings, null objects or a null listener by logging and returning, then calls
 * onMonthCardStart, and then passes the request to a freshly built model (ModelMctrans,
 * ModelVUMcardByVno, ModelVUMcard or ModelMonthCard) along with the listener. Results come back
 * through that listener as ResultVumcard, ResultMonthcard or DataUtil.ResultOrder.
 */
package com.rennevel.sdk.managers;

import android.content.Context;
import android.text.TextUtils;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.DataUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.datas.VUMonthCardUtil;
import com.rennevel.sdk.managers.interfaces.ResultListener;
import com.rennevel.sdk.models.ModelMctrans;
import com.rennevel.sdk.models.ModelMonthCard;
import com.rennevel.sdk.models.ModelVUMcard;
import com.rennevel.sdk.models.ModelVUMcardByVno;

import java.util.List;

public class MonthCardManager {

    protected static final String TAG = "MonthCardManager";

    Context mContext;

    public MonthCardManager(Context context) {
        mContext = context;
    }

    /**
     * POST 月卡订单
     * @param mctrans
     * @param listener
     */
    public void postMctrans(VUMonthCardUtil.Mctrans mctrans, OnMonthCardResultListener<DataUtil.ResultOrder> listener) {
        // A null order or a null listener ends the call after a log line, with no callback.
        if (mctrans == null || listener == null) {
            LogTool.d("TransactionsManager", "createTransaction paramters error! null is occured");
            return;
        }
        ModelMctrans model = new ModelMctrans(mContext);
        listener.onMonthCardStart();
        // The order object is handed to the model as is, and the outcome is typed as
        // DataUtil.ResultOrder.
        model.create(mctrans, listener);
    }



    /**
     * 到场认证
     * @param vno   车场
     * @param plate 车牌
     * @param phone 用户手机号
     * @param mCode 月卡类型code
     * @param listener
     */
    public void provingMonthCard(String vno, String plate, String phone, String mCode, OnMonthCardResultListener<ResultVumcard> listener){
        // All four strings must be non-empty and the listener present; a single missing value
        // aborts the whole verification.
        if(TextUtils.isEmpty(vno) || TextUtils.isEmpty(plate) || TextUtils.isEmpty(mCode) ||TextUtils.isEmpty(phone) || listener == null){
            LogTool.d("MonthCardManager", "getVUMcardByCount paramters error! null is occured");
            return;
        }
        listener.onMonthCardStart();
        // The arguments are forwarded in the same order they were received: vno, plate, phone,
        // mCode.
        new ModelVUMcardByVno(mContext).provingMonthCard(vno, plate, phone, mCode, listener);
    }


    /**
     * GET 获取某用户的月卡列表
     * @param userId
     * @param type
     * @param listener
     */
    public void getVUMcardByCount(String userId, double type, OnMonthCardResultListener<ResultVumcard> listener){
        // The userId must be non-empty; type is a double and is not validated.
        if (TextUtils.isEmpty(userId) || listener == null) {
            LogTool.d("MonthCardManager", "getVUMcardByCount paramters error! null is occured");
            return;
        }

        listener.onMonthCardStart();
        // Type is passed through unchanged to ModelVUMcard.getMonthCard.
        new ModelVUMcard(mContext).getMonthCard(userId, type, listener);
    }

    /**
     * 获取月卡类型
     * @param vno
     */
    public void getMonthcardTypeByMcid(String vno, OnMonthCardResultListener<ResultMonthcard> listener){
        // Only vno and the listener are checked before the lookup.
        if (TextUtils.isEmpty(vno) || listener == null) {
            LogTool.d("MonthCardManager", "getVUMcardByCount paramters error! null is occured");
            return;
        }

        listener.onMonthCardStart();
        // The vno value is what reaches getMonthcardById.
        new ModelMonthCard(mContext).getMonthcardById(vno, listener);
    }


    /**
     * GET 月卡类型
     * @param userId
     */
    public void getMonthcardType(String userId, OnMonthCardResultListener<ResultMonthcard> listener){
        // The userId must be non-empty, as in the per-user list call.
        if (TextUtils.isEmpty(userId) || listener == null) {
            LogTool.d("MonthCardManager", "getVUMcardByCount paramters error! null is occured");
            return;
        }

        listener.onMonthCardStart();
        // This call uses the same model class as the vno lookup but a different method, and shares
        // the ResultMonthcard reply type.
        new ModelMonthCard(mContext).getMonthcard(userId, listener);
    }


    /**
     * Card list together with its count.
     */
    public static class ResultVumcard extends Result {
        public int count;
        public List<VUMonthCardUtil.Vumcard> data;
    }

    /**
     * List of card types, with no count.
     */
    public static class ResultMonthcard extends Result {
        public List<VUMonthCardUtil.Monthcard> data;
    }

    /**
     * Final onResult and onStart forward to onMonthCardResult and onMonthCardStart.
     */
    public static abstract class OnMonthCardResultListener<T extends Result> implements ResultListener<T> {
        @Override
        public final void onResult(T result) {
            onMonthCardResult(result);
        }

        @Override
        public final void onStart() {
            onMonthCardStart();
        }

        public abstract void onMonthCardResult(T result);

        public abstract void onMonthCardStart();
    }
}
