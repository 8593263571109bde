/*
 * Manages the vehicles bound to a user: listing them, registering a new one and deleting one, each
 * through a fresh ModelVehilcle on the stored Context. The working methods check their required
 * arguments first and return silently, with only a debug log, when one is missing. Otherwise they
 * call onCarsStart and pass the listener on to the model. OnCarsResultListener converts the
 * generic ResultListener callbacks into onCarsStart and onCarsResult.
 */
package com.rennevel.sdk.managers;

import android.content.Context;
import android.text.TextUtils;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.Result;
import com.rennevel.sdk.datas.VehicleUtil;
import com.rennevel.sdk.managers.interfaces.ResultListener;
import com.rennevel.sdk.models.ModelVehilcle;

import java.util.List;

public class CarsManager {
    private static final String TAG = "CarsManager";
    Context mContext;
    public CarsManager(Context context) {
        mContext=context;
    }

    /**
     * 获得用户下车辆数据
     * @param uid
     * @param vListener
     */
    public void getUsersCarsInfo(String uid,OnCarsResultListener<ResultVehicle> vListener) {
        // Both uid and the listener are required. The bound vehicles arrive as a ResultVehicle
        // whose data lists VehicleUtil.Vehicle entries.
        if(TextUtils.isEmpty(uid)||vListener==null) {
            LogTool.d(TAG, "getUsersCarsInfo paramters error! null is occured");
            return;
        }
        ModelVehilcle vehilcle = new ModelVehilcle(mContext);
        vListener.onCarsStart();
        vehilcle.getBindVehicles(uid, vListener);
    }

    /**
     * 绑定用户的新车
     * @param vno
     * @param uid
     * @param color
     * @param brand
     * @param getUserBindState
     */
    public void bindUserCar(String vno,String uid,String color,String brand,OnCarsResultListener<Result> getUserBindState) {
        // uid, vno and brand are required; color is optional and forwarded even when null or
        // empty.
        if(TextUtils.isEmpty(uid)||TextUtils.isEmpty(vno)
                ||TextUtils.isEmpty(brand)
                ||getUserBindState==null) {
            LogTool.d(TAG, "bindUserCar paramters error! null is occured");
            return ;
        }
        //1.绑定新车
        ModelVehilcle vehilcle = new ModelVehilcle(mContext);
        getUserBindState.onCarsStart();
        // registerNewCar takes uid before vno, while bindUserCar takes vno first. Keep this order
        // when editing, since both are Strings and a swap would still compile.
        vehilcle.registerNewCar(uid, vno,color, brand,getUserBindState);
    }
    public void changeCarBrand() {

    }
    public void changeCarColor() {

    }
    public void changeCarVno() {

    }

    public void changeCarLCpath() {

    }

    /**
     * 删除车辆
     * @param userid
     * @param vno
     * @param onGetOrdersDataUtil
     */
    public void deleteCar(String userid,String vno,OnCarsResultListener<Result> onGetOrdersDataUtil) {
        // Only userid and the listener are required. vno is forwarded as given, including null or
        // empty.
        if(TextUtils.isEmpty(userid)||onGetOrdersDataUtil==null) {
            LogTool.d(TAG, "deleteCar paramters error! null is occured");
            return ;
        }
        ModelVehilcle vehilcle = new ModelVehilcle(mContext);
        onGetOrdersDataUtil.onCarsStart();
        vehilcle.deleteCar(userid,vno,onGetOrdersDataUtil);
    }

    /* ------------------ RESULT --------------------------- */
    public static class ResultVehicle extends Result {
        public List<VehicleUtil.Vehicle> data;
    }

    /* ---------------- LISTENER -------------------- */
    public static abstract class OnCarsResultListener<T extends Result> implements ResultListener<T> {

        public abstract void onCarsStart();

        public abstract void onCarsResult(T result);

        @Override
        public final void onStart() {
            this.onCarsStart();
        }

        @Override
        public final void onResult(T result) {
            this.onCarsResult(result);
        }
    }
}
