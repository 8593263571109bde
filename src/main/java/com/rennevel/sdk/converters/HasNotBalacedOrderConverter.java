/*
 * Reads a single count from the first element of the JSON array passed as jsonObject.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.managers.BannerManager;

import org.json.JSONArray;
import org.json.JSONException;

public class HasNotBalacedOrderConverter extends BaseConverter<BannerManager.ResultHasNotBalacedOrder> {
    @Override
    public BannerManager.ResultHasNotBalacedOrder create() {
        return new BannerManager.ResultHasNotBalacedOrder();
    }

    @Override
    protected ConverterExtra<BannerManager.ResultHasNotBalacedOrder> getExra() {
        return new ConverterExtra<BannerManager.ResultHasNotBalacedOrder>() {
            @Override
            public void doExtra(byte[] data, String jsonObject, BannerManager.ResultHasNotBalacedOrder result) throws JSONException {
                // jsonObject must be JSON array text. For example, [{"count":2}] gives count = 2.
                // An empty array or a missing count key throws JSONException. Elements after the
                // first are ignored.
                JSONArray array = new JSONArray(jsonObject);
                result.count = array.getJSONObject(0).getInt("count");
            }
        };
    }
}
