/*
 * Turns a JSON array string into a list of the given class, converting one element at a time with
 * a single shared Gson instance.
 */
package com.rennevel.smarkparking.tools;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson 转换工具
 */
public class GsonUtil {

    private static final Gson gson = new Gson();

    /**
     * JSON 数组转成对象列表
     */
    public static <T> List<T> jsonToBeanList(String json, Class<T> clazz) {
        List<T> list = new ArrayList<T>();
        // Null or blank input gives an empty list instead of an exception.
        if (json == null || json.trim().length() == 0) {
            return list;
        }
        // Malformed JSON makes parseString throw JsonSyntaxException, and valid JSON that is not
        // an array makes getAsJsonArray throw IllegalStateException.
        JsonArray array = JsonParser.parseString(json).getAsJsonArray();
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, clazz));
        }
        return list;
    }
}
