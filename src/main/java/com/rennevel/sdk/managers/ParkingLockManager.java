/*
 * Issues parking-lock requests: binding, lookup, listing, deletion, remote lock, renaming and
 * sharing. Each method builds a new ModelParkingLock from the stored Context, calls
 * onPrakingLockStart, and then forwards its arguments and the listener to the matching model
 * method. Most methods first reject empty ids or a null listener by logging and returning, but
 * userBindLock and shareFriend go straight to the model. The nested result and listener types
 * define the list reply and the named hooks.
 */
package com.rennevel.sdk.managers;

import android.content.Context;
import android.text.TextUtils;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.ParkingLockUtil;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.managers.interfaces.ResultListener;
import com.rennevel.sdk.models.ModelParkingLock;

import java.util.List;

public class ParkingLockManager {

    /**
     * This holds the Context that every request passes to a new ModelParkingLock.
     */
    Context context;
    public ParkingLockManager(Context context){
        this.context = context;
    }



    /**
     * 添加车场手机锁绑定关系
     * @param mvId
     * @param listener
     */
    public void userBindLock(String mcId, String mvId, String userName, String plateNo, String phone, String plate, OnPrakingLockResultListener<PrakingLockListResult> listener){
        // There is no input check, so each argument, including both plateNo and plate, goes to
        // postAddparkingLock in the order received.
        ModelParkingLock parkingLock = new ModelParkingLock(context);
        listener.onPrakingLockStart();
        parkingLock.postAddparkingLock(mcId, mvId, userName, plateNo, phone, plate, listener);
    }




    /**
     * Get 获取车锁详细信息
     * @param mvId
     * @param listener
     */
    public void userLock(String mvId, String userId,OnPrakingLockResultListener<Result> listener){
        // Both mvId and userId must be non-empty, and the listener must be present.
        if (TextUtils.isEmpty(mvId) || TextUtils.isEmpty(userId) || listener == null) {
            LogTool.d("CarsManager", "deleteCar paramters error! null is occured");
            return;
        }
        ModelParkingLock parkingLock = new ModelParkingLock(context);
        listener.onPrakingLockStart();
        // Details come back as a plain Result rather than a typed list.
        parkingLock.getPalyparkingLock(mvId, userId, listener);
    }


    /**
     * Get 获取车锁列表
     * @param detailId
     * @param listener
     */
    public void userLockList(String detailId, OnPrakingLockResultListener<PrakingLockListResult> listener){
        // The detailId must be non-empty before the lock list is requested.
        if (TextUtils.isEmpty(detailId) || listener == null) {
            LogTool.d("CarsManager", "deleteCar paramters error! null is occured");
            return;
        }
        ModelParkingLock parkingLock = new ModelParkingLock(context);
        listener.onPrakingLockStart();
        // The reply type is PrakingLockListResult, which carries a ParkingList list.
        parkingLock.getParkingLockList(detailId, listener);
    }


    /**
     * PUT 删除车锁记录
     * @param detailId
     * @param listener
     */
    public void delUserLock(String detailId, OnPrakingLockResultListener<Result> listener){
        // The same detailId guard applies before the deletion is forwarded.
        if (TextUtils.isEmpty(detailId) || listener == null) {
            LogTool.d("CarsManager", "deleteCar paramters error! null is occured");
            return;
        }

        ModelParkingLock parkingLock = new ModelParkingLock(context);
        listener.onPrakingLockStart();
        parkingLock.deleteParkingLock(detailId, listener);
    }


    /**
     * 绑定乐友车锁
     * @param mvId  详细id
     * @param mcId  用户id
     * @param code
     */
    public void userBindLYLock(String mvId, String mcId, String userName, String phone, String plateNo, String code, OnPrakingLockResultListener<Result> listener){
        // Five strings and the listener are required, while code is not checked and may be empty.
        if (TextUtils.isEmpty(mvId) || TextUtils.isEmpty(mcId) || TextUtils.isEmpty(userName) || TextUtils.isEmpty(phone)|| TextUtils.isEmpty(plateNo) || listener == null) {
            LogTool.d("CarsManager", "deleteCar paramters error! null is occured");
            return;
        }
        ModelParkingLock parkingLock = new ModelParkingLock(context);
        listener.onPrakingLockStart();
        // The arguments reach the model in the order mvId, mcId, userName, phone, plateNo, code.
        parkingLock.userBindLYLock(mvId, mcId, userName, phone, plateNo, code, listener);
    }

    /**
     * 远程锁定车锁
     * @param detailId      车场绑定关系id
     * @param adminCar      用户id
     * @param listener
     */
    public void upParkplacePower(String detailId, String adminCar, OnPrakingLockResultListener<Result> listener){
        // Both detailId and adminCar must be non-empty for the remote lock request.
        if (TextUtils.isEmpty(detailId) || TextUtils.isEmpty(adminCar) || listener == null) {
            LogTool.d("CarsManager", "deleteCar paramters error! null is occured");
            return;
        }

        ModelParkingLock parkingLock = new ModelParkingLock(context);
        listener.onPrakingLockStart();
        parkingLock.upParkplacePower(detailId, adminCar, listener);
    }


    /**
     * 修改车锁名称
     * @param pId
     * @param listener
     */
    public void modifyBindLock(String userName, String plateNo, String mcId, String mvId, String pId, OnPrakingLockResultListener<Result> listener){
        // Only mcId is required; userName, plateNo, mvId and pId pass through even when they are
        // empty.
        if (TextUtils.isEmpty(mcId) || listener == null) {
            LogTool.d("CarsManager", "deleteCar paramters error! null is occured");
            return;
        }

        ModelParkingLock parkingLock = new ModelParkingLock(context);
        listener.onPrakingLockStart();
        parkingLock.modifyBindLock(userName, plateNo, mcId, mvId, pId, listener);
    }


    /**
     * 分享给朋友
     * @param mcId
     * @param mvId
     * @param listener
     */
    public void shareFriend(String mcId, String mvId, String userName, String plateNo, OnPrakingLockResultListener<Result> listener){
        // There is no validation, so the listener is called directly and all four values go to the
        // model unchanged.
        ModelParkingLock parkingLock = new ModelParkingLock(context);
        listener.onPrakingLockStart();
        parkingLock.shareFriend(mcId, mvId, userName, plateNo, listener);
    }


    /**
     * 取消分享车锁
     * @param mcId
     * @param listener
     */
    public void cancelShareFriend(String mcId, OnPrakingLockResultListener<Result> listener){
        // The mcId must be non-empty before the share is cancelled.
        if (TextUtils.isEmpty(mcId) || listener == null) {
            LogTool.d("CarsManager", "deleteCar paramters error! null is occured");
            return;
        }

        ModelParkingLock parkingLock = new ModelParkingLock(context);
        listener.onPrakingLockStart();
        parkingLock.cancelShareFriend(mcId, listener);

    }




    /**
     * List reply used by the binding and listing calls.
     */
    public static class PrakingLockListResult extends Result {
        public List<ParkingLockUtil.ParkingList> data;
    }

    /**
     * Subclasses implement onParkingLockResult and onPrakingLockStart, and the final
     * ResultListener methods forward to these two.
     */
    public static abstract class OnPrakingLockResultListener<T extends Result> implements ResultListener<T> {
        @Override
        public final void onResult(T result) {
            onParkingLockResult(result);
        }

        @Override
        public final void onStart() {
            onPrakingLockStart();
        }

        public abstract void onParkingLockResult(T result);

        public abstract void onPrakingLockStart();
    }
}
