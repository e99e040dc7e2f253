/*
 * Resolves the base URL each SDK module's HTTP calls should use, keyed by the module-name
 * constants declared below. A static initializer loads built-in defaults into the main map, seeds
 * the review map with a single billing entry, and maps module keys to monitor module names. init
 * then overwrites entries from server-supplied host configs for the current HTTP environment, and
 * in release also fills the retry and review maps. Getters return an empty string instead of null
 * for unknown keys, except getMonitorModule. When the log-report URL changes, the logger is
 * rebuilt with a fresh LogConfig.
 */
package com.ixriza.sdk.core.http;

import android.text.TextUtils;

import com.ixriza.sdk.component.logger.LogConfig;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.core.serverconfig.LoggerConfig;
import com.ixriza.sdk.core.serverconfig.ServerConfig;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * All state is static, so every caller shares one set of maps and no instance is ever created.
 */
public class SdkHttpUrlManager {

    //===============sdk单次请求URL Key================
    public static final String COMMUNITY_H5 = "communityH5";
    public static final String FAQ_H5 = "faqH5";

    //===============sdk版本更新检查请求URL Key===============
    public static final String RESOURCE_UPDATE = "resourceUpdate";

    //===============sdk上报与解析公用前缀URL Key==============
    public static final String SDK_COMMON = "sdkCommon";
    /**
     * These keys double as the names that init matches against UrlHostConfig.name, so a server
     * entry takes effect only if its name equals one of these strings exactly.
     */
    public static final String USER_CENTER = "userCenter";
    public static final String COMMUNITY = "community";
    public static final String FAQ = "faq";
    public static final String PAY = "pay";
    public static final String BILLING = "billing";
    public static final String PAY_WEB = "pay_web";
    public static final String PUSH = "push";
    public static final String GAME_SUPPORT = "gameSupport";
    public static final String H5_API = "h5Api";

    //==============sdk上报公用前缀URL Key===============
    public static final String KAFKA_REPORT = "kafkaReport";
    public static final String DATA_REPORT = "dataReport";
    public static final String CTK_REPORT = "ctkReport";
    public static final String LOG_REPORT = "logReport";

    //==============sdk解析公用前缀URL Key===============
    public static final String AVATAR = "avatar";
    public static final String VOICE = "voice";
    public static final String ADVERT = "ad";
    public static final String WEB_API = "webApi";

    public static final String LONGLINK_HOST = "notification";
    public static final String LONGLINK_WEB = "notificationWeb";
    public static final String AUTH_CN = "id";

    public static final String COMMON_UPLOAD = "commonUpload";

    public static final String BILLING_SERVER = "billingServer";

    public static final String AVATAR_PREFIX = "avatarPrefix";

    public static final String IM = "im";

    public static final String IMAGE = "image";

    public static final String AD_REPORT = "adReport";

    /**
     * Monitor names are values of monitorModuleMap, not keys. Some equal their URL key (pay,
     * voice, avatar), while others differ; for example, USER_CENTER maps to "uc".
     */
    public static final String MONITOR_SDK_COMMON = "common";
    public static final String MONITOR_USER_CENTER = "uc";
    public static final String MONITOR_COMMUNITY = "co";
    public static final String MONITOR_FAQ = "cs";
    public static final String MONITOR_PAY = "pay";
    public static final String MONITOR_VOICE = "voice";
    public static final String MONITOR_AVATAR = "avatar";
    public static final String MONITOR_VS = "vs";
    public static final String MONITOR_CTK = "ctk";
    public static final String MONITOR_LONGLINK_WEB = "notificationWeb";
    public static final String MONITOR_LONGLINK = "notification";
    public static final String MONITOR_AUTH_CN = "idcard";
    public static final String MONITOR_PUSH = "push";
    public static final String MONITOR_ADVERT_API = "ad";
    public static final String MONITOR_GAME_SUPPORT = "event";
    public static final String MONITOR_WEB_API = "webapi";
    public static final String MONITOR_NET_CHECK = "netChecker";

    /**
     * 单次请求使用的完整Url保存
     */
    private static HashMap<String, String> baseUrlMap = new HashMap<>(32);

    /**
     * 单次请求使用的完整retryUrl保存
     */
    private static HashMap<String, String> baseRetryUrlMap = new HashMap<>(32);

    /**
     * 国内提审使用的完整rvwUrl保存
     */
    private static HashMap<String, String> baseRvwUrlMap = new HashMap<>(32);

