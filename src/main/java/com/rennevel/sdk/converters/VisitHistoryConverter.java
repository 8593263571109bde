/*
 * Converts a visit-history response into data and count. The list comes from
 * JsonExchangeUtil.json2VisitHistories applied to the response string. The raw bytes are parsed
 * again as a JSON object only to read result.total into count. If that total cannot be read, count
 * falls back to the size of the parsed list.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.VisitManager;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitHistoryConverter extends BaseConverter<VisitManager.ResultVisitHistory> {

	@Override
	public VisitManager.ResultVisitHistory create() {
		return new VisitManager.ResultVisitHistory();
	}

	@Override
	protected ConverterExtra<VisitManager.ResultVisitHistory> getExra() {
		return new ConverterExtra<VisitManager.ResultVisitHistory>() {
			
			@Override
			public void doExtra(byte[] respBytes, String respString,
					VisitManager.ResultVisitHistory result)
					throws JSONException {
				
				String content = null;
				content = new String(respBytes);
				// This parse runs before the list is built and outside the try, so non-object
				// bytes end doExtra with a JSONException and leave data unset.
				JSONObject json = new JSONObject(content);
				result.data = JsonExchangeUtil.json2VisitHistories(respString);
				try{
					result.count = json.getJSONObject("result")
							.getInt("total");
				}catch(Exception e){
					e.printStackTrace();
					result.count = result.data.size();
				}
			}
		};
	}
}
