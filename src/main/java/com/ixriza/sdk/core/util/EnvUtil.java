/*
 * Reads Android system properties through reflection and uses two of them to switch on console
 * logging or report whether logcat collection is enabled.
 */
package com.ixriza.sdk.core.util;

import com.ixriza.sdk.component.util.LogUtil;

import java.lang.reflect.Method;

/**
 * 通过系统属性读取环境配置。
 */
public class EnvUtil {

    /**
     * Only a value that parses to exactly 1 turns the console on; an empty or non-numeric value
     * throws and leaves it off. This method never turns the console off.
     */
    public static void enableLogConsole() {
        boolean enabled = false;
        try {
            int p = Integer.parseInt(EnvUtil.getProp("log.tag.ixriza.console"));
            enabled = (1 == p);
        } catch (Exception e) {
            //ignored
        }

        if(enabled) {
            LogUtil.enableConsole(enabled);
        }
    }

    /**
     * Accepts "1" or a case-insensitive "true"; anything else, including "", yields false.
     */
    public static boolean isLogcatCollectorEnabledFromProp() {
        try {
            String value = getProp("log.tag.ixriza.logcat");
            return "1".equals(value) || "true".equalsIgnoreCase(value);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Calls SystemProperties.get(key, "") reflectively; any failure, such as the class being
     * absent, returns "".
     */
    public static String getProp(String key) {
        String ret = "";
        try {
            Class<?> spCls = Class.forName("android.os.SystemProperties");
            Method method = spCls.getMethod("get", new Class[]{String.class, String.class});
            ret = (String) method.invoke(null, new Object[]{key, ""});
            LogUtil.d("Util", "getProp:" + key + "=" + ret);
        } catch (Exception e) {
            return "";
        }
        return ret;
    }

}
