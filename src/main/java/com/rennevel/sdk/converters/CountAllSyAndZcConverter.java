/*
 * Builds TransactionsManager.ResultCreateTran by having Gson read the jsonObject string as a list
 * of DataUtil.CreateTranUtil.
 */
package com.rennevel.sdk.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennevel.sdk.datas.DataUtil;
import com.rennevel.sdk.managers.TransactionsManager;

import java.util.ArrayList;

import org.json.JSONException;

public class CountAllSyAndZcConverter extends BaseConverter<TransactionsManager.ResultCreateTran> {
    @Override
    public TransactionsManager.ResultCreateTran create() {
        return new TransactionsManager.ResultCreateTran();
    }

    @Override
    protected ConverterExtra<TransactionsManager.ResultCreateTran> getExra() {
        return new ConverterExtra<TransactionsManager.ResultCreateTran>() {
            @Override
            public void doExtra(byte[] data, String jsonObject, TransactionsManager.ResultCreateTran result) throws JSONException {
                // The empty list is replaced at once. result.data ends up as whatever Gson
                // returns, which is null for a null or empty string.
                result.data = new ArrayList<DataUtil.CreateTranUtil>();
                // The anonymous TypeToken subclass keeps the element type, so the elements become
                // CreateTranUtil objects rather than generic maps.
                result.data = new Gson().fromJson(jsonObject, new TypeToken<ArrayList<DataUtil.CreateTranUtil>>() {
                }.getType());
            }
        };
    }
}
