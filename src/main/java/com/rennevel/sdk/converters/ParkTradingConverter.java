/*
 * Fills a StallApproveManager.ParkPlaceTrading from a response. Gson maps the response text, a
 * JSON array, to ParkPlaceTradingModel entries. The raw bytes are then parsed on their own to read
 * the "total" count from their "result" object.
 */
package com.rennevel.sdk.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennevel.sdk.datas.StallApproveUtil;
import com.rennevel.sdk.managers.StallApproveManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ParkTradingConverter extends BaseConverter<StallApproveManager.ParkPlaceTrading> {
    @Override
    public StallApproveManager.ParkPlaceTrading create() {
        return new StallApproveManager.ParkPlaceTrading();
    }

    @Override
    protected ConverterExtra<StallApproveManager.ParkPlaceTrading> getExra() {
        return new ConverterExtra<StallApproveManager.ParkPlaceTrading>() {
            @Override
            public void doExtra(byte[] rawData, String rawDataStr, StallApproveManager.ParkPlaceTrading result)
                    throws JSONException {
                List<StallApproveUtil.ParkPlaceTradingModel> data = new ArrayList<>();
                Gson gson = new Gson();
                data = gson.fromJson(rawDataStr, new TypeToken<ArrayList<StallApproveUtil.ParkPlaceTradingModel>>() {
                }.getType());
                // This is set before the total lookup because the fallback in the catch counts
                // these entries.
                result.data = data;
                String string = new String(rawData);
                // This parse sits outside the try, so raw bytes that are not a JSON object throw
                // JSONException out of doExtra.
                JSONObject jsonObject = new JSONObject(string);
                try {
                    result.totall = jsonObject.getJSONObject("result").getInt("total");
                } catch (Exception e) {
                    e.printStackTrace();
                    // For example, a "result" object with no "total" and 4 mapped entries sets
                    // totall to 4.
                    result.totall = result.data.size();
                }
            }
        };
    }
}
