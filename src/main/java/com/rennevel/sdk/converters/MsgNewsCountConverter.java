/*
 * Takes the first newscount from result.data in the raw byte payload and stores -1 whenever that
 * path cannot be read.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.managers.MessageManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgNewsCountConverter extends BaseConverter<MessageManager.ResultMsgCount> {

    @Override
    public MessageManager.ResultMsgCount create() {
        return new MessageManager.ResultMsgCount();
    }

    @Override
    protected ConverterExtra<MessageManager.ResultMsgCount> getExra() {
        return new ConverterExtra<MessageManager.ResultMsgCount>() {

            @Override
            public void doExtra(byte[] data, String jsonObject, MessageManager.ResultMsgCount result) throws JSONException {
                // The raw payload is parsed outside the try, so bytes that are not a JSON object
                // still throw JSONException.
                String dataAll = new String(data);
                JSONObject jsonObj = new JSONObject(dataAll);
                // A missing result, a missing data array, an empty array or a missing newscount
                // all give count = -1. This keeps a failed read apart from a real zero. Only the
                // first array element is read.
                try {
                    JSONObject jObj = jsonObj.getJSONObject("result");
                    JSONArray array = jObj.getJSONArray("data");
                    result.count = array.getJSONObject(0).getInt("newscount");
                } catch (Exception e) {
                    e.printStackTrace();
                    result.count = -1;
                }

            }
        };
    }

}
