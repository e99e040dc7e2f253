/*
 * Forwards the shared report interface's game events to Firebase Analytics through a lazily
 * created singleton. The constructor obtains the FirebaseAnalytics instance, and initConfig
 * applies consent and stores the per-event config. Each report method then calls checkConfig,
 * returns early if that event's eventStatus flag is off, and logs a Firebase event name with an
 * optional Bundle. applyConsent sets Firebase's consent types and collection switch together and
 * can be called again at any time.
 */
package com.ixriza.sdk.report.firebase;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixriza.sdk.callback.report.OnAdvertisingStrategyListener;
import com.ixriza.sdk.callback.report.bean.IxriZaDataPlatform;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.cmp.ICmpHandler;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.report.base.IReportInstance;
import com.ixriza.sdk.report.base.ReportBaseInfoUtils;

import java.util.EnumMap;
import java.util.Map;
import java.util.Set;

public class FirebaseReportInstance implements IReportInstance, ICmpHandler {

    public static volatile FirebaseReportInstance instance;

    /**
     * Obtained once in the constructor from the application context, so IxriZaCore must already
     * have an application context at the first getInstance call.
     */
    public FirebaseAnalytics analytics;

    /**
     * Null until initConfig runs; checkConfig throws while it or its eventStatus is missing.
     */
    public SDKConfig.FirebaseReportConfig config;

    public FirebaseReportInstance() {
        analytics = FirebaseAnalytics.getInstance(IxriZaCore.getApplicationContext());
        LogUtil.d("firebase analytics构造函数调用");
    }

    /**
     * Double-checked locking on the volatile field ensures only one instance, and one
     * FirebaseAnalytics lookup, is made even under concurrent first calls.
     */
    public static FirebaseReportInstance getInstance() {
        if (instance == null)
            synchronized (FirebaseReportInstance.class) {
                if (instance == null) instance = new FirebaseReportInstance();
            }
        return instance;
    }

    @Override
    public IxriZaDataPlatform getPlatformName() {
        return IxriZaDataPlatform.FIREBASE;
    }

    /**
     * Consent is applied before config is stored. isConsent is a boxed Boolean unboxed for
     * applyConsent, so it must not be null.
     */
    public void initConfig(SDKConfig.FirebaseReportConfig config, Boolean isConsent) {
        applyConsent(isConsent);
        this.config = config;
    }

    @Override
    public void applyConsent(boolean isConsent) {
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> firebaseConsent = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        firebaseConsent.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, isConsent ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
        firebaseConsent.put(FirebaseAnalytics.ConsentType.AD_STORAGE, isConsent ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
        firebaseConsent.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, isConsent ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
        firebaseConsent.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, isConsent ? FirebaseAnalytics.ConsentStatus.GRANTED : FirebaseAnalytics.ConsentStatus.DENIED);
        analytics.setConsent(firebaseConsent);
        analytics.setAnalyticsCollectionEnabled(isConsent);
    }

    @Override
    public void getAdvertisingStrategy(Map<String, Object> extraParams, OnAdvertisingStrategyListener listener) {

    }

    @Override
    public void reportStartup() {

    }

    @Override
    public void reportActivate(Map<String, Object> extraParams) {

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
        analytics.logEvent("Register", null);
    }

    @Override
    public void reportCancelPay() {
        checkConfig();
        if (!config.eventStatus.CancelPay) return;
        analytics.logEvent("CancelPay", null);
    }

