/*
 * Builds DataUtil.ResultOrder holding exactly one Order, whose id and charge come from the first
 * element of the JSON array in jsonObject.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.DataUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderConverter extends BaseConverter<DataUtil.ResultOrder>
{

	@Override
	public DataUtil.ResultOrder create()
	{
		return new DataUtil.ResultOrder();
	}

	@Override
	protected ConverterExtra<DataUtil.ResultOrder> getExra()
	{
		return new ConverterExtra<DataUtil.ResultOrder>()
		{

			@Override
			public void doExtra(byte[] data, String jsonObject, DataUtil.ResultOrder result) throws JSONException
			{
				// Always yields a one-element list. An empty array or a missing id or charge
				// throws JSONException.
				result.data = new ArrayList<DataUtil.Order>();
				DataUtil.Order e = new DataUtil.Order();
				// The array text is parsed once for each field.
				e.id = new JSONArray(jsonObject).getJSONObject(0)
						.getString("id");
				e.charge = new JSONArray(jsonObject).getJSONObject(0)
						.getString("charge");
				result.data.add(e);
			}
		};
	}

}
