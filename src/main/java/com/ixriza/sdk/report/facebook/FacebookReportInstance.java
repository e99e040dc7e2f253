/*
 * Forwards game analytics calls from the shared report interface to the Facebook app-events SDK
 * through a lazily created singleton. init must run first. It sets up the SDK, stores the
 * per-event on/off config and builds the FacebookEventSender that every report method writes
 * through. Each report method calls checkConfig, which throws when the config or its eventStatus
 * is missing. It then returns early if that event's eventStatus flag is off, and otherwise maps
 * the call to a Facebook event name with an optional Bundle. applyConsent can later flip the
 * advertiser-ID and auto-logging switches that init set.
 */
package com.ixriza.sdk.report.facebook;

import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.appevents.internal.ActivityLifecycleTracker;
import com.ixriza.sdk.callback.report.OnAdvertisingStrategyListener;
import com.ixriza.sdk.callback.report.bean.IxriZaDataPlatform;
import com.ixriza.sdk.component.util.ExtensionsKt;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.cmp.ICmpHandler;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.report.base.IReportInstance;
import com.ixriza.sdk.report.base.ReportBaseInfoUtils;
import com.ixriza.sdk.report.base.ReportManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FacebookReportInstance implements IReportInstance, ICmpHandler {

    /**
     * Volatile, so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    public static volatile FacebookReportInstance instance;
    /**
     * Null until the end of init; report methods reach it only after checkConfig passes, and that
     * needs init to have stored config.
     */
    public FacebookEventSender eventSender;

    public SDKConfig.FacebookReportConfig config;

    /**
     * The unsynchronized first test skips the lock once the instance exists. The second test
     * inside the lock stops two threads that both saw null from each building an instance.
     */
    public static FacebookReportInstance getInstance() {
        if (instance == null)
            synchronized (FacebookReportInstance.class) {
                if (instance == null)
                    instance = new FacebookReportInstance();
            }
        return instance;
    }

    @Override
    public IxriZaDataPlatform getPlatformName() {
        return IxriZaDataPlatform.FACEBOOK;
    }

    /**
     * The SDK is fully initialized before the consent flags are applied. isConsent drives both
     * advertiser-ID collection and automatic event logging, the same pair that applyConsent
     * changes later.
     */
    public void init(String appId, SDKConfig.FacebookReportConfig config, boolean isConsent) {
        Application application = IxriZaCore.getApplication();
        LogUtil.d("Facebook上报初始化，是否同意:" + isConsent);
        FacebookSdk.setAutoInitEnabled(true);
        FacebookSdk.fullyInitialize();
        FacebookSdk.setAdvertiserIDCollectionEnabled(isConsent);
        FacebookSdk.setAutoLogAppEventsEnabled(isConsent);
        this.config = config;
        AppEventsLogger.activateApp(application, appId);
        // Reports the current game activity to the tracker as resumed, inside tryCatch; with no
        // game activity nothing is reported. The lambda returns null only to satisfy the
        // callback's return type.
        ExtensionsKt.tryCatch(() -> {
            if (IxriZaCore.getGameActivity() != null) {
                ActivityLifecycleTracker.onActivityResumed(IxriZaCore.getGameActivity());
            }
            return null;
        }, null);
        // The sender is built last, from a logger bound to the application.
        eventSender = new FacebookEventSender(AppEventsLogger.newLogger(application));
    }

    @Override
    public void applyConsent(boolean isConsent) {
        FacebookSdk.setAdvertiserIDCollectionEnabled(isConsent);
        FacebookSdk.setAutoLogAppEventsEnabled(isConsent);
    }

    @Override
    public void getAdvertisingStrategy(Map<String, Object> extraParams, OnAdvertisingStrategyListener listener) {

    }

    @Override
    public void reportActivate(Map<String, Object> extraParams) {

    }

    @Override
    public void reportStartup() {

    }

    @Override
    public void reportLogin() {

    }

    @Override
    public void reportRegisterCN(String type, boolean isSuccess) {
        reportRegister();
    }

    @Override
    public void reportRegister() {
        checkConfig();
        if (!config.eventStatus.Register) return;
        eventSender.logEvent("Register");
    }

    @Override
    public void reportCancelPay() {
        checkConfig();
        if (!config.eventStatus.CancelPay) return;
        eventSender.logEvent("CancelPay", null);
    }

    @Override
    public void reportLevelUp(String serverId) {
        checkConfig();
        if (!config.eventStatus.LevelUp) return;
        Bundle bundle = new Bundle();
        bundle.putString("fb_level", serverId);
        eventSender.logEvent("fb_mobile_level_achieved", bundle);
        String eventName = "LevelUp" + serverId;
        eventSender.logEvent(eventName);
    }

    @Override
    public void reportRetentions(int retention) {
        checkConfig();
        switch (retention) {
            case 2:
                if (config.eventStatus.Day2Active)
                    eventSender.logEvent("Day2Active");
                // Runs on every day-2 call even when Day2Active is off, because it checks its own
                // SpendCredits flag.
                reportSpendCredits();
                break;
            case 3:
                if (config.eventStatus.Day3Active)
                    eventSender.logEvent("Day3Active");
                break;
            case 7:
                if (config.eventStatus.Day7Active)
                    eventSender.logEvent("Day7Active");
                break;
        }

    }

    /**
     * Reads config without calling checkConfig, so it relies on the caller having done so, as
     * reportRetentions does. When SpendCredits is on, it logs the Facebook spent-credits event and
     * also sends SpendCredits through ReportManager, limited to the IXRIZA platform list.
     */
    public final void reportSpendCredits() {
        if (config.eventStatus.SpendCredits) {
            eventSender.logEvent("fb_mobile_spent_credits");
            List<String> dataPlatform = new ArrayList<>();
            dataPlatform.add(IxriZaDataPlatform.IXRIZA.getName());
            ReportManager.getInstance().reportCustomEvent("SpendCredits", null, dataPlatform);
        }
    }

    @Override
    public void reportConsumerGold() {
        checkConfig();
        if (!config.eventStatus.ConsumerGold) return;
        eventSender.logEvent("SpendVirtualCurrency", null);
    }

    @Override
    public void reportPay(String payMoney) {
        reportPurchase(payMoney, "USD", null);
    }

    @Override
    public void reportPurchase(String payMoney, String currencyCode, Map<String, Object> extraParams) {
        checkConfig();
        if (!config.eventStatus.Pay) return;
        Bundle bundle = new Bundle();
        // Only productid and pricelevel are read. Their values are cast to String, and empty ones
        // are left out of the bundle.
        if (extraParams != null && extraParams.size() > 0) {
            String productId = (String) extraParams.get("productid");
            String priceLevel = (String) extraParams.get("pricelevel");
            if (!TextUtils.isEmpty(productId)) bundle.putString("fb_content_id", productId);
            if (!TextUtils.isEmpty(priceLevel)) bundle.putString("fb_content_type", priceLevel);
        }
        // Starts as USD. A non-empty code other than USD replaces it if Currency accepts it, so
        // "EUR" gives euros. An unknown code such as "XYZ" throws, is logged, and the purchase is
        // still sent as USD.
        Currency currency = Currency.getInstance("USD");
        if (!TextUtils.isEmpty(currencyCode) && !TextUtils.equals("USD", currencyCode)) {
            try {
                currency = Currency.getInstance(currencyCode);
            } catch (Throwable e) {
                LogUtil.e(Log.getStackTraceString(e));
            }
        }
        eventSender.logPurchase(new BigDecimal(payMoney), currency, bundle);
    }

    @Override
    public void reportPvp() {
        checkConfig();
        if (!config.eventStatus.Pvp) return;
        eventSender.logEvent("PostScore", null);
    }

    @Override
    public void reportShare() {
        checkConfig();
        if (!config.eventStatus.Share) return;
        eventSender.logEvent("Share", null);
    }

    @Override
    public void reportEnterGameStore(Map<String, Object> extraParams) {
        checkConfig();
        if (!config.eventStatus.EnterGameStore) return;
        Bundle bundle = null;
        if (extraParams != null && extraParams.size() > 0) {
            bundle = new Bundle();
            String content = (String) extraParams.get("content");
            String contentId = (String) extraParams.get("contentid");
            String contentType = (String) extraParams.get("contenttype");
            String currency = (String) extraParams.get("currency");
            if (!TextUtils.isEmpty(content)) bundle.putString("fb_content", content);
            if (!TextUtils.isEmpty(contentId)) bundle.putString("fb_content_id", contentId);
            if (!TextUtils.isEmpty(contentType)) bundle.putString("fb_content_type", contentType);
            if (!TextUtils.isEmpty(currency)) bundle.putString("fb_currency", currency);
        }
        eventSender.logEvent("SelectContent", bundle);
    }

    @Override
    public void reportEnterGiftBagStore() {
        checkConfig();
        if (!config.eventStatus.EnterGiftBagStore) return;
        eventSender.logEvent("PresentOffer", null);
    }

    @Override
    public void reportOnline() {
        checkConfig();
        if (!config.eventStatus.Online) return;
        eventSender.logEvent("Online");
    }

    @Override
    public void reportAddToCart() {
        checkConfig();
        if (!config.eventStatus.AddtoCart) return;
        eventSender.logEvent("fb_mobile_add_to_cart");
    }

    @Override
    public void reportStartCheckOut() {
        checkConfig();
        if (!config.eventStatus.StartCheckOut) return;
        eventSender.logEvent("fb_mobile_initiated_checkout", null);
    }

    @Override
    public void reportJoinGroup() {
        checkConfig();
        if (!config.eventStatus.JoinGroup) return;
        eventSender.logEvent("JoinGroup", null);
    }

    @Override
    public void reportAlliance() {
        checkConfig();
        if (!config.eventStatus.Alliance) return;
        eventSender.logEvent("Alliance", null);
    }

    @Override
    public void reportFinishGuide() {
        checkConfig();
        if (!config.eventStatus.FinishGuide) return;
        eventSender.logEvent("fb_mobile_tutorial_completion", null);
    }

    @Override
    public void reportGetGift() {
        checkConfig();
        if (!config.eventStatus.GetGift) return;
        eventSender.logEvent("GetGift", null);
    }

    @Override
    public void reportRoleGenderRetention(int gender, int retention) {
        checkConfig();
        String roleGenderRetentionEventName = ReportBaseInfoUtils.roleGenderRetentionEventName(gender, retention, config.eventStatus);
        if (!TextUtils.isEmpty(roleGenderRetentionEventName)) {
            eventSender.logEvent(roleGenderRetentionEventName);
        }
    }

    @Override
    public void reportRoleGender(int gender) {
        checkConfig();
        if (gender == 1) {
            if (config.eventStatus.MaleFirstOnline)
                eventSender.logEvent("MaleFirstOnline");
        }else if (gender == 2) {
            if (config.eventStatus.FemaleFirstOnline)
                eventSender.logEvent("FemaleFirstOnline");
        }
    }

    @Override
    public void reportChannel(Map<String, Object> extraParams, String channel, String media) {

    }

    @Override
    public void reportCustomEvent(String eventName, Bundle bundle) {
        checkConfig();
        eventSender.logEvent(eventName, bundle);
    }

    @Override
    public void reportSdkReport(Map<String, Object> params) {

    }

    @Override
    public void reportSdkReport(String key, String value) {

    }

    @Override
    public void reportAdRevenue(Map<String, Object> adRevenueMap) {

    }

    @Override
    public void reportError(String value, String description) {

    }

    @Override
    public void reportClientEvent(String eventName, Map<String, Object> extraParams) {

    }

    @Override
    public void reportEvent(String eventName, Map<String, String> extraParams) {

    }

    @Override
    public void reportPltv(String eventName, double pltValue, Set<String> reportPlatForm) {
        if (reportPlatForm.contains("facebookReport")) {
            checkConfig();
            Bundle bundle = new Bundle();
            bundle.putString("fb_currency", "USD");
            eventSender.logValueEvent(eventName, pltValue, bundle);
        }
    }

    @Override
    public void reportEnterGameStore() {
        reportEnterGameStore(null);
    }

    @Override
    public void reportRetention(String eventName) {
        checkConfig();
        eventSender.logEvent(eventName);
    }

    /**
     * Throws IllegalArgumentException naming the report.facebook section of ixriza-sdk-config.json
     * when config or its eventStatus is missing. This makes a bad config fail with that message at
     * the first report, before any eventStatus field is read.
     */
    public final void checkConfig() {
        if (config == null || config.eventStatus == null) {
            throw new IllegalArgumentException("请检查onemt-sdk-config.json配置文件的report.facebook内容是否正确！");
        }
    }
}
