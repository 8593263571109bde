/*
 * Builds ResulMoveable. Gson reads the jsonObject string as a list of MoveableUtil. The raw byte
 * payload is then parsed to take total from its result object, with the list size used when that
 * value is missing.
 */
package com.rennevel.sdk.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennevel.sdk.datas.MoveableUtil;
import com.rennevel.sdk.managers.MoveableManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class MovebleConverter extends BaseConverter<MoveableManager.ResulMoveable> {
    @Override
    public MoveableManager.ResulMoveable create() {
        return new MoveableManager.ResulMoveable();
    }

    @Override
    protected ConverterExtra<MoveableManager.ResulMoveable> getExra() {
        return new ConverterExtra<MoveableManager.ResulMoveable>() {
            @Override
            public void doExtra(byte[] data, String jsonObject, MoveableManager.ResulMoveable result) throws JSONException {
                // Overwritten by the Gson result on the next line, which is null for a null or
                // empty jsonObject.
                result.data = new ArrayList<MoveableUtil>();
                result.data = new Gson().fromJson(jsonObject, new TypeToken<ArrayList<MoveableUtil>>() {}.getType());
                // The raw bytes are parsed after the list is built. Invalid JSON here throws even
                // though the list is already set.
                String dataAll = new String(data);
                JSONObject jsonObj = new JSONObject(dataAll);
                // A missing result or total does not fail the conversion; total falls back to the
                // list size, so 4 items give total = 4.
                try {
                    JSONObject jObj = jsonObj.getJSONObject("result");
                    result.total = jObj.getInt("total");
                } catch (Exception e) {
                    e.printStackTrace();
                    result.total = result.data.size();
                }
            }
        };
    }
}
