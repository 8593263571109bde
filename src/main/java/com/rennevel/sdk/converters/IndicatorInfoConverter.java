/*
 * Converts the jsonObject string into BookManager.ResultIndicatorInfo through
 * JsonExchangeUtil.json2ResultIndicatorInfo.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.BookManager;

import org.json.JSONException;

public class IndicatorInfoConverter extends BaseConverter<BookManager.ResultIndicatorInfo> {


    @Override
    public BookManager.ResultIndicatorInfo create() {
        return new BookManager.ResultIndicatorInfo();
    }

    @Override
    protected ConverterExtra<BookManager.ResultIndicatorInfo> getExra() {
        return new ConverterExtra<BookManager.ResultIndicatorInfo>() {
            @Override
            public void doExtra(byte[] data, String jsonObject, BookManager.ResultIndicatorInfo result) throws JSONException {
                // The raw byte payload is not read; all content comes from jsonObject.
                result.data = JsonExchangeUtil.json2ResultIndicatorInfo(jsonObject);
            }
        };
    }

}
