/*
 * Converts a response into a ColletByUserIdResult: total comes from result.total in the original
 * body, and data is decoded by Gson as a list of ModelProjectUID.ColletByUserId.
 */
package com.rennevel.sdk.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennevel.sdk.managers.ParkingShareManager;
import com.rennevel.sdk.models.ModelProjectUID;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ColletByUserIdConverter extends BaseConverter<ParkingShareManager.ColletByUserIdResult> {
    @Override
    public ParkingShareManager.ColletByUserIdResult create() {
        return new ParkingShareManager.ColletByUserIdResult();
    }

    @Override
    protected ConverterExtra<ParkingShareManager.ColletByUserIdResult> getExra() {
        return new ConverterExtra<ParkingShareManager.ColletByUserIdResult>() {
            @Override
            public void doExtra(byte[] orign, String holder, ParkingShareManager.ColletByUserIdResult ret) throws JSONException {
                String s = new String(orign);
                JSONObject jRet = new JSONObject(s);

                // total is read first, so a body without result.total throws before data is
                // decoded and leaves data unset, whereas BookRecordConverter falls back to the
                // record count.
                ret.total =jRet.getJSONObject("result").getInt("total");
                List<ModelProjectUID.ColletByUserId> list=  new ArrayList<ModelProjectUID.ColletByUserId>();
                Gson gson = new Gson();
                // The TypeToken subclass keeps the element type for Gson, which would otherwise
                // produce maps; a Gson parse error is a runtime exception that
                // BaseConverter.converter catches.
                Type listType = new TypeToken<ArrayList<ModelProjectUID.ColletByUserId>>(){}.getType();
                ret.data = gson.fromJson(holder, listType);
            }
        };
    }
}
