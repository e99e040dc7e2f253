/*
 * Defines what every reporting backend must provide, so callers can send analytics events through
 * one interface, along with the event-name strings those backends share. Most methods are
 * abstract, so each implementation must handle channel, custom, client, purchase, retention and
 * ad-revenue reports. Session, performance, pLTV and ad-strategy fetch calls have empty default
 * bodies. The constants hold no state, and the interface itself imposes no call order.
 */
package com.ixriza.sdk.report.base;

import android.os.Bundle;

import com.ixriza.sdk.callback.report.OnAdvertisingStrategyListener;
import com.ixriza.sdk.callback.report.bean.IxriZaDataPlatform;

import java.util.Map;
import java.util.Set;

/**
 * Fields declared here are implicitly public, static and final, so the table name and event keys
 * are shared constants; referencing them keeps every caller in step with a change made here, which
 * a retyped literal would not.
 */
public interface IReportInstance {

    /**大数据通用表名*/
    String BIG_DATA_COMMON_TABLE_NAME = "l_sdk_reportevent";
    /**在线事件*/
    String EVENT_KEY_ONLINE = "Online";
    /**安装事件*/
    String EVENT_KEY_INSTALL = "Install";
    /**注册事件*/
    String EVENT_KEY_REGISTER = "Register";
    /**联盟事件*/
    String EVENT_KEY_ALLIANCE = "Alliance";
    /**加入群组*/
    String EVENT_KEY_JOIN_GROUP = "JoinGroup";
    /**游戏开始支付*/
    String EVENT_KEY_START_CHECKOUT = "InitiatedCheckout";
    /**支付成功*/
    String EVENT_KEY_PAY = "Pay";
    /**取消支付*/
    String EVENT_KEY_CANCEL_PAY = "CancelPay";
    /**消耗代币*/
    String EVENT_KEY_SPEND_CREDITS_2 = "SpendCredits";
    /**消耗虚拟货币*/
    String EVENT_KEY_SPEND_VIRTUAL_CURRENCY = "SpendVirtualCurrency";
    /**提交分数*/
    String EVENT_KEY_POST_SCORE = "PostScore";
    /**完成教程*/
    String EVENT_KEY_GUIDE = "Tutorial";
    /**领取礼物*/
    String EVENT_KEY_GET_GIFT = "GetGift";
    /**获取ADID*/
    String EVENT_KEY_SDID = "Gainadid";
    /**升级事件*/
    String EVENT_KEY_LEVEL_UP = "LevelUp";
    /**加入购物车*/
    String EVENT_KEY_ADD_TO_CART = "AddtoCart";
    /**分享事件*/
    String EVENT_KEY_SHARE = "Share";
    /**选择内容*/
    String EVENT_KEY_SELECT_CONTENT = "SelectContent";
    /**展示优惠*/
    String EVENT_KEY_PRESENT_OFFER = "PresentOffer";
    /**二日留存*/
    String EVENT_KEY_RETENTION_2 = "Day2Active";
    /**三日留存*/
    String EVENT_KEY_RETENTION_3 = "Day3Active";
    /**七日留存*/
    String EVENT_KEY_RETENTION_7 = "Day7Active";
    /**男性用户第一次在线*/
    String EVENT_KEY_MALE_FIRST = "MaleFirstOnline";
    /**女性用户第一次在线*/
    String EVENT_KEY_FEMALE_FIRST = "FemaleFirstOnline";
    /**男性二日留存*/
    String EVENT_KEY_MALE_RETENTION_2 = "MaleDay2Active";
    /**男性三日留存*/
    String EVENT_KEY_MALE_RETENTION_3 = "MaleDay3Active";
    /**男性七日留存*/
    String EVENT_KEY_MALE_RETENTION_7 = "MaleDay7Active";
    /**女性二日留存*/
    String EVENT_KEY_FEMALE_RETENTION_2 = "FemaleDay2Active";
    /**女性三日留存*/
    String EVENT_KEY_FEMALE_RETENTION_3 = "FemaleDay3Active";
    /**女性七日留存*/
    String EVENT_KEY_FEMALE_RETENTION_7 = "FemaleDay7Active";

    /**
     * Day counts that match the numbers in the Day2Active, Day3Active and Day7Active keys, suited
     * to the days argument of reportRetentions and reportRoleGenderRetention; those take a plain
     * int, so the interface itself rejects no other value.
     */
    int RETENTION_2 = 2;
    int RETENTION_3 = 3;
    int RETENTION_7 = 7;

    /**
     * 上报渠道相关信息
     *
     * @param extras 渠道扩展信息
     * @param productName 产品名
     * @param channelName 渠道名
     */
    void reportChannel(Map<String, Object>  extras, String productName,String channelName);

