/*
 * Builds a BookManager.ResultParkplace by creating an empty result and setting its data from
 * JsonExchangeUtil.json2Parkplaces applied to the response text.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.BookManager;

import org.json.JSONException;

public class ParkplaceConverter extends BaseConverter<BookManager.ResultParkplace> {

    @Override
    public BookManager.ResultParkplace create() {
        return new BookManager.ResultParkplace();
    }

    @Override
    protected ConverterExtra<BookManager.ResultParkplace> getExra() {
        return new ConverterExtra<BookManager.ResultParkplace>() {
            @Override
            public void doExtra(byte[] rawData, String rawDataStr, BookManager.ResultParkplace result)
                    throws JSONException {
                // Only the text form is parsed, and a JSONException from json2Parkplaces leaves
                // doExtra unhandled.
                result.data = JsonExchangeUtil.json2Parkplaces(rawDataStr);
            }
        };
    }
}
