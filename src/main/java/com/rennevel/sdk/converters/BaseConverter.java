/*
 * Shared skeleton for the response converters. Each subclass supplies a fresh result through
 * create and an optional extra step through getExra. converter fills the common fields from a body
 * shaped like {"result":{"retcode":..,"message":..,"data":..}} and passes the data part to that
 * step, while err builds a failed result without parsing.
 */
package com.rennevel.sdk.converters;

import com.rennevel.sdk.LogTool;
import com.rennevel.sdk.datas.Result;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 转换json，需要添加基础的转换 ，以及额外的转换
 */

public abstract class BaseConverter<T extends Result> {
    /**
     * 额外转换器，比如BookModel 和 Bookrecord的 Data部分，需要单独转换
     * @param <T>
     */
    protected interface ConverterExtra<T extends Result>{
        /**
         * @param orign 原始数据
         * @param holder   原始数据中 result 下的 data 部分
         * @param ret  返回数据
         * @throws JSONException
         */
        public void doExtra(byte[] orign,String holder,T ret) throws JSONException;

    }


    public abstract T create();

    private ConverterExtra<T> extra;
    public  BaseConverter()
    {
        // getExra runs once, from the base constructor, so a subclass implementation must not
        // depend on its own instance fields, which are not set yet at this point.
        extra = getExra();
    }

    protected abstract ConverterExtra<T> getExra();
    /**
     * @param responseCode 原始的返回码
     * @param body  原始的返回值 json字符串
     */
    public T converter(int responseCode,byte[] body) {
        T ret = create();
        ret.origin.body = body;
        ret.origin.responseCode = responseCode;
        // Every failure is swallowed: for {"result":{"retcode":0,"message":"ok"}}, which has no
        // data key, retCode 0 and message "ok" stay set and the extra step is skipped, while a
        // null body leaves only origin filled.
        try {
            String s = new String(body);
            LogTool.d("BaseConverter", "convert from s " + s);
            JSONObject jRet = new JSONObject(s);
            ret.retCode = jRet.getJSONObject("result").getInt("retcode");

            LogTool.d("BaseConverter", "convert from s " + s);
            ret.message =jRet.getJSONObject("result").getString("message");
            // Android's getString returns an array or object value as its JSON text, and that text
            // is the holder each subclass parses.
            if(extra != null)
                extra.doExtra(body,jRet.getJSONObject("result").getString("data"),ret);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     *
     * @param responseCode 原始的错误码
     * @param body  原始的错误数据
     */
    public T err(int responseCode, byte[] body) {
        T ret = create();
        ret.origin.body = body;
        ret.origin.responseCode = responseCode;
        ret.retCode = Result.RETCODE_REQUEST_FAIL;
        // A null body leaves message at its default.
        if(body != null)
        ret.message = new String(body);
        return ret;
    }
}
