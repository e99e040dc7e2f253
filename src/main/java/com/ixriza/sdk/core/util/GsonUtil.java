package com.ixriza.sdk.core.util;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.component.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * JSON conversions shared by the SDK. A text that is not valid JSON gives null (fromJsonStr) or
 * an empty map (parseToMap), and the failure is logged.
 */
public class GsonUtil {

    private static final Gson GSON = new Gson();

    /** Keeps whole numbers as Long, so 24 stays 24 and not 24.0 in the maps handed on. */
    private static final Gson MAP_GSON = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();

    public static String toJsonStr(Object object) {
        return GSON.toJson(object);
    }

    public static <T> T fromJsonStr(String json, Class<T> clazz) {
        try {
            return GSON.fromJson(json, clazz);
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
            return null;
        }
    }

    /**
     * A map of a JSON object given as text, or of any other object through its JSON form.
     */
    public static Map<String, Object> parseToMap(Object source) {
        String json = source == null || source instanceof String ? (String) source : toJsonStr(source);
        return toMap(MAP_GSON, json);
    }

    /** The same with Gson's default types: every number is a Double. */
    public static Map<String, Object> parseToMapWithTypeToken(String json) {
        return toMap(GSON, json);
    }

    private static Map<String, Object> toMap(Gson gson, String json) {
        if (TextUtils.isEmpty(json)) {
            return new HashMap<>();
        }
        try {
            Map<String, Object> map = gson.fromJson(json, new TypeToken<HashMap<String, Object>>() { }.getType());
            return map == null ? new HashMap<>() : map;
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
            return new HashMap<>();
        }
    }

    public static JsonObject parseToJsonObject(String json) {
        return JsonParser.parseString(json).getAsJsonObject();
    }

    /** Undoes the escaping of quotes in a JSON text that was itself sent as a string value. */
    public static String escape(String json) {
        return json == null ? "" : json.replace("\\\"", "\"");
    }
}
