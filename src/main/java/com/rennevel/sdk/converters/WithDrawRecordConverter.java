/*
 * Fills a ParkingShareManager.withDrawrecordResult by passing the whole response string to
 * JsonExchangeUtil.json2withDrawrecord and storing the returned value as data. create returns a
 * new instance of that result type. Nothing else on the result is set, so no count or total is
 * derived here.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.ParkingShareManager;

import org.json.JSONException;

public class WithDrawRecordConverter extends BaseConverter<ParkingShareManager.withDrawrecordResult> {

	@Override
	public ParkingShareManager.withDrawrecordResult create() {
		return new ParkingShareManager.withDrawrecordResult();
	}

	@Override
	protected ConverterExtra<ParkingShareManager.withDrawrecordResult> getExra() {
		return new ConverterExtra<ParkingShareManager.withDrawrecordResult>() {
			
			@Override
			public void doExtra(byte[] respBytes, String respString,
					ParkingShareManager.withDrawrecordResult result)
					throws JSONException {
				result.data = JsonExchangeUtil.json2withDrawrecord(respString);
			}
		};
	}
}
