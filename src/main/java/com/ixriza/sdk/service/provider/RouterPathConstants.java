/*
 * Defines the router paths by which SDK modules are addressed. Each top-level constant is a module
 * prefix of the form "/omt_sdk_<name>". The nested classes build concrete endpoints by appending a
 * suffix such as "/action", "/lazy_init" or "/init" to a prefix, so every path here starts with
 * one of these prefixes. All fields are static final Strings built only from literals and other
 * constants, which makes them compile-time constants: the compiler copies their values into each
 * class that reads them, so a changed value reaches other modules only after those are recompiled.
 * No state is held and no call order matters.
 */
package com.ixriza.sdk.service.provider;

/**
 * 模块化SDK中，路由URL Path定义
 */
public class RouterPathConstants {

    /**
     * Prefix of the core module; ModulesInit.CORE appends "/init" to it, giving
     * "/omt_sdk_core/init".
     */
    public static final String MODULE_PREFIX_CORE = "/omt_sdk_core";

    /**
     * LongLink.ACTION and ModulesInit.LONGLINK both derive from this prefix, so changing it moves
     * both endpoints together.
     */
    public static final String MODULE_PREFIX_LONGLINK = "/omt_sdk_longlink";

    public static final String MODULE_PREFIX_IM = "/omt_sdk_im";

    /**
     * Shared by Account.ACTION, Account.COUNTRY_ACTION and ModulesInit.ACCOUNT_BASE, which resolve
     * to "/omt_sdk_account_base/action", "/omt_sdk_account_base/country_action" and
     * "/omt_sdk_account_base/init".
     */
    public static final String MODULE_PREFIX_ACCOUNT_BASE = "/omt_sdk_account_base";

    /**
     * Base of Report.ACTION and ModulesInit.REPORT_BASE; the per-platform report prefixes below
     * have no action path of their own.
     */
    public static final String MODULE_PREFIX_REPORT_BASE = "/omt_sdk_report_base";

    /**
     * The report platform prefixes from here through the data-nexus one are referenced in this
     * class only by ModulesInit, each giving a single "<prefix>/init" path.
     */
    public static final String MODULE_PREFIX_REPORT_CTK = "/omt_sdk_report_ctk";

    /**
     * Its text begins with the whole CTK prefix above, so telling the two apart needs the full
     * segment up to the next slash rather than a plain startsWith check.
     */
    public static final String MODULE_PREFIX_REPORT_CTK_NONSENSITIVE = "/omt_sdk_report_ctk_nonsensitive";

    public static final String MODULE_PREFIX_REPORT_FIREBASE = "/omt_sdk_report_firebase";

    public static final String MODULE_PREFIX_REPORT_FACEBOOK = "/omt_sdk_report_facebook";

    public static final String MODULE_PREFIX_REPORT_TOUTIAO = "/omt_sdk_report_toutiao";

    public static final String MODULE_PREFIX_REPORT_KUAISHOU = "/omt_sdk_report_kuaishou";

    public static final String MODULE_PREFIX_REPORT_SOLAR = "/omt_sdk_report_solar";

    public static final String MODULE_PREFIX_REPORT_ADREPORT = "/omt_sdk_report_adreport";

    public static final String MODULE_PREFIX_REPORT_OCEANENGINE = "/omt_sdk_report_oceanengine";

    public static final String MODULE_PREFIX_REPORT_ADJUST = "/omt_sdk_report_adjust";

    public static final String MODULE_PREFIX_REPORT_DATANEXUS = "/omt_sdk_report_datanexus";

    /**
     * Base of Push.ACTION and ModulesInit.PUSH_BASE; local push has its own prefix and action
     * path.
     */
    public static final String MODULE_PREFIX_PUSH_BASE = "/omt_sdk_push_base";

    public static final String MODULE_PREFIX_PUSH_FIREBASE = "/omt_sdk_push_firebase";

    public static final String MODULE_PREFIX_PUSH_JIGUANG = "/omt_sdk_push_jiguang";

