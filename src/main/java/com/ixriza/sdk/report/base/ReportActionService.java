/*
 * Implements the report module's ARouter service by forwarding each call. Business events go to
 * SDKDataTransHub, either as a map or as a JSON string with a topic. Pay events go through its pay
 * path, retention goes to RetentionManager, and the other calls go to the ReportManager singleton.
 * The service holds no state, and init does nothing.
 */
package com.ixriza.sdk.report.base;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.report.base.v2.base.core.RetentionManager;
import com.ixriza.sdk.report.base.v2.sdk.SDKDataTransHub;
import com.ixriza.sdk.service.provider.ReportProviderService;
import com.ixriza.sdk.service.provider.RouterPathConstants;

import java.util.HashMap;
import java.util.Map;

/**
 * The report module's service for the other modules (ReportProvider): the SDK's own lifecycle
 * events go to every report instance through ReportManager, and the modules' business events go
 * to the SDK event pipeline (SDKDataTransHub), the Kafka topic travelling as the event's biz type.
 */
@Route(path = RouterPathConstants.Report.ACTION)
public class ReportActionService implements ReportProviderService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void reportBusinessData(String emvenType, Map<String, Object> data) {
        // A null map becomes an empty one, so the event is still sent, with no fields.
        SDKDataTransHub.report(emvenType, data == null ? new HashMap<String, Object>() : data);
    }

    @Override
    public void reportBusinessDataToKafka(String topic, String emvenType, Map<String, Object> data) {
        // The map is turned into a JSON string here, and the topic is passed along with a fixed
        // empty string and false.
        SDKDataTransHub.report(emvenType, GsonUtil.toJsonStr(data), "", topic, false);
    }

    @Override
    public void reportKafkaEvent(String topic, String emvenType, String key, String value, boolean isProject) {
        // The single key and value are put into a map sized for one entry, so they are serialised
        // the same way as in reportBusinessDataToKafka.
        Map<String, Object> data = new HashMap<>(1);
        data.put(key, value);
        SDKDataTransHub.report(emvenType, GsonUtil.toJsonStr(data), "", topic, false);
    }

    /**
     * A payment event: its context goes encrypted, with the zone and role (key, value) the payment
     * was made in.
     */
    @Override
    public void reportPayDataToKafka(String topic, String emvenType, Map<String, Object> data, String key, String value) {
        // Null data becomes an empty map, and a null key or value becomes "", so the pay path
        // receives no nulls from this method.
        SDKDataTransHub.reportPay(emvenType, data == null ? new HashMap<String, Object>() : data,
                key == null ? "" : key, value == null ? "" : value);
    }

    @Override
    public void reportPerformance(String approach, Map<String, Object> data, String h5Data) {
        ReportManager.getInstance().reportPerformance(approach, data, h5Data);
    }

    @Override
    public void reportStartup() {
        ReportManager.getInstance().reportStartup();
    }

    @Override
    public void reportLogin() {
        ReportManager.getInstance().reportLogin();
    }

    @Override
    public void reportRegister() {
        ReportManager.getInstance().reportRegister();
    }

    @Override
    public void reportRoleGender(int gender) {
        ReportManager.getInstance().reportRoleGender(gender);
    }

    @Override
    public void reportRegisterCN(String channel, boolean withGidForBAS) {
        ReportManager.getInstance().reportRegisterCN(channel, withGidForBAS);
    }

    @Override
    public void reportShare() {
        ReportManager.getInstance().reportShare();
    }

    @Override
    public void reportChannel(String channel) {
        // Only the channel is known here, so the other two fields are sent as empty strings.
        ReportManager.getInstance().reportChannel(channel, "", "");
    }

    @Override
    public void reportOnline() {
        ReportManager.getInstance().reportOnline();
    }

    @Override
    public void reportAdRevenue(Map<String, Object> adData) {
        ReportManager.getInstance().reportAdRevenue(adData);
    }

    @Override
    public void reportAdRevenueV2(Map<String, String> adData) {
        // The String map is copied into an Object map to fit the shared reportAdRevenue. A null
        // map stays null, so both versions pass missing data on in the same way.
        ReportManager.getInstance().reportAdRevenue(adData == null ? null : new HashMap<String, Object>(adData));
    }

    @Override
    public void reportRetention() {
        // Retention goes to RetentionManager rather than to ReportManager like the other lifecycle
        // events.
        RetentionManager.reportRetention();
    }

    @Override
    public void reportSession() {
        ReportManager.getInstance().reportSession();
    }
}
