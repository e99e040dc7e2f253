/*
 * Form-encodes text as UTF-8 for use in URLs, with a variant that turns the '+' produced for
 * spaces into "%20".
 */
package com.ixriza.sdk.social.util;

import android.text.TextUtils;
import android.util.Log;

import com.ixriza.sdk.component.logger.IxriZaLogger;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UrlEncodeUtil {
    /**
     * Null or empty input yields "". If encoding throws, the failure is logged as fatal together
     * with the input, and "" is returned.
     */
    public static String urlEncode(String message) {
        String content = "";
        if (TextUtils.isEmpty(message)) {
            return content;
        }
        try {
            content = URLEncoder.encode(message, "UTF-8");
        } catch (Throwable throwable) {
            Map<String, Object> map = new HashMap<>();
            map.put("message", message);
            IxriZaLogger.logFatal("common", throwable, map, "socialEncodeError", Log.getStackTraceString(throwable));
        }
        return content;
    }


    /*
     * Converts the spaces to %20
     * */
    public static String urlEncodeSpaces(String message) {
        String content = "";
        try {
            content = urlEncode(message);
            if (TextUtils.isEmpty(content)) {
                return "";
            }
            // URLEncoder writes a space as '+' and a literal plus as "%2B", so this replace
            // changes only spaces: "a b+c" becomes "a%20b%2Bc".
            return content.replace("+", "%20");
        } catch (Exception e) {
            Map<String, String> map = new HashMap<>();
            map.put("message", content);
            IxriZaLogger.logError("common", e, map);
            return message;
        }
    }
}
