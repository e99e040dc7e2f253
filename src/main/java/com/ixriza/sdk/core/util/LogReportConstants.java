/*
 * Holds string constants for log reports, grouped as module names, extra-data keys, message names
 * and account event names. There is no logic, only literals. Because they are compile-time
 * constants, Java copies each value into every class that uses it, so changing a string here only
 * reaches other classes once they are recompiled.
 */
package com.ixriza.sdk.core.util;

public class LogReportConstants {
    //module
    public static final String MODULE_COMMON = "common";
    /**
     * Module names say which area a report belongs to; these entries sit in the same group as
     * common.
     */
    public static final String MODULE_AD = "ad";
    public static final String MODULE_API = "api";

    //extra key
    public static final String EXTRA_KEY_EXCEPTION = "exception";
    /**
     * Extra keys label the extra fields attached to a report, such as the exception, url, what and
     * where.
     */
    public static final String EXTRA_KEY_URL = "url";
    public static final String EXTRA_KEY_WHAT = "what";
    public static final String EXTRA_KEY_WHERE = "where";

    //message
    public static final String PUSH_TOKEN = "pushToken";
    /**
     * Message names identify the kind of event reported; each value is the exact string used, so
     * keep existing spellings unchanged or matching of earlier reports breaks.
     */
    public static final String EXIT_INFO= "exitInfo";
    public static final String REPORT_DEVICE_ID = "reportDeviceId";
    public static final String REPORT_PAY_FAILED = "reportPayFailed";
    public static final String SDK_CONFIG = "sdkConfig";
    public static final String SDK_SERVER_CONFIG = "sdkServerConig";
    public static final String H5_PRELOAD_FAILED = "h5PreloadFailed";
    public static final String SERVER_API_ERROR = "serverApiError";
    public static final String SERVER_API_PARSE_ERROR = "serverApiParseError";
    public static final String NETWORK_ERROR = "networkError";

    //account
    public static final String ACCOUNT_CACHE = "accountCache";
    /**
     * Account names pair client-side sign-in events (...Auth) with server-side ones
     * (...ServerAuth). WeChat and Huawei have only a server-side entry, and cache, parse and
     * create have no pair.
     */
    public static final String ACCOUNT_PARSE = "accountParse";
    public static final String ACCOUNT_CREATE = "accountCreate";
    public static final String ACCOUNT_GOOGLE_AUTH = "accountGoogleAuth";
    public static final String ACCOUNT_FACEBOOK_AUTH = "accountFacebookAuth";
    public static final String ACCOUNT_TWITTER_AUTH = "accountTwitterAuth";
    public static final String ACCOUNT_VK_AUTH = "accountVKAuth";
    public static final String ACCOUNT_QQ_AUTH = "accountQQAuth";
    public static final String ACCOUNT_WECHAT_SERVER_AUTH = "accountWechatServerAuth";
    public static final String ACCOUNT_GOOGLE_SERVER_AUTH = "accountGoogleServerAuth";
    public static final String ACCOUNT_FACEBOOK_SERVER_AUTH = "accountFacebookServerAuth";
    public static final String ACCOUNT_TWITTER_SERVER_AUTH = "accountTwitterServerAuth";
    public static final String ACCOUNT_VK_SERVER_AUTH = "accountVKServerAuth";
    public static final String ACCOUNT_QQ_SERVER_AUTH = "accountQQServerAuth";
    public static final String ACCOUNT_HUAWEI_SERVER_AUTH = "accountHuaweiServerAuth";
}
