/*
 * Fills a BuyCarManager.RecommenResult. Gson maps the response text, a JSON array, to RecommenUtil
 * entries. The total is read from the "result" object of the raw bytes, or taken from the list
 * size when that lookup fails.
 */
package com.rennevel.sdk.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennevel.sdk.datas.RecommenUtil;
import com.rennevel.sdk.managers.BuyCarManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendConverter extends BaseConverter<BuyCarManager.RecommenResult> {

    @Override
    public BuyCarManager.RecommenResult create() {
        return new BuyCarManager.RecommenResult();
    }

    @Override
    protected ConverterExtra<BuyCarManager.RecommenResult> getExra() {
        return new ConverterExtra<BuyCarManager.RecommenResult>() {

            @Override
            public void doExtra(byte[] rawData, String rawDataStr, BuyCarManager.RecommenResult result)
                    throws JSONException {
                List<RecommenUtil> data = new ArrayList<>();
                Gson gson = new Gson();
                data = gson.fromJson(rawDataStr, new TypeToken<ArrayList<RecommenUtil>>() {
                }.getType());
                // This is set first because the fallback in the catch counts these entries.
                result.data = data;
                String string = new String(rawData);
                JSONObject jsonObject = new JSONObject(string);
                try {
                    result.total = jsonObject.getJSONObject("result").getInt("total");
                } catch (Exception e) {
                    e.printStackTrace();
                    // For example, a "result" object without "total" and 7 mapped entries gives a
                    // total of 7; any exception in the lookup takes this path, not only
                    // JSONException.
                    result.total = result.data.size();
                }
            }
        };
    }
}
