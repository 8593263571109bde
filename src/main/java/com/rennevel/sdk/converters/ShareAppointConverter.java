/*
 * Converts a response into a ParkingShareManager.ShareAppointResult by creating the empty result
 * and setting its data to what JsonExchangeUtil.json2ShareAppoint parses from the response text.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.ParkingShareManager;

import org.json.JSONException;

public class ShareAppointConverter extends BaseConverter<ParkingShareManager.ShareAppointResult> {
    @Override
    public ParkingShareManager.ShareAppointResult create() {
        return new ParkingShareManager.ShareAppointResult();
    }

    @Override
    protected ConverterExtra<ParkingShareManager.ShareAppointResult> getExra() {
        return new ConverterExtra<ParkingShareManager.ShareAppointResult>() {
            @Override
            public void doExtra(byte[] rawData, String rawDataStr, ParkingShareManager.ShareAppointResult result)
                    throws JSONException {
                // Only the text form is used, and a JSONException from json2ShareAppoint
                // propagates out of doExtra.
                result.data = JsonExchangeUtil.json2ShareAppoint(rawDataStr);
            }
        };
    }
}
