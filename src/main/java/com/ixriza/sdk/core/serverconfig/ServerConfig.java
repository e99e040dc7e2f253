/*
 * Holds the remote configuration the SDK receives as JSON. Gson binds each key to a field through
 * @SerializedName and builds the object with the implicit no-arg constructor, so field
 * initializers act as defaults for keys the JSON lacks. Most getters return the stored value as
 * is. A few normalize on read: they clamp polling and ping values, fall back to "1.0.0" for empty
 * versions, and test server lists for "all". The logcatRule array is parsed by the nested
 * StringArrayTypeAdapter and copied on every get and set, while lists, maps and nested objects are
 * shared by reference.
 */
package com.ixriza.sdk.core.serverconfig;

import android.text.TextUtils;

import com.google.gson.TypeAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServerConfig {

    /**
     * Stays 0 when the JSON has no updateTime key. Many fields below, like boardUrlReg, have no
     * setter, so within this class only deserialization fills them.
     */
    @SerializedName("updateTime")
    private long updateTime = 0;
    // 论坛帖子列表页面跳转的URL规则
    @SerializedName("boardUrlReg")
    private String boardUrlReg;
    // 论坛帖子详情页面跳转的URL规则
    @SerializedName("postUrlReg")
    private String postUrlReg;
    // H5论坛地址
    @SerializedName("communityH5Url")
    private String communityH5Url;
    // 社区H5版本号
    @SerializedName("communityH5Version")
    private String communityH5Version;
    // IM是否开启，"on" 表示开启
    @SerializedName("imSwitch")
    private String imSwitch;
    // IM SDK 平台
    @SerializedName("imPlatform")
    private String imPlatform;
    // 分享地址
    @SerializedName("shareUrl")
    private String shareUrl;
    // MessageCount接口轮询间隔时间，读取时不小于 300
    @SerializedName("msgCountPollInterval")
    private int msgCountPollInterval;
    // H5抽奖地址
    @SerializedName("lotteryUrl")
    private String lotteryUrl;
    // 游戏支持域名
    @SerializedName("gameSupportDomain")
    private String gameSupportDomain;
    @SerializedName("eventH5Version")
    private String eventH5Version;
    /**
     * Null when the key is absent. The getter returns this same list, not a copy.
     */
    @SerializedName("h5Domain")
    private List<String> h5Domain;
    /**
     * Starts as true, unlike most booleans here, so isPreloadH5() reports true whenever the server
     * leaves the key out.
     */
    @SerializedName("isPreloadH5")
    private boolean isPreloadH5 = true;
    @SerializedName("supportH5Url")
    private String supportH5Url;
    @SerializedName("isH5TraceEnable")
    private boolean isH5TraceEnable;
    @SerializedName("restartSupport")
    private boolean restartSupport;
    /**
     * An entry equal to the exact string "all" makes isRTVoiceOpenAll true. Other entries are only
     * reachable through getRtvoiceServerIds.
     */
    @SerializedName("rtvoiceServerIds")
    private List<String> rtvoiceServerIds;
    /**
     * The explicit false equals what an absent key would give anyway. Only a JSON value or no
     * setter changes it, because no setter exists for it.
     */
    @SerializedName("isH5LoadCache")
    private boolean isH5LoadCache = false;
    @SerializedName("supportH5Version")
    private String supportH5Version;
    @SerializedName("isSupportFormReport")
    private boolean isSupportFormReport;
    @SerializedName("avatarPrefix")
    private String avatarPrefix;
    /**
     * Same "all" convention as rtvoiceServerIds, checked by isAidOpenAll.
     */
    @SerializedName("aidServerList")
    private List<String> aidServerList;
    /**
     * Same "all" convention, checked by isCategoryOpenAll.
     */
    @SerializedName("categoryServerList")
    private List<String> categoryServerList;
    @SerializedName("entryList")
    private List<String> entryList;
    /**
     * 新状态回复最大数量
     */
    @SerializedName("maxNewIssueCount")
    private int maxNewIssueCount;
    // 支付地址
    @SerializedName("payUrl")
    private String payUrl;
    // 表单地址
    @SerializedName("formUrl")
    private String formUrl;
    /**
     * Defaults to true when the key is missing, like isPreloadH5.
     */
    @SerializedName("isOpenSocialH5")
    private boolean isOpenSocialH5 = true;
    /**
     * A key-to-list map built by Gson. It is null when absent and is handed out by reference
     * through getApiLogList.
     */
    @SerializedName("apiLogList")
    private Map<String, List<String>> apiLogList;
    @SerializedName("apiLogRate")
    private int apiLogRate;
    // 安全认证开关
    @SerializedName("safePass")
    private boolean safePass;
    // 安全认证的服务器列表
    @SerializedName("safePassServerList")
    private List<String> safePassServerList;
    // 安全认证的 VIP 列表
    @SerializedName("safePassVipList")
    private List<String> safePassVipList;
    /**
     * Nested object that Gson parses into LoggerConfig. It stays null when sdkLogger is missing
     * from the JSON.
     */
    @SerializedName("sdkLogger")
    private LoggerConfig sdkLogger;
    // 日志抓取规则
    @JsonAdapter(StringArrayTypeAdapter.class)
    @SerializedName("logcatRule")
    private String[] logcatRule = new String[0];
    // 日志上传时机，默认 "0"
    @SerializedName("logcatUploadTiming")
    private String logcatUploadTiming = "0";
    // 日志文件的最大大小上限，默认 "1"
    @SerializedName("logcatMaxFileSize")
    private String logcatMaxFileSize = "1";
    // 隐私协议地址
    @SerializedName("privacyPolicyUrl")
    private String privacyPolicyUrl;
    // 服务协议地址
    @SerializedName("termsForUsageUrl")
    private String termsForUsageUrl;
    @SerializedName("netIpList")
    private List<String> netIpList;
    // 是否开启网络事件上报
    @SerializedName("netTraceEnable")
    private boolean netTraceEnable = false;
    // traceroute事件上报的采样率
    @SerializedName("netTraceRate")
    private int netTraceRate;
    /**
     * Raw value as received. Only getNetPingCount applies the 10 default and the 30 cap, so code
     * reading the field directly sees the unclamped number.
     */
    @SerializedName("netPingCount")
    private int netPingCount;
    /**
     * Defaults to true. Only a server value of false turns it off, since there is no setter.
     */
    @SerializedName("notificationClearAll")
    private boolean notificationClearAll = true;
    /**
     * Explicitly false, the same value a missing key would leave.
     */
    @SerializedName("pushDataReport")
    private boolean pushDataReport = false;
    // 帧率检测规则，默认 -1
    @SerializedName("fpRule")
    private int fpRule = -1;
    // 是否通过静默通知拉取消息
    @SerializedName("pullMsgBySlientNotify")
    private boolean pullMsgBySlientNotify;
    // 是否 Agora 代理模式
    @SerializedName("agoraProxy")
    private boolean agoraProxy;
    // 过期时间检查配置
    @SerializedName("checkExpiredTime")
    private int checkExpiredTime;
    // 线程数开启开关
    @SerializedName("threadEnable")
    private boolean threadEnable;
    // 线程数上报的采样率
    @SerializedName("threadRate")
    private int threadRate;
    // 线程数上报阈值
    @SerializedName("threadThreshold")
    private int threadThreshold;
    // 崩溃统计规则
    @SerializedName("crashFreeRule")
    private String crashFreeRule = "";
    // 国家版本
    @SerializedName("countryVersion")
    private String countryVersion;
    @SerializedName("currentRegionCode")
    private String currentRegionCode;
    /**
     * Held as a String, so any conversion to a number or duration is up to the caller.
     */
    @SerializedName("adPreloadTimeout")
    private String adPreloadTimeout;
    @SerializedName("imServerId")
    private List<String> imServerId;
    @SerializedName("accountDeleteAndroid")
    private boolean accountDeleteAndroid;

    /** Whether the account settings may change (bind, unbind, rebind) the passport accounts. */
    @SerializedName("mainAccountEnable")
    private boolean mainAccountEnable;

    /** Whether the account settings may change (bind, unbind) the social (third-party) accounts. */
    @SerializedName("socialAccountEnable")
    private boolean socialAccountEnable;
    @SerializedName("fbType")
    private String fbType;
    @SerializedName("payDomains")
    private List<String> payDomains;
    /**
     * Nested object that stays null when the server sends no diagnosisConfig.
     */
    @SerializedName("diagnosisConfig")
    private NetDiagnosisConfig diagnosisConfig;
    /**
     * Same element type as netDiagConfig but bound to the separate diagmanual key, so the two
     * lists are filled independently and either may be null.
     */
    @SerializedName("diagmanual")
    private List<NetDiagConfig> diagmanual;
    @SerializedName("diagdomains")
    private List<String> diagdomains;
    @SerializedName("excludeApiList")
    private Map<String, List<String>> excludeApiList;
    /**
     * Each element is a string-to-string map. Gson builds the declared HashMap type for every
     * entry of the JSON array.
     */
    @SerializedName("h5Config")
    private List<HashMap<String, String>> h5Config;
    @SerializedName("netdiagConfig")
    private List<NetDiagConfig> netDiagConfig;
    @SerializedName("preloadList")
    private List<WebResourcePreloadConfig> preloadList;
    @SerializedName("videoConfig")
    private VideoConfig videoConfig;
    @SerializedName("ucDomains")
    private List<String> ucDomains;
    /**
     * Despite the is prefix this is a String, and getIsGuide returns it unchanged. Callers
     * therefore compare text rather than test a boolean.
     */
    @SerializedName("isGuide")
    private String isGuide;
    /**
     * Also a String rather than a boolean, handled the same way as isGuide.
     */
    @SerializedName("isSettingGuide")
    private String isSettingGuide;
    // 年龄信号配置
    @SerializedName("ageConfig")
    private AgeConfig ageConfig;
    @SerializedName("ucGaUrl")
    private String ucGaUrl;
    // 是否自动上报网页支付
    @SerializedName("autoReportWebpay")
    private boolean autoReportWebpay;

    public String getAdPreloadTimeout() {
        return adPreloadTimeout;
    }

    /**
     * Returns null when the server sent no ageConfig, so callers must check before reading its
     * flags.
     */
    public AgeConfig getAgeConfig() {
        return ageConfig;
    }

    /**
     * Returns the stored list itself, so a caller that modifies it changes this config.
     * getLogcatRule, by contrast, hands out a copy.
     */
    public List<String> getAidServerList() {
        return aidServerList;
    }

    public Map<String, List<String>> getApiLogList() {
        return apiLogList;
    }

    /**
     * Returned as stored, 0 when absent. Unlike getNetTraceRate, no floor is applied.
     */
    public int getApiLogRate() {
        return apiLogRate;
    }

    public String getAvatarPrefix() {
        return avatarPrefix;
    }

    public String getBoardUrlReg() {
        return boardUrlReg;
    }

    public List<String> getCategoryServerList() {
        return categoryServerList;
    }

    public int getCheckExpiredTime() {
        return checkExpiredTime;
    }

    public String getCommunityH5Url() {
        return communityH5Url;
    }

    /**
     * TextUtils.isEmpty treats both null and "" as empty, so a missing or blank version reads as
     * "1.0.0", while "2.1.0" passes through unchanged.
     */
    public String getCommunityH5Version() {
        return TextUtils.isEmpty(communityH5Version) ? "1.0.0" : communityH5Version;
    }

    public String getCountryVersion() {
        return countryVersion;
    }

    /**
     * Starts as "" rather than null. The setter stores whatever it is given, null included.
     */
    public String getCrashFreeRule() {
        return crashFreeRule;
    }

    public String getCurrentRegionCode() {
        return currentRegionCode;
    }

    public List<String> getDiagdomains() {
        return diagdomains;
    }

    public List<NetDiagConfig> getDiagmanual() {
        return diagmanual;
    }

    public NetDiagnosisConfig getDiagnosisConfig() {
        return diagnosisConfig;
    }

    public List<String> getEntryList() {
        return entryList;
    }

    public String getEventH5Version() {
        return eventH5Version;
    }

    public Map<String, List<String>> getExcludeApiList() {
        return excludeApiList;
    }

    public String getFbType() {
        return fbType;
    }

    public String getFormUrl() {
        return formUrl;
    }

    /**
     * Reads -1 when the key is missing, from the field initializer. Stored values come back
     * without any range check.
     */
    public int getFpRule() {
        return fpRule;
    }

    public String getGameSupportDomain() {
        return gameSupportDomain;
    }

    public List<HashMap<String, String>> getH5Config() {
        return h5Config;
    }

    public List<String> getH5Domain() {
        return h5Domain;
    }

    public String getImPlatform() {
        return imPlatform;
    }

    public List<String> getImServerId() {
        return imServerId;
    }

    /**
     * Raw switch text. isIMOn is the method that interprets it.
     */
    public String getImSwitch() {
        return imSwitch;
    }

    public String getIsGuide() {
        return isGuide;
    }

    public String getIsSettingGuide() {
        return isSettingGuide;
    }

    /**
     * A string that is "1" unless the server overrides it. Nothing here parses it into a number.
     */
    public String getLogcatMaxFileSize() {
        return logcatMaxFileSize;
    }

    /**
     * Never returns null: a null field yields a fresh empty array, and otherwise a shallow copy is
     * returned. Changing the returned array therefore leaves the stored rules untouched.
     */
    public String[] getLogcatRule() {
        if (logcatRule == null) {
            return new String[0];
        }
        return logcatRule.clone();
    }

    public String getLogcatUploadTiming() {
        return logcatUploadTiming;
    }

    public String getLotteryUrl() {
        return lotteryUrl;
    }

    public int getMaxNewIssueCount() {
        return maxNewIssueCount;
    }

    /**
     * Only a lower bound is enforced. A stored 0 from a missing key, or 120, reads as 300, while
     * 600 reads as 600, and there is no upper limit.
     */
    public int getMsgCountPollInterval() {
        if (msgCountPollInterval < 300) {
            return 300;
        }
        return msgCountPollInterval;
    }

    public List<NetDiagConfig> getNetDiagConfig() {
        return netDiagConfig;
    }

    public List<String> getNetIpList() {
        return netIpList;
    }

    /**
     * Keeps the result within 1..30. The 0 of a missing key and negatives like -3 read as 10, 45
     * reads as 30, and 5 stays 5.
     */
    public int getNetPingCount() {
        if (netPingCount <= 0) {
            return 10;
        }
        if (netPingCount > 30) {
            return 30;
        }
        return netPingCount;
    }

    /**
     * Same floor as the poll interval: 0 or 100 reads as 300, and 1000 stays 1000.
     */
    public int getNetTraceRate() {
        if (netTraceRate < 300) {
            return 300;
        }
        return netTraceRate;
    }

    public List<String> getPayDomains() {
        return payDomains;
    }

    public String getPayUrl() {
        return payUrl;
    }

    public String getPostUrlReg() {
        return postUrlReg;
    }

    public List<WebResourcePreloadConfig> getPreloadList() {
        return preloadList;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public List<String> getRtvoiceServerIds() {
        return rtvoiceServerIds;
    }

    public List<String> getSafePassServerList() {
        return safePassServerList;
    }

    public List<String> getSafePassVipList() {
        return safePassVipList;
    }

    /**
     * Null when the JSON had no sdkLogger object.
     */
    public LoggerConfig getSdkLogger() {
        return sdkLogger;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getSupportH5Url() {
        return supportH5Url;
    }

    /**
     * Same fallback as getCommunityH5Version: a null or "" value reads as "1.0.0".
     */
    public String getSupportH5Version() {
        return TextUtils.isEmpty(supportH5Version) ? "1.0.0" : supportH5Version;
    }

    public String getTermsForUsageUrl() {
        return termsForUsageUrl;
    }

    public int getThreadRate() {
        return threadRate;
    }

    public int getThreadThreshold() {
        return threadThreshold;
    }

    public List<String> getUcDomains() {
        return ucDomains;
    }

    public String getUcGaUrl() {
        return ucGaUrl;
    }

    /**
     * 0 when the server sent no timestamp. There is no setter, so only deserialization sets it.
     */
    public long getUpdateTime() {
        return updateTime;
    }

    public VideoConfig getVideoConfig() {
        return videoConfig;
    }

    public boolean isAccountDeleteAndroid() {
        return accountDeleteAndroid;
    }

    public boolean isMainAccountEnable() {
        return mainAccountEnable;
    }

    public boolean isSocialAccountEnable() {
        return socialAccountEnable;
    }

    public boolean isAutoReportWebpay() {
        return autoReportWebpay;
    }

    public boolean isAgoraProxy() {
        return agoraProxy;
    }

    /**
     * True only for a non-null list that holds the exact string "all". For example, ["all","s1"]
     * gives true, while ["ALL"], an empty list or null gives false.
     */
    public boolean isAidOpenAll() {
        return aidServerList != null && aidServerList.contains("all");
    }

    /**
     * Same rule as isAidOpenAll, applied to categoryServerList.
     */
    public boolean isCategoryOpenAll() {
        return categoryServerList != null && categoryServerList.contains("all");
    }

    public boolean isH5LoadCache() {
        return isH5LoadCache;
    }

    public boolean isH5TraceEnable() {
        return isH5TraceEnable;
    }

    /**
     * A case-sensitive match on "on", so "ON", "true" or a missing imSwitch all give false. The
     * literal is the receiver, so a null field yields false instead of throwing.
     */
    public boolean isIMOn() {
        return "on".equals(imSwitch);
    }

    public boolean isNetTraceEnable() {
        return netTraceEnable;
    }

    public boolean isNotificationClearAll() {
        return notificationClearAll;
    }

    public boolean isOpenSocialH5() {
        return isOpenSocialH5;
    }

    public boolean isPreloadH5() {
        return isPreloadH5;
    }

    public boolean isPullMsgBySlientNotify() {
        return pullMsgBySlientNotify;
    }

    public boolean isPushDataReport() {
        return pushDataReport;
    }

    /**
     * Same "all" rule as isAidOpenAll, applied to rtvoiceServerIds.
     */
    public boolean isRTVoiceOpenAll() {
        return rtvoiceServerIds != null && rtvoiceServerIds.contains("all");
    }

    public boolean isRestartSupport() {
        return restartSupport;
    }

    public boolean isSafePass() {
        return safePass;
    }

    public boolean isSupportFormReport() {
        return isSupportFormReport;
    }

    public boolean isThreadEnable() {
        return threadEnable;
    }

    public void setAccountDeleteAndroid(boolean accountDeleteAndroid) {
        this.accountDeleteAndroid = accountDeleteAndroid;
    }

    public void setAdPreloadTimeout(String adPreloadTimeout) {
        this.adPreloadTimeout = adPreloadTimeout;
    }

    /**
     * Stores the reference as given. Passing null makes getAgeConfig return null again.
     */
    public void setAgeConfig(AgeConfig ageConfig) {
        this.ageConfig = ageConfig;
    }

    public void setAgoraProxy(boolean agoraProxy) {
        this.agoraProxy = agoraProxy;
    }

    public void setApiLogList(Map<String, List<String>> apiLogList) {
        this.apiLogList = apiLogList;
    }

    public void setApiLogRate(int apiLogRate) {
        this.apiLogRate = apiLogRate;
    }

    public void setCheckExpiredTime(int checkExpiredTime) {
        this.checkExpiredTime = checkExpiredTime;
    }

    public void setCountryVersion(String countryVersion) {
        this.countryVersion = countryVersion;
    }

    public void setCrashFreeRule(String crashFreeRule) {
        this.crashFreeRule = crashFreeRule;
    }

    public void setCurrentRegionCode(String currentRegionCode) {
        this.currentRegionCode = currentRegionCode;
    }

    public void setDiagdomains(List<String> diagdomains) {
        this.diagdomains = diagdomains;
    }

    public void setDiagmanual(List<NetDiagConfig> diagmanual) {
        this.diagmanual = diagmanual;
    }

    public void setDiagnosisConfig(NetDiagnosisConfig diagnosisConfig) {
        this.diagnosisConfig = diagnosisConfig;
    }

    public void setExcludeApiList(Map<String, List<String>> excludeApiList) {
        this.excludeApiList = excludeApiList;
    }

    public void setFbType(String fbType) {
        this.fbType = fbType;
    }

    public void setFpRule(int fpRule) {
        this.fpRule = fpRule;
    }

    public void setH5Config(List<HashMap<String, String>> h5Config) {
        this.h5Config = h5Config;
    }

    public void setH5Domain(List<String> h5Domain) {
        this.h5Domain = h5Domain;
    }

    public void setH5TraceEnable(boolean H5TraceEnable) {
        isH5TraceEnable = H5TraceEnable;
    }

    public void setImPlatform(String imPlatform) {
        this.imPlatform = imPlatform;
    }

    public void setImServerId(List<String> imServerId) {
        this.imServerId = imServerId;
    }

    /**
     * Only the exact value "on" makes isIMOn true. Any other text, or null, reads as off.
     */
    public void setImSwitch(String imSwitch) {
        this.imSwitch = imSwitch;
    }

    public void setIsGuide(String isGuide) {
        this.isGuide = isGuide;
    }

    public void setIsSettingGuide(String isSettingGuide) {
        this.isSettingGuide = isSettingGuide;
    }

    public void setLogcatMaxFileSize(String logcatMaxFileSize) {
        this.logcatMaxFileSize = logcatMaxFileSize;
    }

    /**
     * Stores a copy, so the caller may keep changing its own array. Null is replaced by an empty
     * array, which keeps the stored rules non-null after this call.
     */
    public void setLogcatRule(String[] logcatRule) {
        if (logcatRule == null) {
            this.logcatRule = new String[0];
        } else {
            this.logcatRule = logcatRule.clone();
        }
    }

    public void setLogcatUploadTiming(String logcatUploadTiming) {
        this.logcatUploadTiming = logcatUploadTiming;
    }

    public void setNetDiagConfig(List<NetDiagConfig> netDiagConfig) {
        this.netDiagConfig = netDiagConfig;
    }

    public void setNetIpList(List<String> netIpList) {
        this.netIpList = netIpList;
    }

    /**
     * Stores the raw value. The 1..30 range applies only when reading through getNetPingCount, so
     * setting 0 later reads as 10.
     */
    public void setNetPingCount(int netPingCount) {
        this.netPingCount = netPingCount;
    }

    public void setNetTraceEnable(boolean netTraceEnable) {
        this.netTraceEnable = netTraceEnable;
    }

    /**
     * Stores the raw value, and getNetTraceRate raises anything below 300 to 300.
     */
    public void setNetTraceRate(int netTraceRate) {
        this.netTraceRate = netTraceRate;
    }

    public void setPayDomains(List<String> payDomains) {
        this.payDomains = payDomains;
    }

    public void setPreloadList(List<WebResourcePreloadConfig> preloadList) {
        this.preloadList = preloadList;
    }

    public void setPullMsgBySlientNotify(boolean pullMsgBySlientNotify) {
        this.pullMsgBySlientNotify = pullMsgBySlientNotify;
    }

    public void setSdkLogger(LoggerConfig sdkLogger) {
        this.sdkLogger = sdkLogger;
    }

    public void setThreadEnable(boolean threadEnable) {
        this.threadEnable = threadEnable;
    }

    /**
     * No range check is done here or in getThreadRate, unlike the clamped net trace rate.
     */
    public void setThreadRate(int threadRate) {
        this.threadRate = threadRate;
    }

    public void setThreadThreshold(int threadThreshold) {
        this.threadThreshold = threadThreshold;
    }

    public void setUcDomains(List<String> ucDomains) {
        this.ucDomains = ucDomains;
    }

    public void setUcGaUrl(String ucGaUrl) {
        this.ucGaUrl = ucGaUrl;
    }

    public void setVideoConfig(VideoConfig videoConfig) {
        this.videoConfig = videoConfig;
    }

    /**
     * Prints raw field values, so a stored msgCountPollInterval of 0 shows as 0 although its
     * getter reports 300. logcatRule goes through Arrays.toString to print its elements. Fields
     * such as imSwitch and ageConfig do not appear in the output.
     */
    @Override
    public String toString() {
        return "ServerConfig{" +
                "updateTime=" + updateTime +
                ", boardUrlReg='" + boardUrlReg + '\'' +
                ", postUrlReg='" + postUrlReg + '\'' +
                ", communityH5Url='" + communityH5Url + '\'' +
                ", communityH5Version='" + communityH5Version + '\'' +
                ", shareUrl='" + shareUrl + '\'' +
                ", msgCountPollInterval=" + msgCountPollInterval +
                ", lotteryUrl='" + lotteryUrl + '\'' +
                ", gameSupportDomain='" + gameSupportDomain + '\'' +
                ", eventH5Version='" + eventH5Version + '\'' +
                ", isPreloadH5=" + isPreloadH5 +
                ", supportH5Url='" + supportH5Url + '\'' +
                ", restartSupport=" + restartSupport +
                ", rtvoiceServerIds=" + rtvoiceServerIds +
                ", isH5LoadCache=" + isH5LoadCache +
                ", supportH5Version='" + supportH5Version + '\'' +
                ", isSupportFormReport=" + isSupportFormReport +
                ", avatarPrefix='" + avatarPrefix + '\'' +
                ", aidServerList=" + aidServerList +
                ", categoryServerList=" + categoryServerList +
                ", entryList=" + entryList +
                ", maxNewIssueCount=" + maxNewIssueCount +
                ", payUrl='" + payUrl + '\'' +
                ", formUrl='" + formUrl + '\'' +
                ", isOpenSocialH5=" + isOpenSocialH5 +
                ", safePass=" + safePass +
                ", safePassServerList=" + safePassServerList +
                ", safePassVipList=" + safePassVipList +
                ", sdkLogger=" + sdkLogger +
                ", logcatRule=" + Arrays.toString(logcatRule) +
                ", logcatUploadTiming='" + logcatUploadTiming + '\'' +
                ", logcatMaxFileSize='" + logcatMaxFileSize + '\'' +
                ", privacyPolicyUrl='" + privacyPolicyUrl + '\'' +
                ", termsForUsageUrl='" + termsForUsageUrl + '\'' +
                ", netIpList=" + netIpList +
                ", netTraceEnable=" + netTraceEnable +
                ", netTraceRate=" + netTraceRate +
                ", netPingCount=" + netPingCount +
                ", notificationClearAll=" + notificationClearAll +
                ", pushDataReport=" + pushDataReport +
                ", preloadList=" + preloadList +
                ", isGuide=" + isGuide +
                ", countryVersion=" + countryVersion +
                ", adPreloadTimeout=" + adPreloadTimeout +
                ", fbType=" + fbType +
                ", diagnosisConfig=" + diagnosisConfig +
                ", h5Config=" + h5Config +
                ", netdiagConfig=" + netDiagConfig +
                '}';
    }

    /**
     * These are the same numbers the clamping getters use as literals: 30 and 10 in
     * getNetPingCount, and 300 in getNetTraceRate and getMsgCountPollInterval. A changed limit has
     * to be edited in both places.
     */
    private static final int MAX_NET_PING_COUNT = 30;
    private static final int DEFAULT_NET_PING_COUNT = 10;
    private static final int DEFAULT_NET_TRACE_RATE = 300;
    private static final int DEFAULT_MSG_COUNT_POLL_INTERVAL = 300;

    // 只保留数组中的字符串元素，null 或非数组时返回空数组
    public static final class StringArrayTypeAdapter extends TypeAdapter<String[]> {
        @Override
        public String[] read(JsonReader in) throws IOException {
            // nextNull must consume the token; returning without it would leave the reader on the
            // null and break parsing of the next field.
            if (in.peek() == JsonToken.NULL) {
                in.nextNull();
                return new String[0];
            }
            // skipValue consumes the whole value, nested objects and arrays included, so the
            // reader resumes cleanly at the next key.
            if (in.peek() != JsonToken.BEGIN_ARRAY) {
                in.skipValue();
                return new String[0];
            }
            java.util.List<String> list = new java.util.ArrayList<>();
            in.beginArray();
            while (in.hasNext()) {
                // A quoted "5" is kept as a string, while an unquoted 5 is a NUMBER token and gets
                // skipped. For example, ["a", 5, "5"] yields {"a","5"}.
                if (in.peek() == JsonToken.STRING) {
                    list.add(in.nextString());
                } else {
                    in.skipValue();
                }
            }
            // Consumes the closing bracket so the enclosing object can continue with its next key.
            in.endArray();
            return list.toArray(new String[0]);
        }

        /**
         * Null elements are written as JSON null, so writing {"a", null} produces ["a",null].
         * Passing that through read gives back only {"a"}.
         */
        @Override
        public void write(JsonWriter out, String[] value) throws IOException {
            if (value == null) {
                out.nullValue();
                return;
            }
            out.beginArray();
            for (String s : value) {
                if (s == null) {
                    out.nullValue();
                } else {
                    out.value(s);
                }
            }
            out.endArray();
        }
    }
}
