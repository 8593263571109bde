/*
 * Converts a response into a ParkingShareManager.PidHasLongTermResult by creating the empty result
 * and setting its data to what JsonExchangeUtil.json2ResultPidHasLongTerm parses from the response
 * text.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.ParkingShareManager;

import org.json.JSONException;

public class PidHasLongTermConverter extends BaseConverter<ParkingShareManager.PidHasLongTermResult> {
    @Override
    public ParkingShareManager.PidHasLongTermResult create() {
        return new ParkingShareManager.PidHasLongTermResult();
    }

    @Override
    protected ConverterExtra<ParkingShareManager.PidHasLongTermResult> getExra() {
        return new ConverterExtra<ParkingShareManager.PidHasLongTermResult>() {
            @Override
            public void doExtra(byte[] rawData, String rawDataStr, ParkingShareManager.PidHasLongTermResult result)
                    throws JSONException {
                // The raw bytes are ignored, and any JSONException from the parser passes straight
                // to the caller.
                result.data = JsonExchangeUtil.json2ResultPidHasLongTerm(rawDataStr);
            }
        };
    }
}
