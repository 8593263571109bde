/*
 * Converts a response into a ResultAD: BaseConverter fills the code and message, then this extra
 * step parses the result's data text with JsonExchangeUtil.json2ADs, and any parse exception is
 * caught in BaseConverter.converter.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.BannerManager;

import org.json.JSONException;

public class ADConverter extends BaseConverter<BannerManager.ResultAD> {
    @Override
    public BannerManager.ResultAD create() {
        return new BannerManager.ResultAD();
    }

    @Override
    protected ConverterExtra<BannerManager.ResultAD> getExra() {
        return new ConverterExtra<BannerManager.ResultAD>() {
            @Override
            public void doExtra(byte[] orign, String holder, BannerManager.ResultAD ret) throws JSONException {
                ret.data = JsonExchangeUtil.json2ADs(holder);
            }
        };
    }
}
