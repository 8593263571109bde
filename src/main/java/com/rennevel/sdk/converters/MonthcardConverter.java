/*
 * Converts the jsonObject string into MonthCardManager.ResultMonthcard through
 * JsonExchangeUtil.json2Monthcard.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.MonthCardManager;

import org.json.JSONException;

public class MonthcardConverter extends BaseConverter<MonthCardManager.ResultMonthcard> {

    @Override
    public MonthCardManager.ResultMonthcard create() {
        return new MonthCardManager.ResultMonthcard();
    }

    @Override
    protected ConverterExtra<MonthCardManager.ResultMonthcard> getExra() {
        return new ConverterExtra<MonthCardManager.ResultMonthcard>() {

            @Override
            public void doExtra(byte[] data, String jsonObject, MonthCardManager.ResultMonthcard result) throws JSONException {
                // The raw byte payload is not consulted.
                result.data = JsonExchangeUtil.json2Monthcard(jsonObject);
            }
        };
    }

}
