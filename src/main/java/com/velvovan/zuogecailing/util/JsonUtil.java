/*
 * Parses a JSON array string into a list by converting each element into cls with Gson. Malformed
 * text makes JsonParser throw, and a root that is not an array makes getAsJsonArray throw
 * IllegalStateException. An empty array gives an empty list.
 */
package com.velvovan.zuogecailing.util;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.List;

public class JsonUtil {

    /**
     * JSON 数组字符串转为对象列表，格式不对时抛出异常
     */
    public static <T> List<T> jsonArrayStringToList(String json, Class<T> cls) {
        Gson gson = new Gson();
        List<T> list = new ArrayList<>();
        JsonArray array = JsonParser.parseString(json).getAsJsonArray();
        for (JsonElement element : array) {
            list.add(gson.fromJson(element, cls));
        }
        return list;
    }
}
