/*
 * Converts a response into a ParkingShareManager.PidByParkplaceResult by creating the empty result
 * and setting its data to what JsonExchangeUtil.json2ResultPidByParkplace parses from the response
 * text.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.ParkingShareManager;

import org.json.JSONException;

public class PidByParkPlaceConverter extends BaseConverter<ParkingShareManager.PidByParkplaceResult> {
    @Override
    public ParkingShareManager.PidByParkplaceResult create() {
        return new ParkingShareManager.PidByParkplaceResult();
    }

    @Override
    protected ConverterExtra<ParkingShareManager.PidByParkplaceResult> getExra() {
        return new ConverterExtra<ParkingShareManager.PidByParkplaceResult>() {
            @Override
            public void doExtra(byte[] rawData, String rawDataStr, ParkingShareManager.PidByParkplaceResult result)
                    throws JSONException {
                // Only the text form is parsed, and a JSONException thrown by the parser leaves
                // doExtra unhandled.
                result.data = JsonExchangeUtil.json2ResultPidByParkplace(rawDataStr);
            }
        };
    }
}
