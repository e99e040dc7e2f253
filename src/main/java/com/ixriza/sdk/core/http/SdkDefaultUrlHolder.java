/*
 * Holds the base addresses and hosts the SDK's HTTP layer builds requests from, as package-private
 * static strings filled in once when the class is first initialized. The static block asks
 * IxriZaCore for the current OneMTSDKHttpEnvironment and takes one of four branches, each of which
 * assigns every field from UrlResolver.resolve. Because the choice is made during class
 * initialization, the environment must already be set before any code in this package first
 * touches one of these fields. The class cannot be instantiated, so its only use is reading the
 * fields directly.
 */
package com.ixriza.sdk.core.http;

import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.UrlResolver;

/*package*/final class SdkDefaultUrlHolder {
    /**
     * Package-private and non-final, like every field here: the static block is the only writer in
     * this class, but any class in the same package may reassign it, and later readers see
     * whatever value was stored last.
     */
    static String BASE_SDK_COMMON_URL;

    static String BASE_USER_CENTER_URL;

    static String BASE_AD_URL;

    static String BASE_PUSH_URL;

    static String BASE_COMMUNITY_H5_URL;

    static String BASE_FAQ_H5_URL;

    static String BASE_GAME_SUPPORT_URL;

    static String BASE_COMMUNITY_URL;

    static String BASE_FAQ_URL;

    static String BASE_AVATAR_URL;

    static String BASE_VOICE_URL;

    static String BASE_BILLING_URL;

    static String RVW_BILLING_URL;

    static String BASE_PAY_URL;

    static String BASE_PAY_WEB_URL;
    /**
     * Declared with no blank line before it, yet it is an ordinary member of the same set: each of
     * the four branches below assigns it.
     */
    static String BASE_KAFKA_REPORT_URL;

    static String BASE_DATA_REPORT_URL;

    static String BASE_CTK_REPORT_URL;

    static String BASE_LOG_REPORT_URL;

    static String BASE_WEB_API_URL;

    static String BASE_ADVERT_URL;

    static String BASE_AVATAR_PREFIX_URL;

    static String BASE_IMAGE_URL;

    //long link host by http
    static String LONGLINK_WEB_URL;
    /**
     * Grouped with LONGLINK_WEB_URL under the comment above; the two are assigned separately and
     * may hold different values.
     */
    static String LONGLINK_HOST;

    static String AUTH_CN;

    //file Upload
    static String COMMON_UPLOAD;

    //billing server
    static String BILLING_SERVER;

    //Version
    static String VS;

    //im
    static String BASE_IM_URL;

    /**
     * Last of the 31 fields; each branch below assigns all of them in declaration order, so a
     * newly added field needs a line in every branch, or it stays null in the environments whose
     * branch lacks it.
     */
    static String BASE_H5_API_URL;

    static{
        // Read exactly once, under the JVM's class-initialization lock, so concurrent first
        // accesses do not run this block twice; if the call throws, initialization fails with
        // ExceptionInInitializerError and later uses of the class fail with NoClassDefFoundError.
        OneMTSDKHttpEnvironment httpEnvironment = IxriZaCore.getHttpEnvironment();
        //初始化 BaseUrl
        if(httpEnvironment == OneMTSDKHttpEnvironment.DEV){
            // The DEV branch; the comparisons use ==, which is reliable for enum constants, and
            // each one resolves its value through UrlResolver independently of the others.
            BASE_SDK_COMMON_URL = UrlResolver.resolve("", "") ;
            BASE_USER_CENTER_URL  = UrlResolver.resolve("", "") ;
            BASE_AD_URL  = UrlResolver.resolve("", "") ;
            BASE_PUSH_URL  = UrlResolver.resolve("", "") ;
            BASE_COMMUNITY_H5_URL  = UrlResolver.resolve("", "") ;
            BASE_FAQ_H5_URL  = UrlResolver.resolve("", "") ;
            BASE_GAME_SUPPORT_URL  = UrlResolver.resolve("", "") ;
            BASE_COMMUNITY_URL  = UrlResolver.resolve("", "") ;
            BASE_FAQ_URL  = UrlResolver.resolve("", "") ;
            BASE_AVATAR_URL  = UrlResolver.resolve("", "") ;
            BASE_VOICE_URL  = UrlResolver.resolve("", "") ;
            BASE_BILLING_URL  = UrlResolver.resolve("", "") ;
            RVW_BILLING_URL  = UrlResolver.resolve("", "") ;
            BASE_PAY_URL  = UrlResolver.resolve("", "") ;
            BASE_PAY_WEB_URL  = UrlResolver.resolve("", "") ;
            BASE_KAFKA_REPORT_URL  = UrlResolver.resolve("", "") ;
            BASE_DATA_REPORT_URL  = UrlResolver.resolve("", "") ;
            BASE_CTK_REPORT_URL  = UrlResolver.resolve("", "") ;
            BASE_LOG_REPORT_URL  = UrlResolver.resolve("", "") ;
            BASE_WEB_API_URL  = UrlResolver.resolve("", "") ;
            BASE_ADVERT_URL  = UrlResolver.resolve("", "") ;
            BASE_AVATAR_PREFIX_URL  = UrlResolver.resolve("", "") ;
            BASE_IMAGE_URL  = UrlResolver.resolve("", "") ;
            LONGLINK_WEB_URL  = UrlResolver.resolve("", "") ;
            LONGLINK_HOST  = UrlResolver.resolve("", "") ;
            AUTH_CN  = UrlResolver.resolve("", "") ;
            COMMON_UPLOAD  = UrlResolver.resolve("", "") ;
            BILLING_SERVER  = UrlResolver.resolve("", "") ;
            VS  = UrlResolver.resolve("", "") ;
            BASE_IM_URL  = UrlResolver.resolve("", "") ;
            BASE_H5_API_URL  = UrlResolver.resolve("", "") ;
        }else if(httpEnvironment == OneMTSDKHttpEnvironment.DEBUG){
            // The DEBUG branch, reached only when the environment is not DEV; it assigns the same
            // 31 fields in the same order as the branch above.
            BASE_SDK_COMMON_URL = UrlResolver.resolve("", "") ;
            BASE_USER_CENTER_URL  = UrlResolver.resolve("", "") ;
            BASE_AD_URL  = UrlResolver.resolve("", "") ;
            BASE_PUSH_URL  = UrlResolver.resolve("", "") ;
            BASE_COMMUNITY_H5_URL  = UrlResolver.resolve("", "") ;
            BASE_FAQ_H5_URL  = UrlResolver.resolve("", "") ;
            BASE_GAME_SUPPORT_URL  = UrlResolver.resolve("", "") ;
            BASE_COMMUNITY_URL  = UrlResolver.resolve("", "") ;
            BASE_FAQ_URL  = UrlResolver.resolve("", "") ;
            BASE_AVATAR_URL  = UrlResolver.resolve("", "") ;
            BASE_VOICE_URL  = UrlResolver.resolve("", "") ;
            BASE_BILLING_URL  = UrlResolver.resolve("", "") ;
            RVW_BILLING_URL  = UrlResolver.resolve("", "") ;
            BASE_PAY_URL  = UrlResolver.resolve("", "") ;
            BASE_PAY_WEB_URL  = UrlResolver.resolve("", "") ;
            BASE_KAFKA_REPORT_URL  = UrlResolver.resolve("", "") ;
            BASE_DATA_REPORT_URL  = UrlResolver.resolve("", "") ;
            BASE_CTK_REPORT_URL  = UrlResolver.resolve("", "") ;
            BASE_LOG_REPORT_URL  = UrlResolver.resolve("", "") ;
            BASE_WEB_API_URL  = UrlResolver.resolve("", "") ;
            BASE_ADVERT_URL  = UrlResolver.resolve("", "") ;
            BASE_AVATAR_PREFIX_URL  = UrlResolver.resolve("", "") ;
            BASE_IMAGE_URL  = UrlResolver.resolve("", "") ;
            LONGLINK_WEB_URL  = UrlResolver.resolve("", "") ;
            LONGLINK_HOST  = UrlResolver.resolve("", "") ;
            AUTH_CN  = UrlResolver.resolve("", "") ;
            COMMON_UPLOAD  = UrlResolver.resolve("", "") ;
            BILLING_SERVER  = UrlResolver.resolve("", "") ;
            VS  = UrlResolver.resolve("", "") ;
            BASE_IM_URL  = UrlResolver.resolve("", "") ;
            BASE_H5_API_URL  = UrlResolver.resolve("", "") ;
        }else if(httpEnvironment == OneMTSDKHttpEnvironment.BETA){
            // The BETA branch, checked third; as with the branches above, a match here skips every
            // later comparison, so exactly one branch runs.
            BASE_SDK_COMMON_URL = UrlResolver.resolve("", "") ;
            BASE_USER_CENTER_URL  = UrlResolver.resolve("", "") ;
            BASE_AD_URL  = UrlResolver.resolve("", "") ;
            BASE_PUSH_URL  = UrlResolver.resolve("", "") ;
            BASE_COMMUNITY_H5_URL  = UrlResolver.resolve("", "") ;
            BASE_FAQ_H5_URL  = UrlResolver.resolve("", "") ;
            BASE_GAME_SUPPORT_URL  = UrlResolver.resolve("", "") ;
            BASE_COMMUNITY_URL  = UrlResolver.resolve("", "") ;
            BASE_FAQ_URL  = UrlResolver.resolve("", "") ;
            BASE_AVATAR_URL  = UrlResolver.resolve("", "") ;
            BASE_VOICE_URL  = UrlResolver.resolve("", "") ;
            BASE_BILLING_URL  = UrlResolver.resolve("", "") ;
            RVW_BILLING_URL  = UrlResolver.resolve("", "") ;
            BASE_PAY_URL  = UrlResolver.resolve("", "") ;
            BASE_PAY_WEB_URL  = UrlResolver.resolve("", "") ;
            BASE_KAFKA_REPORT_URL  = UrlResolver.resolve("", "") ;
            BASE_DATA_REPORT_URL  = UrlResolver.resolve("", "") ;
            BASE_CTK_REPORT_URL  = UrlResolver.resolve("", "") ;
            BASE_LOG_REPORT_URL  = UrlResolver.resolve("", "") ;
            BASE_WEB_API_URL  = UrlResolver.resolve("", "") ;
            BASE_ADVERT_URL  = UrlResolver.resolve("", "") ;
            BASE_AVATAR_PREFIX_URL  = UrlResolver.resolve("", "") ;
            BASE_IMAGE_URL  = UrlResolver.resolve("", "") ;
            LONGLINK_WEB_URL  = UrlResolver.resolve("", "") ;
            LONGLINK_HOST  = UrlResolver.resolve("", "") ;
            AUTH_CN  = UrlResolver.resolve("", "") ;
            COMMON_UPLOAD  = UrlResolver.resolve("", "") ;
            BILLING_SERVER  = UrlResolver.resolve("", "") ;
            VS  = UrlResolver.resolve("", "") ;
            BASE_IM_URL  = UrlResolver.resolve("", "") ;
            BASE_H5_API_URL  = UrlResolver.resolve("", "") ;
        }else{
            // Fallback branch: it runs for any environment that is none of DEV, DEBUG or BETA, and
            // also when getHttpEnvironment returns null, since a null reference equals none of the
            // constants; this guarantees every field is assigned whatever the environment is.
            BASE_SDK_COMMON_URL = UrlResolver.resolve("", "") ;
            BASE_USER_CENTER_URL  = UrlResolver.resolve("", "") ;
            BASE_AD_URL  = UrlResolver.resolve("", "") ;
            BASE_PUSH_URL  = UrlResolver.resolve("", "") ;
            BASE_COMMUNITY_H5_URL  = UrlResolver.resolve("", "") ;
            BASE_FAQ_H5_URL  = UrlResolver.resolve("", "") ;
            BASE_GAME_SUPPORT_URL  = UrlResolver.resolve("", "") ;
            BASE_COMMUNITY_URL  = UrlResolver.resolve("", "") ;
            BASE_FAQ_URL  = UrlResolver.resolve("", "") ;
            BASE_AVATAR_URL  = UrlResolver.resolve("", "") ;
            BASE_VOICE_URL  = UrlResolver.resolve("", "") ;
            BASE_BILLING_URL  = UrlResolver.resolve("", "") ;
            RVW_BILLING_URL  = UrlResolver.resolve("", "") ;
            BASE_PAY_URL  = UrlResolver.resolve("", "") ;
            BASE_PAY_WEB_URL  = UrlResolver.resolve("", "") ;
            BASE_KAFKA_REPORT_URL  = UrlResolver.resolve("", "") ;
            BASE_DATA_REPORT_URL  = UrlResolver.resolve("", "") ;
            BASE_CTK_REPORT_URL  = UrlResolver.resolve("", "") ;
            BASE_LOG_REPORT_URL  = UrlResolver.resolve("", "") ;
            BASE_WEB_API_URL  = UrlResolver.resolve("", "") ;
            BASE_ADVERT_URL  = UrlResolver.resolve("", "") ;
            BASE_AVATAR_PREFIX_URL  = UrlResolver.resolve("", "") ;
            BASE_IMAGE_URL  = UrlResolver.resolve("", "") ;
            LONGLINK_WEB_URL  = UrlResolver.resolve("", "") ;
            LONGLINK_HOST  = UrlResolver.resolve("", "") ;
            AUTH_CN  = UrlResolver.resolve("", "") ;
            COMMON_UPLOAD  = UrlResolver.resolve("", "") ;
            BILLING_SERVER  = UrlResolver.resolve("", "") ;
            VS  = UrlResolver.resolve("", "") ;
            BASE_IM_URL  = UrlResolver.resolve("", "") ;
            BASE_H5_API_URL  = UrlResolver.resolve("", "") ;
        }
    }

    /**
     * Private and empty so the class cannot be instantiated; all access goes through the static
     * fields, which forces the static block to run first.
     */
    private SdkDefaultUrlHolder() {
    }
}
