/*
 * Converts a response whose result.data is a JSON array into a ResultAreas that holds a list of
 * ParkInfoUtil.Areas decoded by Gson.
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

public class AreasConverter extends BaseConverter<ParkinglotsManager.ResultAreas>{
    @Override
    public ParkinglotsManager.ResultAreas create() {
        return new ParkinglotsManager.ResultAreas();
    }

    @Override
    protected ConverterExtra<ParkinglotsManager.ResultAreas> getExra() {
        return new ConverterExtra<ParkinglotsManager.ResultAreas>() {
            @Override
            public void doExtra(byte[] orign, String holder, ParkinglotsManager.ResultAreas ret) throws JSONException {
                List<ParkInfoUtil.Areas> list=  new ArrayList<ParkInfoUtil.Areas>();
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the element type at run time, so Gson
                // builds Areas objects rather than generic maps; Gson's parse errors are runtime
                // exceptions caught in BaseConverter.converter.
                Type listType = new TypeToken<ArrayList<ParkInfoUtil.Areas>>(){}.getType();
                ret.data = gson.fromJson(holder, listType);
            }
        };
    }
}
