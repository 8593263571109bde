/*
 * Converts a response into a BookManager.ResultStallMessage by creating the empty result and
 * setting its data from JsonExchangeUtil.json2StallMessages applied to the response text.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.BookManager;

import org.json.JSONException;

public class StallMessageConverter extends BaseConverter<BookManager.ResultStallMessage> {
    @Override
    public BookManager.ResultStallMessage create() {
        return new BookManager.ResultStallMessage();
    }

    @Override
    protected ConverterExtra<BookManager.ResultStallMessage> getExra() {
        return new ConverterExtra<BookManager.ResultStallMessage>() {
            @Override
            public void doExtra(byte[] rawData, String rawDataStr, BookManager.ResultStallMessage result)
                    throws JSONException {
                // Only the text form is parsed, and a JSONException from the parser leaves doExtra
                // unhandled.
                result.data = JsonExchangeUtil.json2StallMessages(rawDataStr);
            }
        };
    }
}
