/*
 * Converts JSON object text into nested HashMaps and ArrayLists. jsonToMap parses with org.json,
 * then toMap walks each key and hands every value to toValue, which recurses into objects and
 * arrays, so the result holds no org.json container types.
 */
package com.ixriza.sdk.component.util;

import android.text.TextUtils;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * JSON text to plain Java collections.
 */
public class JsonUtil {

    /**
     * A JSON object as a map; nested objects become maps and arrays become lists. Empty or
     * malformed text gives an empty map.
     */
    public static Map<String, Object> jsonToMap(String json) {
        if (TextUtils.isEmpty(json)) {
            return new HashMap<>();
        }
        try {
            return toMap(new JSONObject(json));
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
            return new HashMap<>();
        }
    }

    private static Map<String, Object> toMap(JSONObject jsonObject) {
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            map.put(key, toValue(jsonObject.opt(key)));
        }
        return map;
    }

    private static Object toValue(Object value) {
        if (value instanceof JSONObject) {
            return toMap((JSONObject) value);
        }
        if (value instanceof JSONArray) {
            JSONArray array = (JSONArray) value;
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(toValue(array.opt(i)));
            }
            return list;
        }
        // JSON null arrives as the JSONObject.NULL sentinel, not Java null; mapping it to null
        // means {"a":null} yields a map where key a is present with a null value.
        if (value == JSONObject.NULL) {
            return null;
        }
        // Strings, booleans and numbers pass through as org.json parsed them.
        return value;
    }
}