    public static final String MODULE_PREFIX_PUSH_HUAWEI = "/omt_sdk_push_huawei";

    /**
     * Used by LocalPush.ACTION and ModulesInit.PUSH_LOCAL, giving "/omt_sdk_push_local/action" and
     * "/omt_sdk_push_local/init".
     */
    public static final String MODULE_PREFIX_PUSH_LOCAL = "/omt_sdk_push_local";

    public static final String MODULE_PREFIX_PAY_BASE = "/omt_sdk_pay_base";

    public static final String MODULE_PREFIX_PAY_AGGREGATE = "/omt_sdk_pay_aggregate";

    public static final String MODULE_PREFIX_PAY_JOINT = "/omt_sdk_pay_joint";

    /**
     * Carries two separate endpoints: Pay.LAZY_INIT_ALI gives "/omt_sdk_pay_ali/lazy_init" and
     * ModulesInit.PAY_ALI gives "/omt_sdk_pay_ali/init".
     */
    public static final String MODULE_PREFIX_PAY_ALI = "/omt_sdk_pay_ali";

    /**
     * Same pattern as the Ali pay prefix: a "/lazy_init" path in Pay and an "/init" path in
     * ModulesInit.
     */
    public static final String MODULE_PREFIX_PAY_WECHAT = "/omt_sdk_pay_wechat";

    /**
     * The H5 pay prefix also yields both "/omt_sdk_pay_h5/lazy_init" and "/omt_sdk_pay_h5/init".
     */
    public static final String MODULE_PREFIX_PAY_H5 = "/omt_sdk_pay_h5";

    /**
     * Billing prefixes are distinct from the pay prefixes of the same provider and are used only
     * for ModulesInit.BILLING_ALI and BILLING_WECHAT.
     */
    public static final String MODULE_PREFIX_BILLING_ALI = "/omt_sdk_billing_ali";

    public static final String MODULE_PREFIX_BILLING_WECHAT = "/omt_sdk_billing_wechat";

    /**
     * Share prefixes feed Share.ACTION and the Share lazy-init paths; ModulesInit defines no
     * "/init" path for any share module.
     */
    public static final String MODULE_PREFIX_SHARE_BASE = "/omt_sdk_share_base";

    /**
     * The wechat share prefix carries three deeper endpoints: "/wechat/share_api",
     * "/session/lazy_init" and "/timeline/lazy_init".
     */
    public static final String MODULE_PREFIX_SHARE_WECHAT = "/omt_sdk_share_wechat";

    public static final String MODULE_PREFIX_SHARE_FACEBOOK = "/omt_sdk_share_facebook";

    public static final String MODULE_PREFIX_SHARE_TWITTER = "/omt_sdk_share_twitter";

    public static final String MODULE_PREFIX_SHARE_INSTAGRAM = "/omt_sdk_share_instagram";

    public static final String MODULE_PREFIX_SHARE_WHATSAPP = "/omt_sdk_share_whatsapp";

    public static final String MODULE_PREFIX_SHARE_MORE = "/omt_sdk_share_more";

    /**
     * Base of Social.ACTION and ModulesInit.SOCIAL.
     */
    public static final String MODULE_PREFIX_SOCIAL = "/omt_sdk_social";

    /**
     * The admob, applovin-max, gromore and huawei advert values contain "_platform_", while the
     * pangle and later advert values do not; the constant names don't show this, so the value
     * alone decides the path text.
     */
    public static final String MODULE_PREFIX_ADVERT_ADMOB = "/omt_sdk_advert_platform_admob";

    public static final String MODULE_PREFIX_ADVERT_APPLOVIN_MAX = "/omt_sdk_advert_platform_applovin_max";

    public static final String MODULE_PREFIX_ADVERT_GROMORE = "/omt_sdk_advert_platform_gromore";

    public static final String MODULE_PREFIX_ADVERT_PANGLE = "/omt_sdk_advert_pangle";

