/*
 * Builds ResultMctransList. The list is parsed from jsonObject by JsonExchangeUtil, and count is
 * taken from result.total in the raw byte payload, falling back to the list size.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.MctransManager;

import org.json.JSONException;
import org.json.JSONObject;

public class MctransListConverter extends BaseConverter<MctransManager.ResultMctransList> {
    @Override
    public MctransManager.ResultMctransList create() {
        return new MctransManager.ResultMctransList();
    }

    @Override
    protected ConverterExtra<MctransManager.ResultMctransList> getExra() {
        return new ConverterExtra<MctransManager.ResultMctransList>() {

            @Override
            public void doExtra(byte[] data, String jsonObject, MctransManager.ResultMctransList result) throws JSONException {
                String dataAll = new String(data);
                JSONObject jsonObj = new JSONObject(dataAll);
                // The list is filled before the total is read so that the fallback can use its
                // size.
                result.data = JsonExchangeUtil.json2Mctrans(jsonObject);
                // If result or total is missing, count becomes the number of parsed items; for
                // example, 5 items give count = 5. Malformed raw bytes throw from the parse above
                // the try.
                try {
                    JSONObject jObj = jsonObj.getJSONObject("result");
                    result.count = jObj.getInt("total");
                } catch (Exception e) {
                    e.printStackTrace();
                    result.count = result.data.size();
                }

            }
        };
    }

}
