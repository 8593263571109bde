/*
 * Builds a trading-list result by letting Gson map the response string onto a list of
 * TradingListUtil, matching fields to JSON keys by name. It then reads the raw response bytes as a
 * JSON object only to take result.total as the record count. When that path is absent, it falls
 * back to the number of parsed items.
 */
package com.rennevel.sdk.converters;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.rennevel.sdk.datas.DataUtil;
import com.rennevel.sdk.managers.TransactionsManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TradingListConverter extends BaseConverter<TransactionsManager.ResultTradingList> {

	@Override
	public TransactionsManager.ResultTradingList create() {
		return new TransactionsManager.ResultTradingList();
	}

	@Override
	protected ConverterExtra<TransactionsManager.ResultTradingList> getExra() {
		return new ConverterExtra<TransactionsManager.ResultTradingList>() {
			
			@Override
			public void doExtra(byte[] respBytes, String respString,
					TransactionsManager.ResultTradingList result)
					throws JSONException {
				
				List<DataUtil.TradingListUtil> modelsinfo = new ArrayList<DataUtil.TradingListUtil>();
				Gson gson = new Gson();
				Type listType = new TypeToken<ArrayList<DataUtil.TradingListUtil>>(){}.getType();
				modelsinfo = gson.fromJson(respString, listType); 
				result.data = modelsinfo;
				String content = null;
				// Decoded with the platform default charset; non-object bytes make the next line
				// throw a JSONException out of doExtra, because that parse sits outside the try.
				content = new String(respBytes);
				JSONObject json = new JSONObject(content);
				try{
					result.total = json.getJSONObject("result").getInt("total");
				}catch(Exception e){
					e.printStackTrace();
					result.total = result.data.size();
				}
			}
		};
	}
}
