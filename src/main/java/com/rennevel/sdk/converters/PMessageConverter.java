/*
 * Builds ResultPMessages. The message list is parsed from jsonObject by JsonExchangeUtil, and
 * count is taken from result.total in the raw byte payload, falling back to the list size.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.MessageManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PMessageConverter extends BaseConverter<MessageManager.ResultPMessages> {
    @Override
    public MessageManager.ResultPMessages create() {
        return new MessageManager.ResultPMessages();
    }

    @Override
    protected ConverterExtra<MessageManager.ResultPMessages> getExra() {
        return new ConverterExtra<MessageManager.ResultPMessages>() {

            @Override
            public void doExtra(byte[] data, String jsonObject, MessageManager.ResultPMessages result) throws JSONException {
                String dataAll = new String(data);
                JSONObject jsonObj = new JSONObject(dataAll);
                // Parsed before the total so that the fallback count can use the list size.
                result.data = JsonExchangeUtil.json2MsgPmessage(jsonObject);
                // A missing result or total is absorbed; for example, 7 parsed messages give count
                // = 7.
                try {
                    JSONObject jObj = jsonObj.getJSONObject("result");
                    result.count = jObj.getInt("total");
                } catch (Exception e) {
                    e.printStackTrace();
                    result.count = result.data.size();
                }

            }
        };
    }

}
