/*
 * Converts a book-record response: data is parsed by JsonExchangeUtil.json2Bookrecords, and total
 * is read from result.total in the original body.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.BookManager;

import org.json.JSONException;
import org.json.JSONObject;

public class BookRecordConverter extends BaseConverter<BookManager.ResultBookRecord> {
    @Override
    public BookManager.ResultBookRecord create() {
        return new BookManager.ResultBookRecord();
    }

    @Override
    protected ConverterExtra<BookManager.ResultBookRecord> getExra() {
        return new ConverterExtra<BookManager.ResultBookRecord>() {
            @Override
            public void doExtra(byte[] orign, String holder, BookManager.ResultBookRecord ret) throws JSONException {
                // The whole body is parsed again because holder carries only the data part, not
                // the total.
                String s = new String(orign);
                JSONObject obj  = new JSONObject(s);
                ret.data =JsonExchangeUtil.json2Bookrecords(holder);
                try {
                    // If total is absent or not numeric, the record count is used instead, so
                    // three parsed records with no total give total 3.
                    ret.total = obj.getJSONObject("result").getInt("total");
                }catch (Exception e){
                    e.printStackTrace();
                    ret.total = ret.data.size();
                }
            }
        };
    }
}