    public static final String MODULE_PREFIX_ADVERT_HUAWEI = "/omt_sdk_advert_platform_huawei";

    public static final String MODULE_PREFIX_ADVERT_MOLOCO = "/omt_sdk_advert_moloco";

    public static final String MODULE_PREFIX_ADVERT_APPLOVIN = "/omt_sdk_advert_applovin";

    public static final String MODULE_PREFIX_ADVERT_FACEBOOK = "/omt_sdk_advert_facebook";

    public static final String MODULE_PREFIX_ADVERT_IRONSOURCE = "/omt_sdk_advert_ironsource";

    public static final String MODULE_PREFIX_ADVERT_MINTEGRAL = "/omt_sdk_advert_mintegral";

    public static final String MODULE_PREFIX_ADVERT_UNITY = "/omt_sdk_advert_unity";

    public static final String MODULE_PREFIX_ADVERT_VUNGLE = "/omt_sdk_advert_vungle";

    /**
     * Its text is also the start of the Ali network-analytics prefix below, so the two differ only
     * after a plain prefix match.
     */
    public static final String MODULE_PREFIX_NETWORK_ANALYTICS = "/omt_sdk_network_analytics";

    public static final String MODULE_PREFIX_NETWORK_ANALYTICS_ALI = "/omt_sdk_network_analytics_ali";

    /**
     * Account.WECHAT_LOGIN_PROVIDER repeats this value as a literal rather than concatenating this
     * constant.
     */
    public static final String MODULE_PREFIX_ACCOUNT_WECHAT = "/omt_sdk_account_wechat";

    /**
     * Used only by ModulesInit.AGE_SIGNAL.
     */
    public static final String MODULE_PREFIX_AGE_SIGNAL = "/omt_sdk_age_signal";

    public static final String MODULE_PREFIX_ACCOUNT_GOOGLE = "/omt_sdk_account_google";

    public static final String MODULE_PREFIX_ACCOUNT_FACEBOOK = "/omt_sdk_account_facebook";

    public static final String MODULE_PREFIX_ACCOUNT_HUAWEI = "/omt_sdk_account_huawei";

    public static final String MODULE_PREFIX_ACCOUNT_TWITTER = "/omt_sdk_account_twitter";

    /**
     * The CN account prefixes from here through the taptap one are used only by ModulesInit, each
     * giving "<prefix>/init".
     */
    public static final String MODULE_PREFIX_ACCOUNT_CN_BASE = "/omt_sdk_account_cn_base";

    public static final String MODULE_PREFIX_ACCOUNT_CN_MOBILE = "/omt_sdk_account_cn_mobile";

    public static final String MODULE_PREFIX_ACCOUNT_CN_QQ = "/omt_sdk_account_cn_qq";

    public static final String MODULE_PREFIX_ACCOUNT_CN_WECHAT = "/omt_sdk_account_cn_wechat";

    public static final String MODULE_PREFIX_ACCOUNT_CN_QUICK = "/omt_sdk_account_cn_quick";

    public static final String MODULE_PREFIX_ACCOUNT_CN_TAPTAP = "/omt_sdk_account_cn_taptap";

    /**
     * Used only by ModulesInit.QUICK_BASE.
     */
    public static final String MODULE_PREFIX_QUICK_BASE = "/omt_sdk_quick_base";

    /**
     * Used only by Wechat.WECHAT_CALLBACK_ACTIVITY; ModulesInit defines no path for it.
     */
    public static final String MODULE_PREFIX_WECHAT_BASE = "/omt_sdk_wechat_base";

    /**
     * Account.EMAIL_DIALOG and EMAIL_RESET_PWD repeat this value as literals, so changing it here
     * does not change those paths.
     */
    public static final String MODULE_PREFIX_ACCOUNT_EMAIL = "/omt_sdk_account_email";

    public static final String MODULE_PREFIX_ACCOUNT_MOBILE = "/omt_sdk_account_mobile";

