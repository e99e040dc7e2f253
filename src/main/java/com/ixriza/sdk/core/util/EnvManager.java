/*
 * Gives static readers for a fixed set of property keys, each backed by EnvUtil with a default, so
 * callers get an empty string, 0 or false when a key is unset. The one INSTANCE exists only
 * because the constructor is private, and every reader is static, so no call needs it.
 */
package com.ixriza.sdk.core.util;

import kotlin.jvm.JvmStatic;

public final class EnvManager {
    public static final String LOG_TAG_IXRIZA_CONSOLE = "log.tag.ixriza.console";
    public static final String LOG_TAG_IXRIZA_LOGCAT_RULE = "log.tag.ixriza.logcatrule";
    public static final String LOG_TAG_IXRIZA_LOGCAT_TIMING = "log.tag.ixriza.logcat.timing";
    public static final String LOG_TAG_IXRIZA_OAID = "log.tag.ixriza.oaid";
    public static final String LOG_TAG_IXRIZA_PKG = "log.tag.ixriza.pkg";
    public static final String LOG_TAG_IXRIZA_SDK_ENV = "log.tag.ixriza.sdkenv";
    /**
     * The only instance, since the private constructor blocks others; the static readers never
     * touch it.
     */
    public static final EnvManager INSTANCE = new EnvManager();

    private EnvManager() {
    }

    /**
     * Reads the value of log.tag.ixriza.logcatrule. This is a custom flag(tag)
     * for the IxriZa SDK logcat rule
     * @return the value for log.tag.ixriza.logcatrule system property, or "" if unset
     */
    @JvmStatic
    public static final String getLogcatRule() {
        String string = EnvUtil.getString(LOG_TAG_IXRIZA_LOGCAT_RULE, "");
        // EnvUtil.getString can still hand back null, so this check makes sure callers always
        // receive a non-null string.
        return string != null ? string : "";
    }

    @JvmStatic
    public static final int getLogcatUploadTiming() {
        // Returns 0 when the key is unset, so callers must treat 0 as the value for no timing
        // configured.
        return EnvUtil.getInt(LOG_TAG_IXRIZA_LOGCAT_TIMING, 0);
    }

    /**
     * Reads string value of log.tag.ixriza.oaid. This is a custom flag(tag)
     * holding the OAID test config
     * @return string value of log.tag.ixriza.oaid system property, or "" if unset
     */
    @JvmStatic
    public static final String getOaidTestConfig() {
        String string = EnvUtil.getString(LOG_TAG_IXRIZA_OAID, "");
        // Same null guard as the logcat rule reader, so an unset key gives "" rather than null.
        return string != null ? string : "";
    }

    /**
     * Reads string value of log.tag.ixriza.sdkenv. This is a custom flag(tag)
     * @return string value of log.tag.ixriza.sdkenv system property, or "" if unset
     */
    @JvmStatic
    public static final String getSdkEnvironment() {
        String string = EnvUtil.getString(LOG_TAG_IXRIZA_SDK_ENV, "");
        return string != null ? string : "";
    }

    /**
     * Reads the boolean value of log.tag.ixriza.console. This is a custom flag(tag)
     * for controlling console logging for IxriZa SDK
     * @return true if `log.tag.ixriza.console` is true otherwise false
     */
    @JvmStatic
    public static final boolean isConsoleLogEnabled() {
        // False is the default, so console logging stays off unless the key is present and reads
        // true.
        return EnvUtil.getBoolean(LOG_TAG_IXRIZA_CONSOLE, false);
    }
}
