/*
 * Maps a response whose text is a JSON array into a BuyCarManager.ParklotByIdResult. Its data is
 * the list of RecommenUtil.ParklotById objects that Gson builds from the elements.
 */
package com.rennevel.sdk.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennevel.sdk.datas.RecommenUtil;
import com.rennevel.sdk.managers.BuyCarManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ParklotByIdConverter extends BaseConverter<BuyCarManager.ParklotByIdResult> {

    @Override
    public BuyCarManager.ParklotByIdResult create() {
        return new BuyCarManager.ParklotByIdResult();
    }

    @Override
    protected ConverterExtra<BuyCarManager.ParklotByIdResult> getExra() {
        return new ConverterExtra<BuyCarManager.ParklotByIdResult>() {

            @Override
            public void doExtra(byte[] rawData, String rawDataStr, BuyCarManager.ParklotByIdResult result)
                    throws JSONException {
                List<RecommenUtil.ParklotById> data = new ArrayList<>();
                Gson gson = new Gson();
                // The anonymous TypeToken keeps the generic element type, so Gson builds
                // ParklotById instances; malformed text throws Gson's unchecked
                // JsonSyntaxException, not the declared JSONException.
                data = gson.fromJson(rawDataStr, new TypeToken<ArrayList<RecommenUtil.ParklotById>>() {
                }.getType());
                result.data = data;
            }
        };
    }
}
