/*
 * Turns a trading-detail response into a list of TradingDetailUtil entries on the result. The
 * response is a JSON array of objects, each holding "key" and "value". doExtra walks the array in
 * order and calls isJson to decide, per entry, whether "value" is itself a JSON object. A plain
 * value keeps its key and text, while an object value keeps only the parsed object. create returns
 * a new, empty TransactionsManager.ResultTradingDetail.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.DataUtil;
import com.rennevel.sdk.managers.TransactionsManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradingDetailConverter extends BaseConverter<TransactionsManager.ResultTradingDetail> {

	@Override
	public TransactionsManager.ResultTradingDetail create() {
		return new TransactionsManager.ResultTradingDetail();
	}

	@Override
	protected ConverterExtra<TransactionsManager.ResultTradingDetail> getExra() {
		return new ConverterExtra<TransactionsManager.ResultTradingDetail>() {
			
			@Override
			public void doExtra(byte[] respBytes, String respString,
					TransactionsManager.ResultTradingDetail result)
					throws JSONException {
				
				// Entries are appended in array order, so data index i matches element i of the
				// response; an empty array yields an empty list, not null.
				List<DataUtil.TradingDetailUtil> data = new ArrayList<DataUtil.TradingDetailUtil>();
				JSONArray array = new JSONArray(respString);
				for(int i=0;i<array.length();i++){
					DataUtil.TradingDetailUtil tdu = new DataUtil.TradingDetailUtil();
					JSONObject json = (JSONObject) array.get(i);
					boolean isJosn = isJson(json.getString("value"));

					if(!isJosn){
						tdu.key =json.getString("key");
						tdu.value = json.getString("value");
						tdu.isJson = false;
					}else{
						tdu.json = json.getJSONObject("value");
						tdu.isJson = true;
					}
					data.add(tdu);
				}
				result.data = data;
			}
		};
	}

	/**
	 * Tests the text by attempting the parse: "abc" or array text such as "[1]" makes the
	 * constructor throw and returns false, while any JSON object text returns true.
	 */
	public boolean isJson(String value)
	{
		try {
			new JSONObject(value);
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
}
