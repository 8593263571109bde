/*
 * Converts the jsonObject string into opinionlistResult through JsonExchangeUtil.json2opinionlist.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.ParkingShareManager;

import org.json.JSONException;

public class OpinionlistConverter extends BaseConverter<ParkingShareManager.opinionlistResult>
{

	@Override
	public ParkingShareManager.opinionlistResult create()
	{
		return new ParkingShareManager.opinionlistResult();
	}

	@Override
	protected ConverterExtra<ParkingShareManager.opinionlistResult> getExra()
	{
		return new ConverterExtra<ParkingShareManager.opinionlistResult>()
			{
				@Override
				public void doExtra(byte[] data, String jsonObject,
						ParkingShareManager.opinionlistResult result) throws JSONException
				{
					// Only jsonObject is used; the raw byte payload is ignored.
					result.data = JsonExchangeUtil
							.json2opinionlist(jsonObject);
				}
			};
	}
}
