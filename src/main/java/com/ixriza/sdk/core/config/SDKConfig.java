/*
 * Holds the SDK's startup configuration as a tree of public fields, with one nested holder per
 * third-party service or report channel. The tree is filled from JSON whose keys match the field
 * names, and Gson's SerializedName covers the one key that differs. Each report channel carries an
 * EventStatusConfig of on/off flags built on the shared EventStatusBasic set. Three query methods
 * read the tree without changing it: getOgsColor picks a web-page background colour from h5Config
 * by URL, getSecurityConfigRule folds the security switches into a bit pattern, and
 * hasIxrizaDependency searches the dependency list. Each of the three checks for its section being
 * absent before reading it.
 */
package com.ixriza.sdk.core.config;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every field is public and mutable, and no method here validates it, so a JSON section that is
 * missing leaves its field null; readers must null-check a section before walking into it.
 */
public class SDKConfig {
    public String appConfigName;

    /**
     * Orientation names are lower-case strings, and AppInfoConfig.screenOrientation is likewise a
     * plain String rather than an int.
     */
    public static final String SCREEN_ORIENTATION_PORTRAIT = "portrait"; // 表示竖屏
    public static final String SCREEN_ORIENTATION_LANDSCAPE = "landscape"; // 表示横屏
    public static final String SCREEN_ORIENTATION_SENSOR = "sensor";  // 表示根据方向传感器决定屏幕方向
    public static final String SCREEN_ORIENTATION_UNSPECIFIED = "unspecified";  // 表示由系统决定屏幕方向

    /**
     * Publisher codes are numeric strings, not ints, so compare them with equals;
     * AppInfoConfig.publisher starts at UNKNOWN and keeps it when the JSON omits the key.
     */
    public static class Publisher {
        public static final String UNKNOWN = "0";

        public static final String IXRIZA = "1";

        public static final String PERSONAL = "2";

        public static final String FLEXION = "3";

        public static final String GAMOTA = "4";
    }

    public AppInfoConfig appInfo;

    /**
     * Absent keys keep Java defaults: publisher stays UNKNOWN, publishArea stays 0, and every
     * String stays null.
     */
    public static class AppInfoConfig {
        /**
         * 游戏化发布方
         */
        public String publisher = Publisher.UNKNOWN;

        /**
         * 渠道名称
         */
        public String channel;

        /**
         * 活动渠道包配置
         */
        public String policy;

        /**
         * 默认语言
         */
        public String language;

        /**
         * 游戏名
         */
        public String appId;

        /**
         * 游戏ID
         */
        public String appKey;
        
        /**
         * 游戏发布地区//0:海外 1:国内
         */
        public int publishArea;
        
        /**
         * 用户协议
         */
        public String terms;
        
        /**
         * 儿童隐私协议
         */
        public String childrenPrivacy;

        /**
         * 第三方分享数据收集信息
         */
        public String thirdPartyInfo;

        /**
         * 游戏屏幕方向
         */
        public String screenOrientation;
    }

    public WechatConfig wechat;

    public static class WechatConfig {
        public String appId;
    }

    public QQConfig qq;

    public static class QQConfig {
        public String appId;
    }

    public UmengConfig umeng;

    public static class UmengConfig {
        public String appkey;
    }

    public OceanEngineReportConfig oceanengineReport;

    /**
     * Each flag turns one named event on for this channel; a flag missing from the JSON stays
     * false. On top of the shared basics, this set includes both FirstPay and Custom.
     */
    public static class OceanEngineReportConfig {
        public EventStatusConfig eventStatus;

        public static class EventStatusConfig extends EventStatusBasic {
            public boolean Online;
            public boolean Register;
            public boolean Share;
            public boolean StartCheckOut;
            public boolean Day2Active;
            public boolean Day3Active;
            public boolean Day7Active;
            public boolean Pvp;
            public boolean Alliance;
            public boolean LevelUp;
            public boolean FirstPay;
            public boolean Pay;
            public boolean JoinGroup;
            public boolean EnterGiftBagStore;
            public boolean EnterGameStore;
            public boolean CancelPay;
            public boolean GetGift;
            public boolean FinishGuide;
            public boolean ConsumerGold;
            public boolean Custom;

        }
    }

    public GoogleConfig google;

    public static class GoogleConfig {
        public String googlePlayClientId;
        public String googleGamesServiceAppId;
        public boolean checkGoogleAvailable;
    }