    public static final String MODULE_PREFIX_ACCOUNT_QQ = "/omt_sdk_account_qq";

    public static final String MODULE_PREFIX_ACCOUNT_HIKITSUGI = "/omt_sdk_account_hikitsugi";

    /**
     * Base of Auth.REAL_NAME and ModulesInit.AUTH_CN, which give "/omt_sdk_auth/realname" and
     * "/omt_sdk_auth/init".
     */
    public static final String MODULE_PREFIX_AUTH = "/omt_sdk_auth";

    public static final String MODULE_PREFIX_CRASHLYTICS_BUGLY = "/omt_sdk_crashlytics_bugly";

    /**
     * Used by Entry.ACTION; ModulesInit defines no path for this module.
     */
    public static final String MODULE_PREFIX_ENTRY = "/omt_sdk_entry";

    public static final String MODULE_PREFIX_REVIEWS_GOOGLE = "/omt_sdk_reviews_google";

    public static final String MODULE_PREFIX_REVIEWS_HUAWEI = "/omt_sdk_reviews_huawei";

    /**
     * Used only by ModulesInit.SECURITY, giving "/omt_sdk_security/init".
     */
    public static final String MODULE_PREFIX_SECURITY = "/omt_sdk_security";

    /**
     * ACTION and COUNTRY_ACTION are built from the account base prefix. The wechat login and email
     * paths are full literals whose first segments equal the account-wechat and account-email
     * prefix values, so changing those prefixes leaves these three paths unchanged.
     */
    public static class Account {
        /**
         * 账号
         * */
        public static final String ACTION = MODULE_PREFIX_ACCOUNT_BASE + "/action";

        /**
         * 国家编辑页面
         * */
        public static final String COUNTRY_ACTION = MODULE_PREFIX_ACCOUNT_BASE + "/country_action";

        /**
         * 微信登录
         * */
        public static final String WECHAT_LOGIN_PROVIDER = "/omt_sdk_account_wechat/wechat/login_api";

        /**
         * 邮箱账号登录
         */
        public static final String EMAIL_DIALOG = "/omt_sdk_account_email/email/entry";
        /**
         * 邮箱找回密码
         */
        public static final String EMAIL_RESET_PWD = "/omt_sdk_account_email/email/reset_pwd";
    }

    /**
     * Resolves to "/omt_sdk_report_base/action"; this class gives all report platforms this one
     * action path.
     */
    public static class Report {
        /**
         * 上报
         * */
        public static final String ACTION = MODULE_PREFIX_REPORT_BASE + "/action";
    }


    /**
     * Resolves to "/omt_sdk_push_base/action"; local push uses LocalPush.ACTION instead.
     */
    public static class Push {
        /**
         * 推送
         * */
        public static final String ACTION = MODULE_PREFIX_PUSH_BASE + "/action";
    }

    /**
     * 支付
     */
    public static class Pay {
        /**
         * 支付宝 懒初始化
         */
        public static final String LAZY_INIT_ALI = MODULE_PREFIX_PAY_ALI + "/lazy_init";

        /**
         * 微信 懒初始化
         */
        public static final String LAZY_INIT_WECHAT = MODULE_PREFIX_PAY_WECHAT + "/lazy_init";

        /**
         * H5 懒初始化
         */
        public static final String LAZY_INIT_H5 = MODULE_PREFIX_PAY_H5 + "/lazy_init";
    }

    /**
     * 分享
     */
    public static class Share {
        /**
         * 分享
         */
        public static final String ACTION = MODULE_PREFIX_SHARE_BASE + "/action";

        /**
         * 微信分享接口
         */
        public static final String WECHAT_SHARE_PROVIDER = MODULE_PREFIX_SHARE_WECHAT + "/wechat/share_api";

        /**
         * Facebook 懒初始化
         */
        public static final String LAZY_INIT_FACEBOOK = MODULE_PREFIX_SHARE_FACEBOOK + "/lazy_init";

