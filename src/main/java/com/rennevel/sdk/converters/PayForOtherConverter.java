/*
 * Converts a response into a PayForAnotherManager.ResultPayAnotherHis by creating the empty result
 * and filling its data with what JsonExchangeUtil.json2PayForOtherHis parses from the response
 * text.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.PayForAnotherManager;

import org.json.JSONException;

public class PayForOtherConverter extends BaseConverter<PayForAnotherManager.ResultPayAnotherHis> {

    @Override
    public PayForAnotherManager.ResultPayAnotherHis create() {
        return new PayForAnotherManager.ResultPayAnotherHis();
    }

    @Override
    protected ConverterExtra<PayForAnotherManager.ResultPayAnotherHis> getExra() {
        return new ConverterExtra<PayForAnotherManager.ResultPayAnotherHis>() {
            @Override
            public void doExtra(byte[] rawData, String rawDataStr, PayForAnotherManager.ResultPayAnotherHis result)
                    throws JSONException {
                // The raw bytes go unused, and any JSONException from the parser propagates to the
                // caller.
                result.data = JsonExchangeUtil.json2PayForOtherHis(rawDataStr);
            }
        };
    }
}