    public FacebookConfig facebook;

    public static class FacebookConfig {
        public String facebookAppId;
        public String facebookLoginProtocolScheme;
    }

    public TapTapConfig taptap;

    public static class TapTapConfig {
        public String clientId;
        public String clientToken;
    }

    public QuickSDKConfig quickSDK;

    public static class QuickSDKConfig {
        public String productCode;
        public String productKey;
    }

    public GroMoreConfig groMoreConfig;

    public static class GroMoreConfig {
        public String pangolinAppId;
    }

    public ToutiaoReportConfig toutiaoReport;

    /**
     * Unlike the OceanEngine set, this one has neither FirstPay nor Custom, so those keys under
     * toutiaoReport are not read into any field.
     */
    public static class ToutiaoReportConfig {
        public EventStatusConfig eventStatus;
        public static class EventStatusConfig extends EventStatusBasic{
            public boolean Online;
            public boolean Register;
            public boolean Share;
            public boolean StartCheckOut;
            public boolean Day2Active;
            public boolean Day3Active;
            public boolean Day7Active;
            public boolean Pvp;
            public boolean Alliance;
            public boolean LevelUp;
            public boolean Pay;
            public boolean JoinGroup;
            public boolean EnterGiftBagStore;
            public boolean EnterGameStore;
            public boolean CancelPay;
            public boolean GetGift;
            public boolean FinishGuide;
            public boolean ConsumerGold;
        }
    }

    /**
     * The Firebase and Facebook report sets below match each other: Custom is present but FirstPay
     * is not.
     */
    public FirebaseReportConfig firebaseReport;
    public static class FirebaseReportConfig {
        public EventStatusConfig eventStatus;
        public static class EventStatusConfig extends EventStatusBasic{
            public boolean Online;
            public boolean Register;
            public boolean Share;
            public boolean StartCheckOut;
            public boolean Day2Active;
            public boolean Day3Active;
            public boolean Day7Active;
            public boolean Pvp;
            public boolean Alliance;
            public boolean LevelUp;
            public boolean Pay;
            public boolean JoinGroup;
            public boolean EnterGiftBagStore;
            public boolean EnterGameStore;
            public boolean CancelPay;
            public boolean GetGift;
            public boolean FinishGuide;
            public boolean ConsumerGold;
            public boolean Custom;
        }
    }

    public FacebookReportConfig facebookReport;
    public static class FacebookReportConfig {
        public EventStatusConfig eventStatus;
        public static class EventStatusConfig extends EventStatusBasic{
            public boolean Online;
            public boolean Register;
            public boolean Share;
            public boolean StartCheckOut;
            public boolean Day2Active;
            public boolean Day3Active;
            public boolean Day7Active;
            public boolean Pvp;
            public boolean Alliance;
            public boolean LevelUp;
            public boolean Pay;
            public boolean JoinGroup;
            public boolean EnterGiftBagStore;
            public boolean EnterGameStore;
            public boolean CancelPay;
            public boolean GetGift;
            public boolean FinishGuide;
            public boolean ConsumerGold;
            public boolean Custom;
        }
    }

    /**
     * Shared base of every channel's EventStatusConfig, so the gender-split activity, cart,
     * credits and ad-revenue flags exist on all of them. Field names double as JSON keys,
     * including their capitals, so renaming a field stops it reading its key.
     */
    public static class EventStatusBasic {
        public boolean FemaleFirstOnline;
        public boolean MaleFirstOnline;
        public boolean FemaleDay2Active;
        public boolean MaleDay2Active;
        public boolean FemaleDay3Active;
        public boolean MaleDay3Active;
        public boolean FemaleDay7Active;
        public boolean MaleDay7Active;
        public boolean AddtoCart;
        public boolean SpendCredits;
        /**
         * The only field whose JSON key differs from its Java name: the key is ad_revenue, so the
         * Java name can change freely but the annotation value must stay as configs spell it.
         */
        @SerializedName("ad_revenue")
        public boolean adRevenue;
    }

    public AdjustReportConfig adjustReport;

