/*
 * Produces a ChargingLockResult whose data is a one-element list holding a
 * ParkingShareUtil.ChargingLock with the fee string of the first element of the data array.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.ParkingShareUtil;
import com.rennevel.sdk.managers.ParkingShareManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ChargingLockConverter extends BaseConverter<ParkingShareManager.ChargingLockResult> {
    @Override
    public ParkingShareManager.ChargingLockResult create() {
        return new ParkingShareManager.ChargingLockResult();
    }

    @Override
    protected ConverterExtra<ParkingShareManager.ChargingLockResult> getExra() {
        return new ConverterExtra<ParkingShareManager.ChargingLockResult>() {
            @Override
            public void doExtra(byte[] orign, String holder, ParkingShareManager.ChargingLockResult ret) throws JSONException {
                List<ParkingShareUtil.ChargingLock> list = new ArrayList<ParkingShareUtil.ChargingLock>();
                ParkingShareUtil.ChargingLock cl = new ParkingShareUtil.ChargingLock();
                // Parsing happens before data is assigned, so a non-array holder, an empty array
                // or a missing fee throws and leaves data unset, unlike ChargeConverter, which
                // keeps an empty list.
                cl.fee = new JSONArray(holder).getJSONObject(0).getString("fee");
                list.add(cl);
                ret.data = list;
            }
        };
    }
}
