/*
 * Issues parking-record requests: lookup by code, history removal, lock confirmation, lock
 * toggling, paged history and list queries. Each method checks its inputs, calls onParkInfoStart,
 * and then forwards the call to a new ModelVAccess built from the stored Context, with the
 * listener passed along so the model can report back. Array-like inputs are turned into JSON array
 * strings before they are sent. The nested Result types and listener define the reply shapes and
 * the named hooks.
 */
package com.rennevel.sdk.managers;

import android.content.Context;
import android.text.TextUtils;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.ParkInfoUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.interfaces.ResultListener;
import com.rennevel.sdk.models.ModelVAccess;

import java.util.List;

import org.json.JSONArray;

public class ParkingInfoManager {

    private static final String TAG = "ParkingInfoManager";

    private Context mContext;

    public ParkingInfoManager(Context context) {
        mContext = context;
    }


    /**
     * 通过停车场code搜索一条内部停车场的泊车信息
     * @param vnoCode
     * @param listener
     */
    public void getParkInfoByVno(String vnoCode, OnParkInfoResultListener<ResultParkInfo> listener) {

        // An empty code or a null listener ends the call after logging, with no callback.
        if (TextUtils.isEmpty(vnoCode) || listener == null) {
            LogTool.d(TAG, "getParkInfoByVno paramters error! null is occured");
            return;
        }

        ModelVAccess entity = new ModelVAccess(mContext);

        listener.onParkInfoStart();
        entity.getParkInfoByVno(vnoCode, listener);
    }

    /**
     * 删除历史记录
     * @param vaId
     * @param listener
     */
    public void delParkingHistory(String vaId, OnParkInfoResultListener<Result> listener) {

        // The vaId must be non-empty before the history removal is forwarded.
        if (TextUtils.isEmpty(vaId) || listener == null) {
            LogTool.d(TAG, "getParkInfoByVno paramters error! null is occured");
            return;
        }

        ModelVAccess entity = new ModelVAccess(mContext);

        listener.onParkInfoStart();
        entity.delParkingHistory(vaId, listener);
    }


    /**
     * 车锁确认提车
     * @param vaId
     * @param listener
     */
    public void getConfirmlockV(String vaId, OnParkInfoResultListener<ResultCFLock> listener){
        // Only the listener is checked, so an empty or null vaId still reaches the model.
        if (listener == null) {
            LogTool.d("ParkInfoManager", "lockCar paramters error! null is occured");
            return;
        }

        ModelVAccess entity = new ModelVAccess(mContext);

        listener.onParkInfoStart();
        entity.getConfirmlockV(vaId, listener);
    }


    /**
     *  车锁开关锁
     * @param vaId
     * @param code
     * @param type
     * @param listener
     */
    public void lockCar(String vaId, String code, String type, OnParkInfoResultListener<Result> listener){
        // As with confirmation, only the listener is checked, and vaId, code and type pass through
        // unchecked.
        if (listener == null) {
            LogTool.d("ParkInfoManager", "lockCar paramters error! null is occured");
            return;
        }

        ModelVAccess entity = new ModelVAccess(mContext);

        listener.onParkInfoStart();
        // The model takes code first and then vaId, which is the reverse of this method's own
        // parameter order; keep this mapping when editing either side.
        entity.setLockState(code, vaId, type, listener);
    }




    /**
     * 搜索泊车信息，分页
     *
     * @param currentPage
     * @param pageSize
     * @param listener
     */
    public void getHistoryParkInfoByVnosAndPaged(String vnoCode, int currentPage, String pageSize, String userId, OnParkInfoResultListener<ResultParkInfo> listener) {
        // The vnoCode must be non-empty; userId may be empty.
        if (listener == null || TextUtils.isEmpty(vnoCode)) {
            LogTool.d(TAG, "getHistoryParkInfoByUserId paramters error! null is occured");
            return;
        }

        ModelVAccess entity = new ModelVAccess(mContext);

        listener.onParkInfoStart();

        // The vnos value starts out empty and is replaced only when a userId is given.
        String vnos = "";
        if (!TextUtils.isEmpty(userId)) {
            // A non-empty userId is wrapped in a one-element JSON array string; for example, u1
            // becomes ["u1"].
            vnos = new JSONArray().put(userId).toString();
        }

        // The currentPage is cast to double while pageSize stays a String; both are forwarded
        // alongside vnoCode and the vnos string.
        entity.getParkHistory(vnoCode, (double) currentPage, pageSize, vnos, listener);
    }


    /**
     * 泊车列表信息(按地址排序)
     * @param vnos
     * @param listener
     */
    public void getParkingList(String[] vnos, OnParkInfoResultListener<ResultParkInfo> listener){
        // A null listener, a null array or a zero-length array aborts the call before the start
        // hook fires.
        if (listener == null || vnos == null || vnos.length == 0)
        {
            LogTool.d(TAG, "getParkingList paramters error! null is occured");
            return;
        }

        ModelVAccess entity = new ModelVAccess(mContext);

        listener.onParkInfoStart();

        // Any exception raised while building the array or calling the model is printed and
        // swallowed; onParkInfoStart has already fired by then, and no result callback follows
        // from here.
        try {
            JSONArray array = new JSONArray();

            // The codes are appended in order, so {"A","B"} is sent as the string ["A","B"].
            for (String vno : vnos) {
                array.put(vno);
            }

            entity.getParkingList(array.toString(), listener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * List of lock confirmations, returned by getConfirmlockV.
     */
    public static class ResultCFLock extends Result {
        public List<ParkInfoUtil.LockConfirm> data;
    }


    /**
     * List of parking records, shared by the lookup, history and list calls.
     */
    public static class ResultParkInfo extends Result {
        public List<ParkInfoUtil.ParkInfo> data;
    }

    /**
     * Final onResult and onStart delegate to onParkInfoResult and onParkInfoStart.
     */
    public static abstract class OnParkInfoResultListener<T extends Result> implements ResultListener<T> {
        @Override
        public final void onResult(T result) {
            onParkInfoResult(result);
        }

        @Override
        public final void onStart() {
            onParkInfoStart();
        }

        public abstract void onParkInfoResult(T result);

        public abstract void onParkInfoStart();
    }
}
