/*
 * Fills a LogInManager.ResultVUser by passing the full response string to
 * JsonExchangeUtil.json2VUser and storing what it returns as data. create returns a new, empty
 * result of that type, and no other field is set here.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.LogInManager;

import org.json.JSONException;

public class VUserConverter extends BaseConverter<LogInManager.ResultVUser> {

	@Override
	public LogInManager.ResultVUser create() {
		return new LogInManager.ResultVUser();
	}

	@Override
	protected ConverterExtra<LogInManager.ResultVUser> getExra() {
		return new ConverterExtra<LogInManager.ResultVUser>() {
			
			@Override
			public void doExtra(byte[] respBytes, String respString,
					LogInManager.ResultVUser result)
					throws JSONException {
				result.data = JsonExchangeUtil.json2VUser(respString);
			}
		};
	}
}
