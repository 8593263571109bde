/*
 * Fills a RechargeManager.ResultRechargeHistory. Its data comes from
 * JsonExchangeUtil.json2RechargeHistory applied to the response text. Its count is the "total" in
 * the raw bytes' "result" object, or the parsed list's size when that lookup fails.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.RechargeManager;

import org.json.JSONException;
import org.json.JSONObject;

public class RechargeHistoryConverter extends BaseConverter<RechargeManager.ResultRechargeHistory> {
    @Override
    public RechargeManager.ResultRechargeHistory create() {
        return new RechargeManager.ResultRechargeHistory();
    }

    @Override
    protected ConverterExtra<RechargeManager.ResultRechargeHistory> getExra() {
        return new ConverterExtra<RechargeManager.ResultRechargeHistory>() {
            @Override
            public void doExtra(byte[] rawData, String rawDataStr, RechargeManager.ResultRechargeHistory result)
                    throws JSONException {
                String string = new String(rawData);
                // This parse runs before the list is built and outside the try, so raw bytes that
                // are not a JSON object throw JSONException and leave data unset.
                JSONObject jsonObject = new JSONObject(string);
                result.data = JsonExchangeUtil.json2RechargeHistory(rawDataStr);
                try {
                    result.count = jsonObject.getJSONObject("result").getInt("total");
                } catch (Exception e) {
                    e.printStackTrace();
                    // For example, no "total" and 5 parsed records give a count of 5.
                    result.count = result.data.size();
                }
            }
        };
    }
}
