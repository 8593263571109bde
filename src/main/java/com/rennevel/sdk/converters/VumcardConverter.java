/*
 * Converts a Vumcard response into data and count. JsonExchangeUtil.json2Vumcards builds data from
 * the response string. The raw bytes are separately parsed as a JSON object to read result.total
 * into count. When that value is missing, count falls back to the number of parsed items.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.MonthCardManager;

import org.json.JSONException;
import org.json.JSONObject;

public class VumcardConverter extends BaseConverter<MonthCardManager.ResultVumcard> {

	@Override
	public MonthCardManager.ResultVumcard create() {
		return new MonthCardManager.ResultVumcard();
	}

	@Override
	protected ConverterExtra<MonthCardManager.ResultVumcard> getExra() {
		return new ConverterExtra<MonthCardManager.ResultVumcard>() {
			
			@Override
			public void doExtra(byte[] respBytes, String respString,
					MonthCardManager.ResultVumcard result)
					throws JSONException {
				
				String content = null;
				content = new String(respBytes);
				// Parsed before data is built and outside the try, so a non-object body ends
				// doExtra with a JSONException and data stays unset.
				JSONObject json = new JSONObject(content);
				result.data = JsonExchangeUtil.json2Vumcards(respString);
				try{
					result.count = json.getJSONObject("result")
							.getInt("total");
				}catch(Exception e){
					// Fallback path: with no readable total, for example, two parsed cards give a
					// count of 2.
					e.printStackTrace();
					result.count =result.data.size();
				}
			}
		};
	}
}
