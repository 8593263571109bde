/*
 * Converts the jsonObject string into MessageManager.ResultEMessages by handing it to
 * JsonExchangeUtil.json2MsgEnter.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.MessageManager;

import org.json.JSONException;

public class EMessageConverter extends BaseConverter<MessageManager.ResultEMessages> {
    @Override
    public MessageManager.ResultEMessages create() {
        return new MessageManager.ResultEMessages();
    }

    @Override
    protected ConverterExtra<MessageManager.ResultEMessages> getExra() {
        return new ConverterExtra<MessageManager.ResultEMessages>() {

            @Override
            public void doExtra(byte[] data, String jsonObject, MessageManager.ResultEMessages result) throws JSONException {
                // Only the jsonObject string is used here; the raw byte payload is ignored.
                result.data = JsonExchangeUtil.json2MsgEnter(jsonObject);

            }
        };
    }

}
