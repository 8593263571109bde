/*
 * Converts a response whose result.data is a JSON array into a ResultByNearParkSale that holds a
 * list of ParkInfoUtil.ByNearParkSale decoded by Gson.
 */
package com.rennevel.sdk.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennevel.sdk.datas.ParkInfoUtil;
import com.rennevel.sdk.managers.ParkinglotsManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ByNearParkSaleConverter extends BaseConverter<ParkinglotsManager.ResultByNearParkSale> {
    @Override
    public ParkinglotsManager.ResultByNearParkSale create() {
        return new ParkinglotsManager.ResultByNearParkSale();
    }

    @Override
    protected ConverterExtra<ParkinglotsManager.ResultByNearParkSale> getExra() {
        return new ConverterExtra<ParkinglotsManager.ResultByNearParkSale>() {
            @Override
            public void doExtra(byte[] orign, String holder, ParkinglotsManager.ResultByNearParkSale ret) throws JSONException {
                List<ParkInfoUtil.ByNearParkSale> list=  new ArrayList<ParkInfoUtil.ByNearParkSale>();
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the element type at run time so that Gson
                // creates ByNearParkSale objects instead of maps; malformed input throws a runtime
                // exception that BaseConverter.converter catches.
                Type listType = new TypeToken<ArrayList<ParkInfoUtil.ByNearParkSale>>(){}.getType();
                ret.data = gson.fromJson(holder, listType);
            }
        };
    }
}