    /**
     * 上报事件和事件相关内容
     *
     * @param event 事件名称
     * @param values 事件内容
     */
    void reportEvent(String event, Map<String, String> values);

    /**
     * 上报自定义的事件
     *
     * @param event           事件名称
     * @param values          事件内容
     */
    void reportCustomEvent(String event, Bundle values);

    /**
     * 上报SDK启动
     */
    void reportStartup();

    /**
     * 上报客户端事件
     * @param event           事件名称
     * @param map             事件内容
     */
    void reportClientEvent(String event, Map<String, Object> map);

    /**
     * 上报用户注册记录
     */
    void reportRegisterCN(String address, boolean registerFlag);

    /**
     * 上报激活事件
     */
    void reportActivate(Map<String, Object> parameters);

    /**
     * 上报SDK日志
     */
    void reportSdkReport(String action, String logData);

    /**
     * 上报SDK日志
     */
    void reportSdkReport(Map<String, Object> data);

    /**
     * 上报用户登录事件
     */
    void reportLogin();

    /**
     * 上报进入游戏商城事件
     */
    void reportEnterGameStore();

    /**
     * 上报消耗元宝事件
     */
    void reportConsumerGold();

    /**
     * 上报进入礼包商店事件
     */
    void reportEnterGiftBagStore();

    /**
     * 上报发生错误事件
     *
     * @param errorCode        错误码
     * @param error            错误描述
     */
    void reportError(String errorCode, String error);

    /**
     * 上报用户注册事件
     */
    void reportRegister();

    /**
     * 上报升级事件
     */
    void reportLevelUp(String level);

    /**
     * 上报在线时间
     */
    void reportOnline();

    /**
     * 上报新手引导完成事件
     */
    void reportFinishGuide();

    /**
     * 上报进入游戏商城事件
     */
    void reportEnterGameStore(Map<String, Object> values);

    /**
     * 上报加入群组事件
     */
    void reportJoinGroup();

    /**
     * 上报PVP事件
     */
    void reportPvp();

    /**
     * 上报用户购买事件
     *
     * @param eventName         事件名称
     * @param eventType         事件类型
     */
    void reportPurchase(String eventName, String eventType, Map<String, Object> map);

    /**
     * 上报游戏开始支付
     */
    void reportStartCheckOut();

    /**
     * 上报分享事件
     */
    void reportShare();

    /**
     * 上报取消付费
     */
    void reportCancelPay();

    /**
     * 上报游戏获得奖励
     */
    void reportGetGift();

    /**
     * 上报付费成功事件
     */
    void reportPay(String map);

    /**
     * 上报联盟事件
     */
    void reportAlliance();

    /**
     * 上报用户角色的性别信息
     */
    void reportRoleGender(int gender);

    /**
     * 上报加入购物车的行为
     */
    void reportAddToCart();

    /**
     * 上报留存
     */
    void reportRetention(String gender);

    /**
     * 上报留存的天数
     */
    void reportRetentions(int days);

    /**
     * 上报角色性别留存
     */
    void reportRoleGenderRetention(int roleGender, int days);

    /**
     * Has an empty default body, so an implementation that does not override it silently drops the
     * call and returns normally instead of failing.
     */
    default void reportSession() {

    }

    /**
     * The empty default ignores url, params and method entirely, so only overriding
     * implementations record anything.
     */
    default void reportPerformance(String url, Map<String, Object> params, String method) {
    }

    /**
     * Also empty by default, so currency, revenue and productIds reach no backend unless an
     * implementation overrides it.
     */
    default void reportPltv(String currency, double revenue, Set<String> productIds) {

    }

    /**
     * Stays abstract despite the deprecation, so every implementation must still supply it;
     * fetchAdStrategy below takes the same listener type but has a default body.
     */
    @Deprecated
    void getAdvertisingStrategy(Map<String, Object> param, OnAdvertisingStrategyListener adsCallback);

    /**
     * Abstract, so each implementation must return its own IxriZaDataPlatform value, which lets
     * callers tell instances apart.
     */
    IxriZaDataPlatform getPlatformName();

    /**
     * The default body never invokes adsCallback, so a caller waiting on the listener gets no
     * response from implementations that keep it.
     */
    default void fetchAdStrategy(Map<String, Object> extraEvent, OnAdvertisingStrategyListener adsCallback) {}

    /**
     * Returns an empty string unless overridden, so callers always get a non-null value from
     * implementations that keep the default.
     */
    default String getMediaSubTag() {
        return "";
    }

    /**
     * Abstract with no default, so unlike reportPltv every implementation must handle the
     * ad-revenue map itself.
     */
    void reportAdRevenue(Map<String, Object> map);
}