    public static class AdjustReportConfig {
        public EventStatusConfig eventStatus;
        /**
         * Tokens arrive as a free-form map from event name to token, so any event string can carry
         * a token without a matching field.
         */
        public Map<String, String> eventToken;
        public static class EventStatusConfig extends EventStatusBasic {
            public boolean Online;
            public boolean Register;
            public boolean Share;
            public boolean StartCheckOut;
            public boolean Day2Active;
            public boolean Day3Active;
            public boolean Day7Active;
            public boolean Pvp;
            public boolean Alliance;
            public boolean LevelUp;
            public boolean Pay;
            public boolean JoinGroup;
            public boolean EnterGiftBagStore;
            public boolean EnterGameStore;
            public boolean CancelPay;
            public boolean GetGift;
            public boolean FinishGuide;
            public boolean ConsumerGold;
            public boolean Custom;
        }

        /**
         * Typed list of token names, including level milestones from LevelUp3 to LevelUp55 and
         * Day4 gender splits; the eventToken field above is a plain map and is not bound to this
         * class.
         */
        public static class EventTokenConfig {
            public String Online;
            public String Register;
            public String Share;
            public String StartCheckOut;
            public String Day2Active;
            public String Day3Active;
            public String Day7Active;
            public String Pvp;
            public String FemaleFirstOnline;
            public String MaleFirstOnline;

            public String LevelUp;
            public String LevelUp3;
            public String LevelUp5;
            public String LevelUp6;
            public String LevelUp10;
            public String LevelUp11;
            public String LevelUp13;
            public String LevelUp15;
            public String LevelUp16;
            public String LevelUp19;
            public String LevelUp20;

            public String LevelUp25;
            public String LevelUp30;
            public String LevelUp35;
            public String LevelUp40;
            public String LevelUp45;
            public String LevelUp50;
            public String LevelUp55;

            public String Alliance;
            public String Pay;
            public String JoinGroup;
            public String EnterGiftBagStore;
            public String EnterGameStore;
            public String CancelPay;
            public String GetGift;
            public String FinishGuide;
            public String ConsumerGold;

            public String MaleDay2Active;
            public String FemaleDay2Active;
            public String MaleDay3Active;
            public String FemaleDay3Active;
            public String MaleDay4Active;
            public String FemaleDay4Active;
        }
    }

    public FirebaseConfig firebase;

    public static class FirebaseConfig {
        public String pushSenderId;
    }

    public AgoraConfig agora;

    public static class AgoraConfig {
        public String appId;
    }

    public TwitterConfig twitter;

    public static class TwitterConfig {
        public String consumerKey;
        public String consumerSecret;
    }

    public AuthConfig aliAuth;

    public static class AuthConfig {
        public String appKey;
    }

    public AdjustConfig adjust;

    public static class AdjustConfig {
        public String appToken;
        public long appSecretInfo1;
        public long appSecretInfo2;
        public long appSecretInfo3;
        public long appSecretInfo4;
        public long appSecretId;
        public boolean enableImei;
    }

    /**
     * The JSON key is seConfig, the field name, not the type name SolarConfig; the report flags
     * sit under the separate key seReport.
     */
    public SolarConfig seConfig;

    public static class SolarConfig {
        public String appKey;
    }

    public SolarEngineReportConfig seReport;

    public static class SolarEngineReportConfig {
        public EventStatusConfig eventStatus;
        /**
         * Adds Activation and FirstPay to the common set; the DataNexus and KuaiShou report
         * configs carry the same list of flags.
         */
        public static class EventStatusConfig extends EventStatusBasic{
            public boolean Activation;
            public boolean Online;
            public boolean Register;
            public boolean Share;
            public boolean StartCheckOut;
            public boolean Day2Active;
            public boolean Day3Active;
            public boolean Day7Active;
            public boolean Pvp;
            public boolean Alliance;
            public boolean LevelUp;
            public boolean FirstPay;
            public boolean Pay;
            public boolean JoinGroup;
            public boolean EnterGiftBagStore;
            public boolean EnterGameStore;
            public boolean CancelPay;
            public boolean GetGift;
            public boolean FinishGuide;
            public boolean ConsumerGold;
            public boolean Custom;
        }
    }

    public CtkReportConfig ctkReport;

    public static class CtkReportConfig {
        public String appKey;
        public String appId;
    }
    
    /**
     * 腾讯自定义上报
     */
    public DataNexusReportConfig tencentReport;

