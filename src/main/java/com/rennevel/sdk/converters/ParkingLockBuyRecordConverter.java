/*
 * Turns a response into a ParkingShareManager.LockerBuyRecordResult by creating an empty result
 * and setting its data to what JsonExchangeUtil.json2ParkingLockBuyRecord parses from the response
 * text.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.ParkingShareManager;

import org.json.JSONException;

public class ParkingLockBuyRecordConverter extends BaseConverter<ParkingShareManager.LockerBuyRecordResult> {
    @Override
    public ParkingShareManager.LockerBuyRecordResult create() {
        return new ParkingShareManager.LockerBuyRecordResult();
    }

    @Override
    protected ConverterExtra<ParkingShareManager.LockerBuyRecordResult> getExra() {
        return new ConverterExtra<ParkingShareManager.LockerBuyRecordResult>() {
            @Override
            public void doExtra(byte[] rawData, String rawDataStr, ParkingShareManager.LockerBuyRecordResult result)
                    throws JSONException {
                // Only the text form is used and the raw bytes are ignored; a JSONException from
                // the parser passes straight to the caller.
                result.data = JsonExchangeUtil.json2ParkingLockBuyRecord(rawDataStr);
            }
        };
    }
}