    @Override
    public void reportLevelUp(String serverId) {
        checkConfig();
        if (!config.eventStatus.LevelUp) return;
        String paramLevel = "level";
        Bundle bundle = new Bundle();
        bundle.putString(paramLevel, serverId);
        analytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, bundle);
        String eventName = "LevelUp" + serverId;
        analytics.logEvent(eventName, null);
    }

    @Override
    public void reportRetentions(int retention) {
        checkConfig();
        switch (retention) {
            case 2:
                if (config.eventStatus.Day2Active)
                    analytics.logEvent("Day2Active", null);
                break;
            case 3:
                if (config.eventStatus.Day3Active)
                    analytics.logEvent("Day3Active", null);
                break;
            case 7:
                if (config.eventStatus.Day7Active)
                    analytics.logEvent("Day7Active", null);
                break;
        }
    }

    @Override
    public void reportConsumerGold() {
        checkConfig();
        if (!config.eventStatus.ConsumerGold) return;
        analytics.logEvent("spend_virtual_currency", null);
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
        //支付金额
        double value = 0;
        // A null or non-numeric payMoney is caught and leaves value at 0. So "4.99" sends 4.99,
        // while "abc" still logs a Pay event worth 0.
        try {
            value = Double.valueOf(payMoney);
        } catch (Exception ignored) {
        }
        bundle.putDouble(FirebaseAnalytics.Param.VALUE, value);
        //币种
        bundle.putString(FirebaseAnalytics.Param.CURRENCY, TextUtils.isEmpty(currencyCode) ? "USD" : currencyCode);
        // Only productid and pricelevel are read, cast to String, and mapped to item ID and
        // content type; empty values are skipped.
        if (extraParams != null && extraParams.size() > 0) {
            String itemId = (String) extraParams.get("productid");
            String contentType = (String) extraParams.get("pricelevel");
            if (!TextUtils.isEmpty(itemId)) bundle.putString(FirebaseAnalytics.Param.ITEM_ID, itemId);
            if (!TextUtils.isEmpty(contentType))
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
        }
        analytics.logEvent("Pay", bundle);
    }

    @Override
    public void reportPvp() {
        checkConfig();
        if (!config.eventStatus.Pvp) return;
        analytics.logEvent("PostScore", null);
    }

    @Override
    public void reportShare() {
        checkConfig();
        if (!config.eventStatus.Share) return;
        analytics.logEvent("share", null);
    }

    @Override
    public void reportPltv(String eventName, double pltValue, Set<String> reportPlatForm) {
        if (reportPlatForm.contains("firebaseReport")) {
            Bundle fireBaseBundle = new Bundle();
            fireBaseBundle.putDouble("value", pltValue);
            fireBaseBundle.putString("currency", "USD");
            reportCustomEvent(eventName, fireBaseBundle);
        }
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
            if (!TextUtils.isEmpty(content))
                bundle.putString("content", content);
            if (!TextUtils.isEmpty(contentId))
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, contentId);
            if (!TextUtils.isEmpty(contentType))
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, contentType);
            if (!TextUtils.isEmpty(currency))
                bundle.putString(FirebaseAnalytics.Param.CURRENCY, currency);
        }
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
    }

    @Override
    public void reportEnterGiftBagStore() {
        checkConfig();
        if (!config.eventStatus.EnterGiftBagStore) return;
        analytics.logEvent("present_offer", null);
    }

    @Override
    public void reportAddToCart() {

    }

    @Override
    public void reportOnline() {
        checkConfig();
        if (!config.eventStatus.Online) return;
        analytics.logEvent("Online", null);
    }

    @Override
    public void reportStartCheckOut() {
        checkConfig();
        if (!config.eventStatus.StartCheckOut) return;
        analytics.logEvent("InitiatedCheckout", null);
    }

    @Override
    public void reportJoinGroup() {
        checkConfig();
        if (!config.eventStatus.JoinGroup) return;
        analytics.logEvent("join_group", null);
    }

    @Override
    public void reportAlliance() {
        checkConfig();
        if (!config.eventStatus.Alliance) return;
        analytics.logEvent("Alliance", null);
    }

    @Override
    public void reportFinishGuide() {
        checkConfig();
        if (!config.eventStatus.FinishGuide) return;
        analytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, null);
    }

    @Override
    public void reportGetGift() {
        checkConfig();
        if (!config.eventStatus.GetGift) return;
        analytics.logEvent("GetGift", null);
    }

    @Override
    public void reportRoleGenderRetention(int gender, int retention) {
        checkConfig();
        String roleGenderRetentionEventName = ReportBaseInfoUtils.roleGenderRetentionEventName(gender, retention, config.eventStatus);
        if (!TextUtils.isEmpty(roleGenderRetentionEventName)) {
            analytics.logEvent(roleGenderRetentionEventName, null);
        }
    }

    @Override
    public void reportRoleGender(int gender) {
        checkConfig();
        if (gender == 1) {
            if (config.eventStatus.MaleFirstOnline)
                analytics.logEvent("MaleFirstOnline", null);
        } else if (gender == 2) {
            if (config.eventStatus.FemaleFirstOnline)
                analytics.logEvent("FemaleFirstOnline", null);
        }
    }

    @Override
    public void reportChannel(Map<String, Object> extraParams, String channel, String media) {

    }

    @Override
    public void reportCustomEvent(String eventName, Bundle bundle) {
        checkConfig();
        analytics.logEvent(eventName, bundle);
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

    /**
     * Throws IllegalArgumentException naming the report.firebase section of ixriza-sdk-config.json,
     * so a missing config fails with that message before any eventStatus field is read.
     */
    public final void checkConfig() {
        if (config == null || config.eventStatus == null) {
            throw new IllegalArgumentException("请检查onemt-sdk-config.json配置文件的report.firebase内容是否正确！");
        }
    }

    @Override
    public void reportEnterGameStore() {
        reportEnterGameStore(null);
    }

    @Override
    public void reportRetention(String eventName) {
        checkConfig();
        analytics.logEvent(eventName, null);
    }
}
