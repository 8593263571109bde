/*
 * Converts a response into a ParkinglotsManager.ResultParklots by creating the empty result and
 * filling its data from the response text with JsonExchangeUtil.json2ParklotsInfo.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.ParkinglotsManager;

import org.json.JSONException;

public class ParklotsConverter extends BaseConverter<ParkinglotsManager.ResultParklots> {
    @Override
    public ParkinglotsManager.ResultParklots create() {
        return new ParkinglotsManager.ResultParklots();
    }

    @Override
    protected ConverterExtra<ParkinglotsManager.ResultParklots> getExra() {
        return new ConverterExtra<ParkinglotsManager.ResultParklots>() {
            @Override
            public void doExtra(byte[] rawData, String rawDataStr, ParkinglotsManager.ResultParklots result)
                    throws JSONException {
                // The raw bytes are not read, and any JSONException from json2ParklotsInfo
                // propagates out of doExtra.
                result.data = JsonExchangeUtil.json2ParklotsInfo(rawDataStr);
            }
        };
    }

}
