/*
 * Converts a visit-management response. JsonExchangeUtil.json2VisitManage builds data from the
 * response string. The raw bytes, decoded with the default charset, are read as a JSON object to
 * take result.total as count. A missing path falls back to the list size instead.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.VisitManager;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitManageConverter extends BaseConverter<VisitManager.ResultVisitManage> {

	@Override
	public VisitManager.ResultVisitManage create() {
		return new VisitManager.ResultVisitManage();
	}

	@Override
	protected ConverterExtra<VisitManager.ResultVisitManage> getExra() {
		return new ConverterExtra<VisitManager.ResultVisitManage>() {
			
			@Override
			public void doExtra(byte[] respBytes, String respString,
					VisitManager.ResultVisitManage result)
					throws JSONException {
				
				String content = null;
				content = new String(respBytes);
				// Sits outside the try, so bytes that are not a JSON object stop doExtra with a
				// JSONException before data is assigned.
				JSONObject json = new JSONObject(content);
				result.data = JsonExchangeUtil.json2VisitManage(respString);
				try{
					result.count = json.getJSONObject("result")
							.getInt("total");
				}catch(Exception e){
					// Any failure reading "result" or "total" lands here; for example, four parsed
					// entries give a count of 4.
					e.printStackTrace();
					result.count =result.data.size();
				}
			}
		};
	}
}
