/*
 * Converts a response into a ResultBanner: the common fields come from BaseConverter, and data is
 * parsed from the data text by JsonExchangeUtil.json2Banners.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.BannerManager;

import org.json.JSONException;

public class BannerConverter extends BaseConverter<BannerManager.ResultBanner> {
    @Override
    public BannerManager.ResultBanner create() {
        return new BannerManager.ResultBanner();
    }

    @Override
    protected ConverterExtra<BannerManager.ResultBanner> getExra() {
        return new ConverterExtra<BannerManager.ResultBanner>() {
            @Override
            public void doExtra(byte[] orign, String holder, BannerManager.ResultBanner ret) throws JSONException {
                ret.data = JsonExchangeUtil.json2Banners(holder);
            }
        };
    }
}
