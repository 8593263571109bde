/*
 * Flattens the first object of result.data into one untyped list: every entry of its info array
 * comes first, followed by its deposit, price and recharge strings.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.managers.ParkingShareManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuyRecordItemConverter extends BaseConverter<ParkingShareManager.BuyReocrdItemResult> {
    @Override
    public ParkingShareManager.BuyReocrdItemResult create() {
        return new ParkingShareManager.BuyReocrdItemResult();
    }

    @Override
    protected ConverterExtra<ParkingShareManager.BuyReocrdItemResult> getExra() {
        return new ConverterExtra<ParkingShareManager.BuyReocrdItemResult>() {
            @Override
            public void doExtra(byte[] orign, String holder, ParkingShareManager.BuyReocrdItemResult ret) throws JSONException {

                List list = new ArrayList<>();
                // An empty data array makes getJSONObject(0) throw, which leaves data unset; any
                // elements after the first are ignored.
                JSONObject jobj = new JSONArray(holder).getJSONObject(0);
                for(int j=0;j<jobj.getJSONArray("info").length();j++)
                {
                    list.add(jobj.getJSONArray("info").get(j));
                }
                // The order matters to readers of the list: with info [a, b] the list is [a, b,
                // deposit, price, recharge], so these three always sit at the last three indexes.
                list.add(jobj.getString("deposit"));
                list.add(jobj.getString("price"));
                list.add(jobj.getString("recharge"));
                ret.data = list;
            }
        };
    }
}
