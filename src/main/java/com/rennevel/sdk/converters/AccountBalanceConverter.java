/*
 * Converts a response into a ResultAccountBalance whose data comes from
 * JsonExchangeUtil.json2AccountBalance on the data text. A JSONException there is caught in
 * BaseConverter.converter, which leaves data unset while retCode and message stay filled.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.RechargeManager;

import org.json.JSONException;

public class AccountBalanceConverter extends BaseConverter<RechargeManager.ResultAccountBalance> {
    @Override
    public RechargeManager.ResultAccountBalance create() {
        return new RechargeManager.ResultAccountBalance();
    }

    @Override
    protected ConverterExtra<RechargeManager.ResultAccountBalance> getExra() {
        return new ConverterExtra<RechargeManager.ResultAccountBalance>() {
            @Override
            public void doExtra(byte[] orign, String holder, RechargeManager.ResultAccountBalance ret) throws JSONException {
                ret.data = JsonExchangeUtil.json2AccountBalance(holder);
            }
        };
    }
}
