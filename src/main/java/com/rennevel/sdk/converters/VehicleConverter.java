/*
 * Fills a CarsManager.ResultVehicle by handing the full response string to
 * JsonExchangeUtil.json2Vehicle and keeping its return value as data. create returns a new, empty
 * result of that type, and no count is derived.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.CarsManager;

import org.json.JSONException;

public class VehicleConverter extends BaseConverter<CarsManager.ResultVehicle> {

	@Override
	public CarsManager.ResultVehicle create() {
		return new CarsManager.ResultVehicle();
	}

	@Override
	protected ConverterExtra<CarsManager.ResultVehicle> getExra() {
		return new ConverterExtra<CarsManager.ResultVehicle>() {
			
			@Override
			public void doExtra(byte[] respBytes, String respString,
					CarsManager.ResultVehicle result)
					throws JSONException {
				result.data = JsonExchangeUtil.json2Vehicle(respString);
			}
		};
	}
}
