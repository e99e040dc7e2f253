package com.ixriza.sdk.service.provider;

import com.alibaba.android.arouter.facade.template.IProvider;

import java.util.Map;

/**
 * ReportService
 */
public interface ReportProviderService extends IProvider {

    /**
     * 验证业务数据入库
     *
     * @param emvenType 事件类型
     * @param data      事件参数
     */
    void reportBusinessData(String emvenType, Map<String, Object> data);

    /**
     * This takes the same event and data as reportBusinessData, but the caller chooses the Kafka
     * topic instead of relying on a fixed one.
     */
    void reportBusinessDataToKafka(String topic, String emvenType, Map<String, Object> data);

    /***
     * 上报到kafka
     * @param topic
     * @param emvenType
     * @param key
     * @param value
     * @param isProject projectId上报到topic lastId
     */
    void reportKafkaEvent(String topic, String emvenType, String key, String value, boolean isProject);

    /***
     * 支付域名上报到kafka
     * @param topic
     * @param emvenType
     * @param data
     * @param key
     * @param value
     */
    void reportPayDataToKafka(String topic, String emvenType, Map<String, Object> data, String key, String value);

    /**
     * Performance data comes in two forms: a map of values, and a separate h5Data string passed
     * alongside it.
     */
    void reportPerformance(String approach, Map<String, Object> data, String h5Data);

    /**
     * 激活上报
     */
    void reportStartup();

    /**
     * 登陆上报
     */
    void reportLogin();

    /**
     * 注册上报
     */
    void reportRegister();

    /**
     * 游戏角色的性别上报
     *
     * @param gender
     */
    void reportRoleGender(int gender);

    /**
     *  CN渠道符，是否有游戏数据分析
     *
     * @param channel
     * @param withGidForBAS : 游戏数据分析产品
     */
    void reportRegisterCN(String channel, boolean withGidForBAS);

    /**
     * 分享上报
     */
    void reportShare();

    /**
     * sdk 渠道号上报
     *
     * @param channel
     */
    void reportChannel(String channel);

    /**
     * 打点上报
     */
    void reportOnline();

    /**
     * 广告数据上报
     *
     * @param adData
     */
    void reportAdRevenue(Map<String, Object> adData);

    /**
     * 广告上报(adjust)
     *
     * @param adData
     */
    void reportAdRevenueV2(Map<String, String> adData);

    /**
     * 留存上报
     */
    void reportRetention();

    /**
     * 上报 session_end
     */
    void reportSession();

}
