/*
 * Builds a ResultCFLock whose data is a one-element list holding the cflock string of the first
 * object in result.data.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.ParkInfoUtil;
import com.rennevel.sdk.managers.ParkingInfoManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class CFLockConverter extends BaseConverter<ParkingInfoManager.ResultCFLock> {
    @Override
    public ParkingInfoManager.ResultCFLock create() {
        return new ParkingInfoManager.ResultCFLock();
    }

    @Override
    protected ConverterExtra<ParkingInfoManager.ResultCFLock> getExra() {
        return new ConverterExtra<ParkingInfoManager.ResultCFLock>() {
            @Override
            public void doExtra(byte[] orign, String holder, ParkingInfoManager.ResultCFLock ret) throws JSONException {
                // The original body is parsed again and result.data is read directly as an array
                // instead of through holder. A missing or empty array, or a missing cflock key,
                // throws before data is assigned, which leaves it unset.
                String s = new String(orign);
                JSONObject obj  = new JSONObject(s);
                ParkInfoUtil.LockConfirm lockConfirm = new ParkInfoUtil.LockConfirm();
                lockConfirm.cflock = obj.getJSONObject("result").getJSONArray("data").getJSONObject(0).getString("cflock");
                ret.data = new ArrayList<ParkInfoUtil.LockConfirm>();
                ret.data.add(lockConfirm);
            }
        };
    }
}
