/*
 * Stand-in for the Aliyun Log Service (SLS) Android SDK: the user fields attached to each log.
 */
package com.aliyun.sls.android.core.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserInfo {
    public String uid;
    public String channel;
    public final Map<String, String> ext = new LinkedHashMap<>();

    public void addExt(String key, String value) {
        ext.put(key, value);
    }
}
