/*
 * Parses a push resource address into a map of its parameters, splitting the text after "://" at
 * each & that starts a new key.
 */
package com.ixriza.sdk.push.base.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 推送 custom 字段中的资源地址，形如 "res://action=xxx&data={...}"：scheme 之后为以 & 分隔的
 * key=value 参数。只有后面紧跟 "key=" 的 & 才作为分隔符，所以 data 中的 json 可以含有 &。
 */
public class PushResInfo {

    private static final String SCHEME_SEPARATOR = "://";
    /**
     * The lookahead matches an & only when a name and "=" follow it. For example,
     * "action=go&data={"a":1&b":2}" splits into "action=go" and "data={"a":1&b":2}", because the
     * quote after b stops the name.
     */
    private static final String PARAM_SEPARATOR = "&(?=[A-Za-z_][A-Za-z0-9_]*=)";

    private Map<String, String> params;

    /**
     * 不含 "://" 的字符串返回 null
     */
    public static PushResInfo parse(String resUrl) {
        if (TextUtils.isEmpty(resUrl)) {
            return null;
        }
        int index = resUrl.indexOf(SCHEME_SEPARATOR);
        if (index < 0) {
            return null;
        }
        PushResInfo pushResInfo = new PushResInfo();
        Map<String, String> params = new HashMap<>();
        String query = resUrl.substring(index + SCHEME_SEPARATOR.length());
        for (String pair : query.split(PARAM_SEPARATOR)) {
            int equalIndex = pair.indexOf('=');
            // A piece with no "=", or with "=" as its first character, is dropped. A value keeps
            // any later "=" signs, and a repeated key keeps its last value.
            if (equalIndex > 0) {
                params.put(pair.substring(0, equalIndex), pair.substring(equalIndex + 1));
            }
        }
        pushResInfo.params = params;
        return pushResInfo;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
