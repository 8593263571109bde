/*
 * Fills a StallApproveManager.CityList. Gson maps the response text, a JSON array, to
 * StallApproveUtil.CityListModle entries. The totall field is read from "total" in the raw bytes'
 * "result" object and falls back to the list size.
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

public class StallCityListConverter extends BaseConverter<StallApproveManager.CityList> {
    @Override
    public StallApproveManager.CityList create() {
        return new StallApproveManager.CityList();
    }

    @Override
    protected ConverterExtra<StallApproveManager.CityList> getExra() {
        return new ConverterExtra<StallApproveManager.CityList>() {

            @Override
            public void doExtra(byte[] rawData, String rawDataStr, StallApproveManager.CityList result)
                    throws JSONException {
                List<StallApproveUtil.CityListModle> data = new ArrayList<>();
                Gson gson = new Gson();
                data = gson.fromJson(rawDataStr, new TypeToken<ArrayList<StallApproveUtil.CityListModle>>() {
                }.getType());
                // This must come before the total lookup, whose fallback counts these entries.
                result.data = data;
                String string = new String(rawData);
                // This parse sits outside the try, so raw bytes that are not a JSON object still
                // throw JSONException out of doExtra.
                JSONObject jsonObject = new JSONObject(string);
                try {
                    result.totall = jsonObject.getJSONObject("result").getInt("total");
                } catch (Exception e) {
                    e.printStackTrace();
                    // For example, a missing "total" with 12 mapped cities sets totall to 12.
                    result.totall = result.data.size();
                }
            }
        };
    }
}
