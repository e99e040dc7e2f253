package com.ixriza.sdk.component.http.util;

/**
 * HTTP helpers.
 */
public class Util {

    /**
     * Unix time in whole seconds, as sent in request parameters.
     */
    public static long getCurrentTimeBySecond() {
        return System.currentTimeMillis() / 1000;
    }
}
