/*
 * Converts the jsonObject string into MemberCardsManager.ResultMemberCards through
 * JsonExchangeUtil.json2MCards.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.MemberCardsManager;

import org.json.JSONException;

public class MemberCardsConverters extends BaseConverter<MemberCardsManager.ResultMemberCards> {
    @Override
    public MemberCardsManager.ResultMemberCards create() {
        return new MemberCardsManager.ResultMemberCards();
    }

    @Override
    protected ConverterExtra<MemberCardsManager.ResultMemberCards> getExra() {
        return new ConverterExtra<MemberCardsManager.ResultMemberCards>() {

            @Override
            public void doExtra(byte[] data, String jsonObject, MemberCardsManager.ResultMemberCards result) throws JSONException {
                // Only jsonObject is used; the raw byte payload is ignored.
                result.data = JsonExchangeUtil.json2MCards(jsonObject);

            }
        };
    }

}