        /**
         * Twitter 懒初始化
         */
        public static final String LAZY_INIT_TWITTER = MODULE_PREFIX_SHARE_TWITTER + "/lazy_init";

        /**
         * Instagram 懒初始化
         */
        public static final String LAZY_INIT_INSTAGRAM = MODULE_PREFIX_SHARE_INSTAGRAM + "/lazy_init";

        /**
         * Whatsapp 懒初始化
         */
        public static final String LAZY_INIT_WHATSAPP = MODULE_PREFIX_SHARE_WHATSAPP + "/lazy_init";

        /**
         * More 懒初始化
         */
        public static final String LAZY_INIT_MORE = MODULE_PREFIX_SHARE_MORE + "/lazy_init";

        /**
         * Wechat Session 懒初始化
         */
        public static final String LAZY_INIT_WECHAT_SESSION = MODULE_PREFIX_SHARE_WECHAT + "/session/lazy_init";

        /**
         * Wechat TimeLine 懒初始化
         */
        public static final String LAZY_INIT_WECHAT_TIMELINE = MODULE_PREFIX_SHARE_WECHAT + "/timeline/lazy_init";
    }

    /**
     * 即时通讯
     */
    public static class IM {
        /**
         * 即时通讯
         */
        public static final String ACTION = MODULE_PREFIX_IM + "/action";
    }

    /**
     * Resolves to "/omt_sdk_entry/action".
     */
    public static class Entry {
        /**
         * 入口
         */
        public static final String ACTION = MODULE_PREFIX_ENTRY + "/action";
    }

    /**
     * Resolves to "/omt_sdk_social/action".
     */
    public static class Social {
        /**
         * 社媒
         */
        public static final String ACTION = MODULE_PREFIX_SOCIAL + "/action";
    }

    /**
     * Kept apart from Push because its path lives under the local-push prefix:
     * "/omt_sdk_push_local/action".
     */
    public static class LocalPush {
        /**
         * 推送-本地推送
         */
        public static final String ACTION = MODULE_PREFIX_PUSH_LOCAL + "/action";
    }

    /**
     * 长连接
     */
    public static class LongLink {
        /**
         * 长连接服务
         */
        public static final String ACTION = MODULE_PREFIX_LONGLINK + "/action";
    }

    /**
     * Built on the wechat base prefix, not the account-wechat or share-wechat prefix, giving
     * "/omt_sdk_wechat_base/wechat/callback_activity".
     */
    public static class Wechat {
        /**
         * 微信回调页
         */
        public static final String WECHAT_CALLBACK_ACTIVITY = MODULE_PREFIX_WECHAT_BASE + "/wechat/callback_activity";
    }

    /**
     * Concatenates "/realname" to the auth prefix, giving "/omt_sdk_auth/realname".
     */
    public static class Auth {
        /**
         * 实名认证
         */
        public static final String REAL_NAME = MODULE_PREFIX_AUTH+ "/realname";
    }

