/*
 * Fills an IncomesReocrdResult with the totalfee string from the result object of the raw byte
 * payload and with the record list parsed from jsonObject by JsonExchangeUtil.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.ParkingShareManager;

import org.json.JSONException;
import org.json.JSONObject;

public class IncomesRecordConverter extends BaseConverter<ParkingShareManager.IncomesReocrdResult>{

    @Override
    public ParkingShareManager.IncomesReocrdResult create() {
        return new ParkingShareManager.IncomesReocrdResult();
    }

    @Override
    protected ConverterExtra<ParkingShareManager.IncomesReocrdResult> getExra() {
        return new ConverterExtra<ParkingShareManager.IncomesReocrdResult>() {
            @Override
            public void doExtra(byte[] data, String jsonObject, ParkingShareManager.IncomesReocrdResult result) throws JSONException {
                // The raw bytes are decoded with the default charset. If result or totalfee is
                // missing, JSONException escapes before the list is parsed.
                String dataAll = new String(data);
                JSONObject jsonObj = new JSONObject(dataAll);
                result.totalfee = jsonObj.getJSONObject("result").getString("totalfee");
                result.data = JsonExchangeUtil.json2IncomesRecord(jsonObject);
            }
        };
    }
}
