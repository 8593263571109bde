/*
 * Converts a response into a ParkingShareManager.ShareInfoResult by creating the empty result and
 * filling its data from the response text with JsonExchangeUtil.json2ShareInfo.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.ParkingShareManager;

import org.json.JSONException;

public class ShareInfoConverter extends BaseConverter<ParkingShareManager.ShareInfoResult> {
    @Override
    public ParkingShareManager.ShareInfoResult create() {
        return new ParkingShareManager.ShareInfoResult();
    }

    @Override
    protected ConverterExtra<ParkingShareManager.ShareInfoResult> getExra() {
        return new ConverterExtra<ParkingShareManager.ShareInfoResult>() {
            @Override
            public void doExtra(byte[] rawData, String rawDataStr, ParkingShareManager.ShareInfoResult result)
                    throws JSONException {
                // The raw bytes go unused, and any JSONException from json2ShareInfo reaches the
                // caller.
                result.data = JsonExchangeUtil.json2ShareInfo(rawDataStr);
            }
        };
    }
}
