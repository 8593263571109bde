/*
 * Produces a ResultCharge whose data list carries one Charge with the cost string of the first
 * element of the data array.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.ParkInfoUtil;
import com.rennevel.sdk.managers.ChargeManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class ChargeConverter extends BaseConverter<ChargeManager.ResultCharge> {
    @Override
    public ChargeManager.ResultCharge create() {
        return new ChargeManager.ResultCharge();
    }

    @Override
    protected ConverterExtra<ChargeManager.ResultCharge> getExra() {
        return new ConverterExtra<ChargeManager.ResultCharge>() {

            @Override
            public void doExtra(byte[] orign, String holder, ChargeManager.ResultCharge ret) throws JSONException {
                // The list is assigned before parsing, so if holder is not an array, is empty or
                // lacks cost, the result keeps an empty list rather than none.
                ret.data = new ArrayList<ParkInfoUtil.Charge>();
                ParkInfoUtil.Charge c = new ParkInfoUtil.Charge();
                c.cost = new JSONArray(holder).getJSONObject(0).getString("cost");
                ret.data.add(c);
            }
        };
    }
}
