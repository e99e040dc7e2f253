/*
 * Each public static method fetches ReportManager's singleton on every call and forwards its
 * arguments, holding no state of its own. The only conversion is in reportPerformance, which
 * copies a wildcard-typed map into a Map<String, Object>. Some calls share one target:
 * reportByCode and logClient both reach reportClientEvent, and the two reportEnterGameStore
 * overloads differ only in the event argument map.
 */
package com.ixriza.sdk.entry;

import com.ixriza.sdk.callback.report.OnAdvertisingStrategyListener;
import com.ixriza.sdk.report.base.ReportManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static facade over ReportManager for the game's report calls: each method hands its call to the
 * registered report instances through ReportManager.
 */
public class IxriZaReport {

    public static void reportFinishGuide() {
        ReportManager.getInstance().reportFinishGuide();
    }

    public static void reportLevelUp(String level) {
        ReportManager.getInstance().reportLevelUp(level);
    }

    public static void reportStartCheckOut() {
        ReportManager.getInstance().reportStartCheckOut();
    }

    public static void reportCancelPay() {
        ReportManager.getInstance().reportCancelPay();
    }

    public static void reportPay(String price) {
        ReportManager.getInstance().reportPay(price);
    }

    /**
     * price and currency pass through as strings; this method does not copy orderData before
     * handing it on.
     */
    public static void reportPurchase(String price, String currency, Map<String, Object> orderData) {
        ReportManager.getInstance().reportPurchase(price, currency, orderData);
    }

    public static void reportJoinGroup() {
        ReportManager.getInstance().reportJoinGroup();
    }

    public static void reportAlliance() {
        ReportManager.getInstance().reportAlliance();
    }

    public static void reportPvp() {
        ReportManager.getInstance().reportPvp();
    }

    public static void reportEnterGameStore() {
        ReportManager.getInstance().reportEnterGameStore();
    }

    /**
     * Same event as the no-argument overload, plus extra arguments for it.
     */
    public static void reportEnterGameStore(Map<String, Object> eventArgs) {
        ReportManager.getInstance().reportEnterGameStore(eventArgs);
    }

    public static void reportEnterGiftBagStore() {
        ReportManager.getInstance().reportEnterGiftBagStore();
    }

    public static void reportGetGift() {
        ReportManager.getInstance().reportGetGift();
    }

    public static void reportConsumerGold() {
        ReportManager.getInstance().reportConsumerGold();
    }

    public static void reportShare() {
        ReportManager.getInstance().reportShare();
    }

    /**
     * A custom event for the named platforms (see IxriZaDataPlatform).
     */
    public static void report(String eventName, Map<String, String> params, List<String> platforms) {
        // The name on the ReportManager side is reportCustomEvent; params and platforms go through
        // as given.
        ReportManager.getInstance().reportCustomEvent(eventName, params, platforms);
    }

    /**
     * A performance event named what, from the place given by where.
     */
    public static void reportPerformance(String what, Map<String, ?> params, String where) {
        // The copy widens Map<String, ?> to the Map<String, Object> that ReportManager takes; a
        // null map stays null rather than becoming empty, and later changes to the caller's map do
        // not reach the copy.
        Map<String, Object> parameters = params == null ? null : new HashMap<String, Object>(params);
        ReportManager.getInstance().reportPerformance(what, parameters, where);
    }

    public static void logEvent(String eventName, Map<String, String> params) {
        ReportManager.getInstance().reportEvent(eventName, params);
    }

    public static void logError(String errorCode, String errorMessage) {
        ReportManager.getInstance().reportError(errorCode, errorMessage);
    }

    public static void logClient(String eventName, Map<String, Object> params) {
        ReportManager.getInstance().reportClientEvent(eventName, params);
    }

    /**
     * A business event known by its code, e.g. "1000100" when third-party init starts.
     */
    public static void reportByCode(String code, Map<String, Object> params) {
        // Goes through the same reportClientEvent call as logClient, with the code string standing
        // as the event name.
        ReportManager.getInstance().reportClientEvent(code, params);
    }

    /**
     * The answer comes through listener, not a return value.
     */
    public static void fetchAdStrategy(Map<String, Object> params, OnAdvertisingStrategyListener listener) {
        ReportManager.getInstance().fetchAdStrategy(params, listener);
    }
}
