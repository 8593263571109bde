/*
 * Builds a DataUtil.ResultTime that holds one DataUtil.Time, whose now string is read from the
 * first element of the JSON array in the response text.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.DataUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class TimeConverter extends BaseConverter<DataUtil.ResultTime> {

    @Override
    public DataUtil.ResultTime create() {
        return new DataUtil.ResultTime();
    }

    @Override
    protected ConverterExtra<DataUtil.ResultTime> getExra() {
        return new ConverterExtra<DataUtil.ResultTime>() {
            @Override
            public void doExtra(byte[] rawData, String rawDataStr, DataUtil.ResultTime result) throws JSONException {
                result.data = new ArrayList<>();
                DataUtil.Time time = new DataUtil.Time();
                // An empty array, or a first element without "now", throws JSONException and
                // leaves data as the empty list created just above.
                time.now = new JSONArray(rawDataStr).getJSONObject(0).getString("now");
                result.data.add(time);
            }
        };
    }
}