    /**
     * Parsed from the tencentReport key, since that field uses this type; the dataNexus key below
     * holds the matching credentials instead.
     */
    public static class DataNexusReportConfig {
        public EventStatusConfig eventStatus;
        public static class EventStatusConfig extends EventStatusBasic {
			public boolean Activation;
			public boolean Online;
			public boolean Register;
			public boolean Share;
			public boolean StartCheckOut;
			public boolean Day2Active;
			public boolean Day3Active;
			public boolean Day7Active;
			public boolean Pvp;
			public boolean Alliance;
			public boolean LevelUp;
			public boolean FirstPay;
			public boolean Pay;
			public boolean JoinGroup;
			public boolean EnterGiftBagStore;
			public boolean EnterGameStore;
			public boolean CancelPay;
			public boolean GetGift;
			public boolean FinishGuide;
			public boolean ConsumerGold;
			public boolean Custom;
        }
    }

    /**
     * Data Nexus
     */
    public DataNexusConfig dataNexus;

    public static class DataNexusConfig {
        public String appSecretKey;
        public String userActionSetId;
    }
    /**
     * Keys are case-sensitive: this report key is kuaishouReport with a lower-case s, while the
     * credentials key below is kuaiShou.
     */
    public KuaiShouReportConfig kuaishouReport;

    public static class KuaiShouReportConfig {
        public EventStatusConfig eventStatus;
        public static class EventStatusConfig extends EventStatusBasic {
            public boolean Activation;
            public boolean Online;
            public boolean Register;
            public boolean Share;
            public boolean StartCheckOut;
            public boolean Day2Active;
            public boolean Day3Active;
            public boolean Day7Active;
            public boolean Pvp;
            public boolean Alliance;
            public boolean LevelUp;
            public boolean FirstPay;
            public boolean Pay;
            public boolean JoinGroup;
            public boolean EnterGiftBagStore;
            public boolean EnterGameStore;
            public boolean CancelPay;
            public boolean GetGift;
            public boolean FinishGuide;
            public boolean ConsumerGold;
            public boolean Custom;
        }
    }

    public KuaiShouConfig kuaiShou;

    public static class KuaiShouConfig {
        public String appID;
        public String appName;
    }

    public ToutiaoConfig toutiao;

    public static class ToutiaoConfig {
        /**
         * appId is an int here, unlike the String ids elsewhere, so it reads as 0 rather than null
         * when absent.
         */
        public int appId;
        public String appName;
        public String channel;
    }

    /**
     * 根据服务端返回配置文件决定是否采用安全模式，并采取安全模式下调用SDK阻止或限制 （官网对应节点：security）
     */
    @Deprecated(forRemoval = true, since = "5.31.1")
    public SecurityConfig securityConfig;

    /**
     * 根据服务端返回配置文件决定是否采用安全模式，并采取安全模式下调用SDK阻止或限制 （官网对应节点：security）
     */
    public SecurityConfig security;

    /**
     * Both the deprecated securityConfig field and its replacement security use this type, so
     * either JSON key parses into the same two switches, each false unless set.
     */
    public static class SecurityConfig {
        //区域封禁开关，此开关开启，将启用国家地区检测，点击SDK相关功能展示封禁弹窗
        public boolean areaBanSwitch = false;
        //设备封禁开关，此开关开启，将检测全量安全检查，作弊等检测，点击SDK相关功能展示封禁弹窗
        public boolean deviceBanSwitch = false;
    }

    public Dependencies dependencies;

    public static class Dependencies {
        /**
         * Entries are matched by substring in hasIxrizaDependency, so an entry may carry text
         * around the library name and still match.
         */
        public List<String> ixrizaSdk;
    }

    public AdvertConfig advert;

    public static class AdvertConfig {
        public String vungleAppId;
        public String appLovinSdkKey;
    }

    public NetDiagnose netDiagnose;

    public static class NetDiagnose {
        public String endpoint;
        public String project;
        public String accessKeyId;
        public String accessKeySecret;
        public String secretKey;
    }

    /**
     * The field shares its name with its type, so inside this class a bare Terms in an expression
     * refers to the field; its JSON key is the capitalised Terms.
     */
    public Terms Terms;

    public static class Terms {
        public boolean Cmp;
    }

    public CmpConfig usercentrics;

    public static class CmpConfig {
        public String ruleSetId;
        public String settingsId;

    }

    /**
     * 处理模块下1秒级别超时问题使用（官网对应节点：urlHosts）
     */
    public List<UrlHostConfig> urlHosts;

