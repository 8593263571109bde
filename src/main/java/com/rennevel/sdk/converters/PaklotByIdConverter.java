/*
 * Converts the jsonObject string into ModelPklotResult through
 * JsonExchangeUtil.json2ResultPaklotById.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.ParkingShareManager;

import org.json.JSONException;

public class PaklotByIdConverter extends BaseConverter<ParkingShareManager.ModelPklotResult>
{

	@Override
	public ParkingShareManager.ModelPklotResult create()
	{
		return new ParkingShareManager.ModelPklotResult();
	}

	@Override
	protected ConverterExtra<ParkingShareManager.ModelPklotResult> getExra()
	{
		return new ConverterExtra<ParkingShareManager.ModelPklotResult>()
			{
				@Override
				public void doExtra(byte[] data, String jsonObject,
						ParkingShareManager.ModelPklotResult result) throws JSONException
				{
					// The raw byte payload is not read; all fields come from jsonObject.
					result.data = JsonExchangeUtil
							.json2ResultPaklotById(jsonObject);
				}
			};
	}
}
