/*
 * Converts a response into a ParkinglotsManager.ResultTempParklots by creating the empty result
 * and filling its data from the response text with JsonExchangeUtil.json2TempParklots.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.ParkinglotsManager;

import org.json.JSONException;

public class TempParklotsConverter extends BaseConverter<ParkinglotsManager.ResultTempParklots> {
    @Override
    public ParkinglotsManager.ResultTempParklots create() {
        return new ParkinglotsManager.ResultTempParklots();
    }

    @Override
    protected ConverterExtra<ParkinglotsManager.ResultTempParklots> getExra() {
        return new ConverterExtra<ParkinglotsManager.ResultTempParklots>() {
            @Override
            public void doExtra(byte[] rawData, String rawDataStr, ParkinglotsManager.ResultTempParklots result)
                    throws JSONException {
                // The raw bytes are not read, and any JSONException from json2TempParklots
                // propagates to the caller.
                result.data = JsonExchangeUtil.json2TempParklots(rawDataStr);
            }
        };
    }
}
