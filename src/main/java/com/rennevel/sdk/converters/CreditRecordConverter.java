/*
 * Fills a CreditReocrd from two inputs. The raw byte payload, parsed as a JSON object, supplies
 * the credit string under its result object. The separate jsonObject string is turned into the
 * record list by JsonExchangeUtil.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.ParkingShareManager;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditRecordConverter extends BaseConverter<ParkingShareManager.CreditReocrd>{

    @Override
    public ParkingShareManager.CreditReocrd create() {
        return new ParkingShareManager.CreditReocrd();
    }

    @Override
    protected ConverterExtra<ParkingShareManager.CreditReocrd> getExra() {
        return new ConverterExtra<ParkingShareManager.CreditReocrd>() {
            @Override
            public void doExtra(byte[] data, String jsonObject, ParkingShareManager.CreditReocrd result) throws JSONException {
                // Uses the platform default charset. A missing result or credit key throws
                // JSONException before result.data is set.
                String dataAll = new String(data);
                JSONObject jsonObj = new JSONObject(dataAll);
                result.credit = jsonObj.getJSONObject("result").getString("credit");
                result.data = JsonExchangeUtil.json2CreditReocrd(jsonObject);
            }
        };
    }
}
