/*
 * Builds ResultDiscountCoupon. The coupon list comes from the jsonObject string through
 * JsonExchangeUtil, and the total comes from result.total in the raw byte payload, with the list
 * size used when that field is missing.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.datas.JsonExchangeUtil;
import com.rennevel.sdk.managers.DisCouponManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DiscountCouponConverter extends BaseConverter<DisCouponManager.ResultDiscountCoupon> {
    @Override
    public DisCouponManager.ResultDiscountCoupon create() {
        return new DisCouponManager.ResultDiscountCoupon();
    }

    @Override
    protected ConverterExtra<DisCouponManager.ResultDiscountCoupon> getExra() {
        return new ConverterExtra<DisCouponManager.ResultDiscountCoupon>() {

            @Override
            public void doExtra(byte[] data, String jsonObject, DisCouponManager.ResultDiscountCoupon result) throws JSONException {
                String dataAll = new String(data);
                JSONObject jsonObj = new JSONObject(dataAll);
                // The list is parsed before the total is read so that the fallback below can use
                // its size.
                result.data = JsonExchangeUtil.json2DiscountCoupon(jsonObject);
                // A missing result object or total key does not fail the conversion. For example,
                // three parsed coupons and no total give total = 3. A raw payload that is not
                // valid JSON still throws, because it is parsed outside this try.
                try {
                    JSONObject jObj = jsonObj.getJSONObject("result");
                    result.total = jObj.getInt("total");
                } catch (Exception e) {
                    e.printStackTrace();
                    result.total = result.data.size();
                }

            }
        };
    }

}
