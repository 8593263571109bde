/*
 * Converts a response into a ResultBookModel: BaseConverter fills the code and message, and data
 * is parsed from the data text by JsonExchangeUtil.json2Bookmodels.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.BookManager;

import org.json.JSONException;

public class BookModelConverter extends BaseConverter<BookManager.ResultBookModel> {
    @Override
    public BookManager.ResultBookModel create() {
        return new BookManager.ResultBookModel();
    }

    @Override
    protected ConverterExtra<BookManager.ResultBookModel> getExra() {
        return new ConverterExtra<BookManager.ResultBookModel>() {
            @Override
            public void doExtra(byte[] orign, String holder, BookManager.ResultBookModel ret) throws JSONException {
                ret.data = JsonExchangeUtil.json2Bookmodels(holder);
            }
        };
    }
}