    /**
     * monitor模块管理
     */
    private static Map<String, String> monitorModuleMap = new HashMap<>(15);

    static {
        // Only keys placed in baseUrlMap here can later be overridden or given retry and review
        // URLs, because init skips any name baseUrlMap does not already contain.
        baseUrlMap.put(SdkHttpUrlManager.SDK_COMMON, SdkDefaultUrlHolder.BASE_SDK_COMMON_URL);
        baseUrlMap.put(SdkHttpUrlManager.USER_CENTER, SdkDefaultUrlHolder.BASE_USER_CENTER_URL);
        baseUrlMap.put(SdkHttpUrlManager.AD_REPORT, SdkDefaultUrlHolder.BASE_AD_URL);
        baseUrlMap.put(SdkHttpUrlManager.PUSH, SdkDefaultUrlHolder.BASE_PUSH_URL);
        //社区和FAQ的H5走单次请求
        baseUrlMap.put(SdkHttpUrlManager.COMMUNITY_H5, SdkDefaultUrlHolder.BASE_COMMUNITY_H5_URL);
        baseUrlMap.put(SdkHttpUrlManager.FAQ_H5, SdkDefaultUrlHolder.BASE_FAQ_H5_URL);

        baseUrlMap.put(SdkHttpUrlManager.GAME_SUPPORT, SdkDefaultUrlHolder.BASE_GAME_SUPPORT_URL);
        baseUrlMap.put(SdkHttpUrlManager.COMMUNITY, SdkDefaultUrlHolder.BASE_COMMUNITY_URL);
        baseUrlMap.put(SdkHttpUrlManager.FAQ, SdkDefaultUrlHolder.BASE_FAQ_URL);
        baseUrlMap.put(SdkHttpUrlManager.AVATAR, SdkDefaultUrlHolder.BASE_AVATAR_URL);
        baseUrlMap.put(SdkHttpUrlManager.VOICE, SdkDefaultUrlHolder.BASE_VOICE_URL);
        baseUrlMap.put(SdkHttpUrlManager.PAY, SdkDefaultUrlHolder.BASE_PAY_URL);
        baseUrlMap.put(SdkHttpUrlManager.BILLING, SdkDefaultUrlHolder.BASE_BILLING_URL);
        baseUrlMap.put(SdkHttpUrlManager.PAY_WEB, SdkDefaultUrlHolder.BASE_PAY_WEB_URL);
        baseUrlMap.put(SdkHttpUrlManager.KAFKA_REPORT, SdkDefaultUrlHolder.BASE_KAFKA_REPORT_URL);
        baseUrlMap.put(SdkHttpUrlManager.DATA_REPORT, SdkDefaultUrlHolder.BASE_DATA_REPORT_URL);
        baseUrlMap.put(SdkHttpUrlManager.CTK_REPORT, SdkDefaultUrlHolder.BASE_CTK_REPORT_URL);
        baseUrlMap.put(SdkHttpUrlManager.LOG_REPORT, SdkDefaultUrlHolder.BASE_LOG_REPORT_URL);
        baseUrlMap.put(SdkHttpUrlManager.WEB_API, SdkDefaultUrlHolder.BASE_WEB_API_URL);
        baseUrlMap.put(SdkHttpUrlManager.ADVERT, SdkDefaultUrlHolder.BASE_ADVERT_URL);
        baseUrlMap.put(SdkHttpUrlManager.AVATAR_PREFIX, SdkDefaultUrlHolder.BASE_AVATAR_PREFIX_URL);
        baseUrlMap.put(SdkHttpUrlManager.IMAGE, SdkDefaultUrlHolder.BASE_IMAGE_URL);
        baseUrlMap.put(SdkHttpUrlManager.LONGLINK_WEB, SdkDefaultUrlHolder.LONGLINK_WEB_URL);
        baseUrlMap.put(SdkHttpUrlManager.LONGLINK_HOST, SdkDefaultUrlHolder.LONGLINK_HOST);
        baseUrlMap.put(SdkHttpUrlManager.AUTH_CN, SdkDefaultUrlHolder.AUTH_CN);
        baseUrlMap.put(SdkHttpUrlManager.COMMON_UPLOAD, SdkDefaultUrlHolder.COMMON_UPLOAD);
        baseUrlMap.put(SdkHttpUrlManager.BILLING_SERVER, SdkDefaultUrlHolder.BILLING_SERVER);
        // The resource-update key takes the VS default, and its monitor name below is likewise
        // "vs".
        baseUrlMap.put(SdkHttpUrlManager.RESOURCE_UPDATE, SdkDefaultUrlHolder.VS);
        baseUrlMap.put(SdkHttpUrlManager.IM, SdkDefaultUrlHolder.BASE_IM_URL);
        baseUrlMap.put(SdkHttpUrlManager.H5_API, SdkDefaultUrlHolder.BASE_H5_API_URL);

        // Billing is the only built-in review URL; other keys get one only from a
        // release-environment init call.
        baseRvwUrlMap.put(SdkHttpUrlManager.BILLING, SdkDefaultUrlHolder.RVW_BILLING_URL);

        // Keys left out here, such as LOG_REPORT, KAFKA_REPORT, BILLING or IM, make
        // getMonitorModule return null.
        monitorModuleMap.put(SDK_COMMON, MONITOR_SDK_COMMON);
        monitorModuleMap.put(USER_CENTER, MONITOR_USER_CENTER);
        monitorModuleMap.put(PUSH, MONITOR_PUSH);
        monitorModuleMap.put(GAME_SUPPORT, MONITOR_GAME_SUPPORT);
        monitorModuleMap.put(COMMUNITY, MONITOR_COMMUNITY);
        monitorModuleMap.put(FAQ, MONITOR_FAQ);
        monitorModuleMap.put(AVATAR, MONITOR_AVATAR);
        monitorModuleMap.put(VOICE, MONITOR_VOICE);
        monitorModuleMap.put(PAY, MONITOR_PAY);
        monitorModuleMap.put(WEB_API, MONITOR_WEB_API);
        monitorModuleMap.put(ADVERT, MONITOR_ADVERT_API);
        monitorModuleMap.put(LONGLINK_WEB, MONITOR_LONGLINK_WEB);
        monitorModuleMap.put(AUTH_CN, MONITOR_AUTH_CN);
        monitorModuleMap.put(RESOURCE_UPDATE, MONITOR_VS);
        monitorModuleMap.put(CTK_REPORT, MONITOR_CTK);
    }

