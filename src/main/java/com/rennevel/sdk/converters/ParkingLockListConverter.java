/*
 * Converts a response whose text is a JSON array into a ParkingLockManager.PrakingLockListResult.
 * Its data is set to the ParkingLockUtil.ParkingList objects that Gson maps from the elements, and
 * no total count is read.
 */
package com.rennevel.sdk.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennevel.sdk.datas.ParkingLockUtil;
import com.rennevel.sdk.managers.ParkingLockManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ParkingLockListConverter extends BaseConverter<ParkingLockManager.PrakingLockListResult> {

    @Override
    public ParkingLockManager.PrakingLockListResult create() {
        return new ParkingLockManager.PrakingLockListResult();
    }

    @Override
    protected ConverterExtra<ParkingLockManager.PrakingLockListResult> getExra() {
        return new ConverterExtra<ParkingLockManager.PrakingLockListResult>() {
            @Override
            public void doExtra(byte[] rawData, String rawDataStr, ParkingLockManager.PrakingLockListResult result)
                    throws JSONException {
                List<ParkingLockUtil.ParkingList> data = new ArrayList<>();
                Gson gson = new Gson();
                // The TypeToken subclass preserves the ArrayList element type, so Gson creates
                // ParkingList objects and not generic maps; invalid JSON text throws Gson's
                // unchecked JsonSyntaxException.
                data = gson.fromJson(rawDataStr, new TypeToken<ArrayList<ParkingLockUtil.ParkingList>>() {
                }.getType());
                result.data = data;
            }
        };
    }
}
