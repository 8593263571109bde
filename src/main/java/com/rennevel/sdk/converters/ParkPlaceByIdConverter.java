/*
 * Converts a response whose text is a JSON array into a ParkingShareManager.ParkPlaceByIdResult.
 * Its data becomes the list of ParkingShareUtil.ParkPlaceById objects that Gson maps from the
 * array elements.
 */
package com.rennevel.sdk.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennevel.sdk.datas.ParkingShareUtil;
import com.rennevel.sdk.managers.ParkingShareManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ParkPlaceByIdConverter extends BaseConverter<ParkingShareManager.ParkPlaceByIdResult> {

    @Override
    public ParkingShareManager.ParkPlaceByIdResult create() {
        return new ParkingShareManager.ParkPlaceByIdResult();
    }

    @Override
    protected ConverterExtra<ParkingShareManager.ParkPlaceByIdResult> getExra() {
        return new ConverterExtra<ParkingShareManager.ParkPlaceByIdResult>() {

            @Override
            public void doExtra(byte[] rawData, String rawDataStr, ParkingShareManager.ParkPlaceByIdResult result)
                    throws JSONException {
                List<ParkingShareUtil.ParkPlaceById> data = new ArrayList<>();
                Gson gson = new Gson();
                // The anonymous TypeToken subclass keeps the generic element type at runtime, so
                // Gson builds ParkPlaceById objects; malformed text raises Gson's unchecked
                // JsonSyntaxException instead of JSONException.
                data = gson.fromJson(rawDataStr, new TypeToken<ArrayList<ParkingShareUtil.ParkPlaceById>>() {
                }.getType());
                result.data = data;
            }
        };
    }
}