    /**
     * Returns the default or server-overridden URL for the key, or an empty string if the key was
     * never registered, so callers can concatenate paths without null checks.
     */
    public static String getBaseUrl(String key) {
        String baseUrl = baseUrlMap.get(key);
        if (baseUrl == null) {
            baseUrl = "";
        }
        return baseUrl;
    }

    /**
     * When IxriZaCore reports review mode, the review map is tried first; otherwise the result is
     * identical to getBaseUrl.
     */
    public static String getBaseUrlForRvw(String key) {
        if (IxriZaCore.isGRvw()) {
            return getRvwBaseUrl(key);
        } else {
            return getBaseUrl(key);
        }
    }

    /**
     * Unlike baseUrlMap, this map has no defaults, so the result is empty until a
     * release-environment init supplies a retryUrl for the key.
     */
    public static String getRetryBaseUrl(String key) {
        String baseUrl = baseRetryUrlMap.get(key);
        if (baseUrl == null) {
            baseUrl = "";
        }
        return baseUrl;
    }

    /**
     * Unlike the URL getters, this returns null for unmapped keys, so callers must handle null.
     */
    public static String getMonitorModule(String key) {
        return monitorModuleMap.get(key);
    }

    /**
     * 初始化请求URL
     */
    public static void init(List<SDKConfig.UrlHostConfig> urlHostConfigList) {
        // A null or empty list leaves every map and the logger configuration untouched.
        if (urlHostConfigList != null && urlHostConfigList.size() > 0) {
            OneMTSDKHttpEnvironment httpEnv = IxriZaCore.getHttpEnvironment();
            // In DEV, the built-in defaults are always kept and server host configs are ignored
            // entirely.
            if (httpEnv == OneMTSDKHttpEnvironment.DEV) {
                return;
            }
            boolean isLoggerConfigChanged = false;
            for (SDKConfig.UrlHostConfig urlHostConfig : urlHostConfigList) {
                // Entries that are null, have a blank name, or name a key without a default are
                // skipped.
                if (urlHostConfig != null && !TextUtils.isEmpty(urlHostConfig.name) && baseUrlMap.containsKey(urlHostConfig.name)) {
                    // DEBUG and BETA read only their own URL field; a blank value skips the entry
                    // through continue, so the logger flag is not set for it. Retry and review
                    // URLs are never applied in these environments.
                    if (httpEnv == OneMTSDKHttpEnvironment.DEBUG) {
                        if (!TextUtils.isEmpty(urlHostConfig.debugUrl)) {
                            baseUrlMap.put(urlHostConfig.name, urlHostConfig.debugUrl);
                        } else {
                            continue;
                        }
                        // The log-report URL is also pushed into LogConfig so that the rebuilt
                        // logger sends to the same host.
                        if (TextUtils.equals(urlHostConfig.name, LOG_REPORT)) {
                            isLoggerConfigChanged = true;
                            LogConfig.URL_DEBUG = urlHostConfig.debugUrl;
                        }
                    } else if(httpEnv == OneMTSDKHttpEnvironment.BETA){
                        if (!TextUtils.isEmpty(urlHostConfig.betaUrl)) {
                            baseUrlMap.put(urlHostConfig.name, urlHostConfig.betaUrl);
                        } else {
                            continue;
                        }
                        if (TextUtils.equals(urlHostConfig.name, LOG_REPORT)) {
                            isLoggerConfigChanged = true;
                            LogConfig.URL_BETA = urlHostConfig.betaUrl;
                        }
                    } else {
                        // In release, url, retryUrl and rvwUrl are applied independently. For
                        // example, an entry named "pay" with a blank url and retryUrl "r" keeps
                        // the default pay URL but sets the retry URL to "r".
                        if (!TextUtils.isEmpty(urlHostConfig.url)) {
                            baseUrlMap.put(urlHostConfig.name, urlHostConfig.url);
                            if (TextUtils.equals(urlHostConfig.name, LOG_REPORT)) {
                                isLoggerConfigChanged = true;
                                LogConfig.URL_RELEASE = urlHostConfig.url;
                            }
                        }
                        if (!TextUtils.isEmpty(urlHostConfig.retryUrl)) {
                            baseRetryUrlMap.put(urlHostConfig.name, urlHostConfig.retryUrl);
                        }
                        // A review URL set here replaces the built-in billing review URL when the
                        // name is BILLING.
                        if (!TextUtils.isEmpty(urlHostConfig.rvwUrl)) {
                            baseRvwUrlMap.put(urlHostConfig.name, urlHostConfig.rvwUrl);
                        }
                    }
                }
            }
            // The logger is rebuilt once after the loop, however many log-report entries were
            // applied. The interval from LoggerConfig is multiplied by 1000, so 30 becomes 30000
            // ms.
            if (isLoggerConfigChanged) {
                LoggerConfig serverLogConfig = new LoggerConfig();
                LogConfig logConfig = new LogConfig.Builder()
                        .errorEnable(serverLogConfig.isErrorEnable())
                        .infoEnable(serverLogConfig.isInfoEnable())
                        .pushThresholdCount(serverLogConfig.getLoggerSize())
                        .pushIntervalMs(serverLogConfig.getLoggerInterval() * 1000L).create();
                IxriZaLogger.updateLogConfig(logConfig);
            }
        }
    }

