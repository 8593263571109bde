/*
 * Converts a response into a ParkingInfoManager.ResultParkInfo by creating an empty result and
 * then filling its data from the response text with JsonExchangeUtil.json2ParkInfo.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.ParkingInfoManager;

import org.json.JSONException;

public class ParkInfoConverter extends BaseConverter<ParkingInfoManager.ResultParkInfo> {
    @Override
    public ParkingInfoManager.ResultParkInfo create() {
        return new ParkingInfoManager.ResultParkInfo();
    }

    @Override
    protected ConverterExtra<ParkingInfoManager.ResultParkInfo> getExra() {
        return new ConverterExtra<ParkingInfoManager.ResultParkInfo>() {
            @Override
            public void doExtra(byte[] rawData, String rawDataStr, ParkingInfoManager.ResultParkInfo result)
                    throws JSONException {
                // Parsing is left wholly to json2ParkInfo, and any JSONException it throws leaves
                // doExtra and reaches the caller.
                result.data = JsonExchangeUtil.json2ParkInfo(rawDataStr);
            }
        };
    }
}