    /**
     * One entry per named host, each carrying alternative URLs for normal, beta, retry, debug and
     * rvw use; name tells the entries of the list apart.
     */
    public static class UrlHostConfig {
        public String name;
        public String url;
        public String betaUrl;
        public String retryUrl;
        public String debugUrl;
        public String rvwUrl;
    }

    public UcConfig ucConfig;

    public List<String> ucLoginType;

    public static class UcConfig {
        public boolean personalInfo;
        public int personalInfoType;
    }

    /**
     * 游戏支持配置（官网对应节点：h5Config）
     */
    public List<H5Config> h5Config;

    /**
     * getOgsColor matches module against the literals community and support and takes the first
     * matching entry, so a later entry with the same module is never read.
     */
    public static class H5Config {
        public String module; // 上游模块下的业务：community: 社区动态、support：游戏支持,原有h5Config下的其他配置还在

        public String theme; // 颜色主题：lightContent webview的默认颜色主题:light 黑色，lightContent白色

        public String bgColor; // 背景颜色：  类似000000,1F7FFF

        public boolean inner; // 是否沉浸式 启动配置如有此字段项，通过通用接口，探测配置开关,true 沉浸式默认false
    }

    public HashMap<String, String> manifestPlaceHolder;

    public List<String> modules;

    /**
     * Returns a background colour for a web-page URL, and returns an empty string, never null,
     * when the URL is empty, h5Config is missing, the URL matches neither base URL, no entry has
     * the module, or bgColor is empty. Example: a URL containing the communityH5 base URL, with an
     * entry {module: community, bgColor: 1F7FFF}, returns 1F7FFF.
     */
    public String getOgsColor(String urlInfo) {
        if (TextUtils.isEmpty(urlInfo)) {
            return "";
        }
        if (h5Config == null) {
            return "";
        }
        String module = "";
        // The community base URL is tested first, so a URL that contains both base URLs resolves
        // to community.
        if (urlInfo.contains(SdkHttpUrlManager.getBaseUrl("communityH5"))) {
            module = "community";//业务池：社区动态
        } else if (urlInfo.contains(SdkHttpUrlManager.getBaseUrl("faqH5"))) {
            module = "support";//业务池：游戏支持
        }
        if (TextUtils.isEmpty(module)) {
            return "";
        }
        // Linear scan in list order; the first entry whose module equals the derived name decides
        // the result.
        for (int i = 0; i < h5Config.size(); i++) {
            H5Config config = h5Config.get(i);
            if (module.equals(config.module)) {
                // An empty or null bgColor on the first match yields an empty string rather than
                // falling through to a later entry with the same module.
                return TextUtils.isEmpty(config.bgColor) ? "" : config.bgColor;
            }
        }
        return "";
    }


    /**
     * 获取优先请求/阻止方式
     * 
     * @return 未配置安全项时为128；区域封禁开关开启时为192，否则为128；
     * 设备封禁开关开启时再按位或上0b10101111
     */
    public int getSecurityConfigRule() {
        // Starts at 128 (0b10000000), the value returned when neither security section was parsed.
        int priority = 0b10000000;
        // The newer security key wins; the deprecated securityConfig is read only when security is
        // null, so a config with both keys ignores the old one.
        SecurityConfig sdkSecurity =  (security == null) ? securityConfig : security;
        if (sdkSecurity == null) {
            return priority;
        }

        // The else branch sets 128 again, so the result depends only on the two switches.
        if (sdkSecurity.areaBanSwitch) {
            priority = 0b11000000;
        } else {
            priority = 0b10000000;
        }

        // OR-ing keeps bits already set: with the area switch off this gives 0b10000000 |
        // 0b10101111 = 175, and with it on 0b11000000 | 0b10101111 = 0b11101111 = 239.
        if (sdkSecurity.deviceBanSwitch) {
            priority |= 0b10101111;
        }

        return priority;
    }

    /**
     * Matches by substring, not equality, so a libName of "core" matches any listed entry that
     * contains "core". Returns false when dependencies or its ixrizaSdk list is missing.
     */
    public boolean hasIxrizaDependency(String libName) {
        if (dependencies == null) {
            return false;
        }
        if (dependencies.ixrizaSdk == null) {
            return false;
        }
        // Returns at the first entry containing libName, so list order changes only how far the
        // scan runs, not the answer.
        for (String ixrizaSdk : dependencies.ixrizaSdk) {
            if (ixrizaSdk.contains(libName)) {
                return true;
            }
        }

        return false;
    }
}