    /**
     * Prefers the avatar prefix from the server config and falls back to the AVATAR_PREFIX base
     * URL when the config is absent or its prefix is empty.
     */
    public static String getAvatarPrefixUrl() {
        ServerConfig serverConfig = ServerConfigManager.getInstance().getServerConfig();
        String avatarPrefixUrl = serverConfig == null ? "" : serverConfig.getAvatarPrefix();
        if (TextUtils.isEmpty(avatarPrefixUrl)) {
            avatarPrefixUrl = getBaseUrl(SdkHttpUrlManager.AVATAR_PREFIX);
        }
        // A trailing slash is guaranteed so that callers can append a file name directly; for
        // example, "cdn/a" becomes "cdn/a/".
        if (avatarPrefixUrl != null && !avatarPrefixUrl.endsWith("/")) {
            avatarPrefixUrl = avatarPrefixUrl + "/";
        }
        return avatarPrefixUrl == null ? "" : avatarPrefixUrl;
    }

    /**
     * Returns the review URL when one is registered and non-empty, otherwise the ordinary base
     * URL, which may be an empty string for unknown keys.
     */
    public static String getRvwBaseUrl(String key) {
        String baseRvwUrl = baseRvwUrlMap.get(key);
        if (!TextUtils.isEmpty(baseRvwUrl)) {
            return baseRvwUrl;
        }
        return getBaseUrl(key);
    }

}