    /**
     * {module}/init 用于模块初始化
     */
    public static class ModulesInit {
        /**
         * Fields are ordered alphabetically by name, and each is its module prefix plus "/init",
         * so a new entry goes by name. For example, ACCOUNT_BASE is "/omt_sdk_account_base/init".
         */
        public static final String ACCOUNT_BASE = MODULE_PREFIX_ACCOUNT_BASE + "/init";
        public static final String ACCOUNT_CN_BASE = MODULE_PREFIX_ACCOUNT_CN_BASE + "/init";
        public static final String ACCOUNT_CN_MOBILE = MODULE_PREFIX_ACCOUNT_CN_MOBILE + "/init";
        public static final String ACCOUNT_CN_QQ = MODULE_PREFIX_ACCOUNT_CN_QQ + "/init";
        public static final String ACCOUNT_CN_QUICK = MODULE_PREFIX_ACCOUNT_CN_QUICK + "/init";
        public static final String ACCOUNT_CN_TAPTAP = MODULE_PREFIX_ACCOUNT_CN_TAPTAP + "/init";
        public static final String ACCOUNT_CN_WECHAT = MODULE_PREFIX_ACCOUNT_CN_WECHAT + "/init";
        public static final String ACCOUNT_EMAIL = MODULE_PREFIX_ACCOUNT_EMAIL + "/init";
        public static final String ACCOUNT_FACEBOOK = MODULE_PREFIX_ACCOUNT_FACEBOOK + "/init";
        public static final String ACCOUNT_GOOGLE = MODULE_PREFIX_ACCOUNT_GOOGLE + "/init";
        public static final String ACCOUNT_HIKITSUGI = MODULE_PREFIX_ACCOUNT_HIKITSUGI + "/init";
        public static final String ACCOUNT_HUAWEI = MODULE_PREFIX_ACCOUNT_HUAWEI + "/init";
        public static final String ACCOUNT_MOBILE = MODULE_PREFIX_ACCOUNT_MOBILE + "/init";
        public static final String ACCOUNT_QQ = MODULE_PREFIX_ACCOUNT_QQ + "/init";
        public static final String ACCOUNT_TWITTER = MODULE_PREFIX_ACCOUNT_TWITTER + "/init";
        public static final String ACCOUNT_WECHAT = MODULE_PREFIX_ACCOUNT_WECHAT + "/init";
        /**
         * The advert entries cover all twelve advert prefixes; the PLATFORM ones follow the
         * "_platform_" values of their prefixes.
         */
        public static final String ADVERT_APPLOVIN = MODULE_PREFIX_ADVERT_APPLOVIN + "/init";
        public static final String ADVERT_FACEBOOK = MODULE_PREFIX_ADVERT_FACEBOOK + "/init";
        public static final String ADVERT_IRONSOURCE = MODULE_PREFIX_ADVERT_IRONSOURCE + "/init";
        public static final String ADVERT_MINTEGRAL = MODULE_PREFIX_ADVERT_MINTEGRAL + "/init";
        public static final String ADVERT_MOLOCO = MODULE_PREFIX_ADVERT_MOLOCO + "/init";
        public static final String ADVERT_PANGLE = MODULE_PREFIX_ADVERT_PANGLE + "/init";
        /**
         * The field is named ADVERT_PLATFORM_ADMOB, but the prefix constant is
         * MODULE_PREFIX_ADVERT_ADMOB; the resulting path is "/omt_sdk_advert_platform_admob/init".
         */
        public static final String ADVERT_PLATFORM_ADMOB = MODULE_PREFIX_ADVERT_ADMOB + "/init";
        public static final String ADVERT_PLATFORM_APPLOVIN_MAX = MODULE_PREFIX_ADVERT_APPLOVIN_MAX + "/init";
        public static final String ADVERT_PLATFORM_GROMORE = MODULE_PREFIX_ADVERT_GROMORE + "/init";
        public static final String ADVERT_PLATFORM_HUAWEI = MODULE_PREFIX_ADVERT_HUAWEI + "/init";
        public static final String ADVERT_UNITY = MODULE_PREFIX_ADVERT_UNITY + "/init";
        public static final String ADVERT_VUNGLE = MODULE_PREFIX_ADVERT_VUNGLE + "/init";
        public static final String AGE_SIGNAL = MODULE_PREFIX_AGE_SIGNAL + "/init";
        /**
         * The field name carries "CN" but the prefix does not, so the path is
         * "/omt_sdk_auth/init".
         */
        public static final String AUTH_CN = MODULE_PREFIX_AUTH + "/init";
        public static final String BILLING_ALI = MODULE_PREFIX_BILLING_ALI + "/init";
        public static final String BILLING_WECHAT = MODULE_PREFIX_BILLING_WECHAT + "/init";
        /**
         * Resolves to "/omt_sdk_core/init".
         */
        public static final String CORE = MODULE_PREFIX_CORE + "/init";
        public static final String CRASHLYTICS_BUGLY = MODULE_PREFIX_CRASHLYTICS_BUGLY + "/init";
        public static final String LONGLINK = MODULE_PREFIX_LONGLINK + "/init";
        public static final String NETWORK_ANALYTICS = MODULE_PREFIX_NETWORK_ANALYTICS + "/init";
        public static final String NETWORK_ANALYTICS_ALI = MODULE_PREFIX_NETWORK_ANALYTICS_ALI + "/init";
        public static final String PAY_AGGREGATE = MODULE_PREFIX_PAY_AGGREGATE + "/init";
        public static final String PAY_ALI = MODULE_PREFIX_PAY_ALI + "/init";
        public static final String PAY_H5 = MODULE_PREFIX_PAY_H5 + "/init";
        public static final String PAY_JOINT = MODULE_PREFIX_PAY_JOINT + "/init";
        public static final String PAY_WECHAT = MODULE_PREFIX_PAY_WECHAT + "/init";
        public static final String PUSH_BASE = MODULE_PREFIX_PUSH_BASE + "/init";
        public static final String PUSH_FIREBASE = MODULE_PREFIX_PUSH_FIREBASE + "/init";
        public static final String PUSH_HUAWEI = MODULE_PREFIX_PUSH_HUAWEI + "/init";
        public static final String PUSH_JIGUANG = MODULE_PREFIX_PUSH_JIGUANG + "/init";
        public static final String PUSH_LOCAL = MODULE_PREFIX_PUSH_LOCAL + "/init";
        public static final String QUICK_BASE = MODULE_PREFIX_QUICK_BASE + "/init";
        public static final String REPORT_ADJUST = MODULE_PREFIX_REPORT_ADJUST + "/init";
        public static final String REPORT_ADREPORT = MODULE_PREFIX_REPORT_ADREPORT + "/init";
        /**
         * Resolves to "/omt_sdk_report_base/init", a separate path from Report.ACTION under the
         * same prefix.
         */
        public static final String REPORT_BASE = MODULE_PREFIX_REPORT_BASE + "/init";
        public static final String REPORT_CTK = MODULE_PREFIX_REPORT_CTK + "/init";
        /**
         * The value is "/omt_sdk_report_ctk_nonsensitive/init", whose text starts with the CTK
         * module prefix but continues with "_nonsensitive" before the slash.
         */
        public static final String REPORT_CTK_NONSENSITIVE = MODULE_PREFIX_REPORT_CTK_NONSENSITIVE + "/init";
        public static final String REPORT_DATANEXUS = MODULE_PREFIX_REPORT_DATANEXUS + "/init";
        public static final String REPORT_FACEBOOK = MODULE_PREFIX_REPORT_FACEBOOK + "/init";
        public static final String REPORT_FIREBASE = MODULE_PREFIX_REPORT_FIREBASE + "/init";
        public static final String REPORT_KUAISHOU = MODULE_PREFIX_REPORT_KUAISHOU + "/init";
        public static final String REPORT_OCEANENGINE = MODULE_PREFIX_REPORT_OCEANENGINE + "/init";
        public static final String REPORT_SOLAR = MODULE_PREFIX_REPORT_SOLAR + "/init";
        public static final String REPORT_TOUTIAO = MODULE_PREFIX_REPORT_TOUTIAO + "/init";
        public static final String REVIEWS_GOOGLE = MODULE_PREFIX_REVIEWS_GOOGLE + "/init";
        public static final String REVIEWS_HUAWEI = MODULE_PREFIX_REVIEWS_HUAWEI + "/init";
        public static final String SECURITY = MODULE_PREFIX_SECURITY + "/init";
        /**
         * Last entry in name order; it resolves to "/omt_sdk_social/init", alongside Social.ACTION
         * under the same prefix.
         */
        public static final String SOCIAL = MODULE_PREFIX_SOCIAL + "/init";
    }
}
