/*
 * Fills a VisitManager.ResultVisitPic by passing the whole response string to
 * JsonExchangeUtil.json2VisitPic and storing its result as data. create returns a new, empty
 * instance, and unlike the other visit converters, no count is read.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.VisitManager;

import org.json.JSONException;

public class VisitPicConverter extends BaseConverter<VisitManager.ResultVisitPic> {

	@Override
	public VisitManager.ResultVisitPic create() {
		return new VisitManager.ResultVisitPic();
	}

	@Override
	protected ConverterExtra<VisitManager.ResultVisitPic> getExra() {
		return new ConverterExtra<VisitManager.ResultVisitPic>() {
			
			@Override
			public void doExtra(byte[] respBytes, String respString,
					VisitManager.ResultVisitPic result)
					throws JSONException {
				result.data = JsonExchangeUtil.json2VisitPic(respString);
			}
		};
	}
}
