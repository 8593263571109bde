/*
 * Builds a ParkingShareManager.ParkPlaceBookOrderResult from a response. The optional total count
 * is read from the "result" object of the raw bytes. The order list is mapped by Gson from the
 * response text, so that text must be a JSON array of ParkPlaceBookOrder entries.
 */
package com.rennevel.sdk.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennevel.sdk.managers.ParkingShareManager;
import com.rennevel.sdk.models.ModelProjectUID;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkPlaceBookOrderConverter extends BaseConverter<ParkingShareManager.ParkPlaceBookOrderResult> {
    @Override
    public ParkingShareManager.ParkPlaceBookOrderResult create() {
        return new ParkingShareManager.ParkPlaceBookOrderResult();
    }

    @Override
    protected ConverterExtra<ParkingShareManager.ParkPlaceBookOrderResult> getExra() {
        return new ConverterExtra<ParkingShareManager.ParkPlaceBookOrderResult>() {
            @Override
            public void doExtra(byte[] rawData, String rawDataStr, ParkingShareManager.ParkPlaceBookOrderResult result)
                    throws JSONException {
                // The has check stops a missing "total" from throwing, and total then keeps the
                // value the new result starts with; a missing "result" object still throws
                // JSONException.
                if (new JSONObject(new String(rawData)).getJSONObject("result").has("total")) {
                    result.total = new JSONObject(new String(rawData)).getJSONObject("result").getInt("total");
                }
                List<ModelProjectUID.ParkPlaceBookOrder> data = new ArrayList<>();
                Gson gson = new Gson();
                // The anonymous TypeToken keeps the generic element type, so Gson builds
                // ParkPlaceBookOrder objects rather than untyped maps.
                data = gson.fromJson(rawDataStr, new TypeToken<ArrayList<ModelProjectUID.ParkPlaceBookOrder>>() {
                }.getType());
                result.data = data;
            }
        };
    }
}
