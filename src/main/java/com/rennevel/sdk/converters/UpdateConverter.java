/*
 * Fills an update result by passing the whole response string to JsonExchangeUtil.json2UpdateInfo
 * and storing its return value as data. create returns a new, empty BannerManager.ResultUpdate,
 * and doExtra sets nothing else on it.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.BannerManager;

import org.json.JSONException;

public class UpdateConverter extends BaseConverter<BannerManager.ResultUpdate> {

	@Override
	public BannerManager.ResultUpdate create() {
		return new BannerManager.ResultUpdate();
	}

	@Override
	protected ConverterExtra<BannerManager.ResultUpdate> getExra() {
		return new ConverterExtra<BannerManager.ResultUpdate>() {
			
			@Override
			public void doExtra(byte[] respBytes, String respString,
					BannerManager.ResultUpdate result)
					throws JSONException {
				result.data = JsonExchangeUtil.json2UpdateInfo(respString);
			}
		};
	}
}
