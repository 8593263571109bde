/*
 * Fills a BuyCarManager.ParklotSaleListResult with two things. The first is a required total count
 * read from the "result" object of the raw bytes. The second is a list of RecommenUtil.ParklotUtil
 * entries that Gson maps from the response text as a JSON array.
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

public class ParklotConverter extends BaseConverter<BuyCarManager.ParklotSaleListResult> {
    @Override
    public BuyCarManager.ParklotSaleListResult create() {
        return new BuyCarManager.ParklotSaleListResult();
    }

    @Override
    protected ConverterExtra<BuyCarManager.ParklotSaleListResult> getExra() {
        return new ConverterExtra<BuyCarManager.ParklotSaleListResult>() {
            @Override
            public void doExtra(byte[] rawData, String rawDataStr, BuyCarManager.ParklotSaleListResult result)
                    throws JSONException {
                // There is no fallback for this lookup: a missing "result" object or "total" field
                // throws JSONException, so the list step below never runs and data stays unset.
                int total = new JSONObject(new String(rawData)).getJSONObject("result").getInt("total");
                result.total = total;
                List<RecommenUtil.ParklotUtil> data = new ArrayList<>();
                Gson gson = new Gson();
                data = gson.fromJson(rawDataStr, new TypeToken<ArrayList<RecommenUtil.ParklotUtil>>() {
                }.getType());
                result.data = data;
            }
        };
    }
}
