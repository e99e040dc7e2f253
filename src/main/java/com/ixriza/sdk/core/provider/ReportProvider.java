/*
 * Static facade for analytics reporting. Each method looks up ReportProviderService through
 * ARouterUtil.navigation on every call and forwards its arguments unchanged. When no service is
 * registered, the call is dropped with no error or return value, so callers can't tell whether
 * anything was reported. Nothing is cached or queued here, so calls made while no service is
 * available have no effect.
 */
package com.ixriza.sdk.core.provider;

import com.ixriza.sdk.service.provider.ARouterUtil;
import com.ixriza.sdk.service.provider.ReportProviderService;

import java.util.Map;

public class ReportProvider {

    /**
     * 启动上报
     */
    public static void reportStartup() {
        ReportProviderService reportProviderService = ARouterUtil.navigation(ReportProviderService.class);
        if (reportProviderService != null) {
            reportProviderService.reportStartup();
        }
    }

    public static void reportLogin() {
        ReportProviderService reportProviderService = ARouterUtil.navigation(ReportProviderService.class);
        if (reportProviderService != null) {
            reportProviderService.reportLogin();
        }
    }

    public static void reportRegister() {
        ReportProviderService reportProviderService = ARouterUtil.navigation(ReportProviderService.class);
        if (reportProviderService != null) {
            reportProviderService.reportRegister();
        }
    }

    /**
     * Both arguments are forwarded untouched; no check of registerChannel is made here.
     */
    public static void reportRegisterCN(String registerChannel, boolean isGuestProtected) {
        ReportProviderService reportProviderService = ARouterUtil.navigation(ReportProviderService.class);
        if (reportProviderService != null) {
            reportProviderService.reportRegisterCN(registerChannel, isGuestProtected);
        }
    }

    public static void reportOnline() {
        ReportProviderService reportProviderService = ARouterUtil.navigation(ReportProviderService.class);
        if (reportProviderService != null) {
            reportProviderService.reportOnline();
        }
    }

    public static void reportSession() {
        ReportProviderService reportProviderService = ARouterUtil.navigation(ReportProviderService.class);
        if (reportProviderService != null) {
            reportProviderService.reportSession();
        }
    }

    public static void reportRetention() {
        ReportProviderService reportProviderService = ARouterUtil.navigation(ReportProviderService.class);
        if (reportProviderService != null) {
            reportProviderService.reportRetention();
        }
    }

    /**
     * channel is passed as given, including null or empty values.
     */
    public static void reportChannel(String channel) {
        ReportProviderService reportProviderService = ARouterUtil.navigation(ReportProviderService.class);
        if (reportProviderService != null) {
            reportProviderService.reportChannel(channel);
        }
    }

    /**
     * type, params and os are passed straight through without validation, and a null params map is
     * not replaced.
     */
    public static void reportPerformance(String type, Map<String, Object> params, String os) {
        ReportProviderService reportProviderService = ARouterUtil.navigation(ReportProviderService.class);
        if (reportProviderService != null) {
            reportProviderService.reportPerformance(type, params, os);
        }
    }

    public static void reportShare() {
        ReportProviderService reportProviderService = ARouterUtil.navigation(ReportProviderService.class);
        if (reportProviderService != null) {
            reportProviderService.reportShare();
        }
    }

    /**
     * dataMap is forwarded as given, including null; userId is not normalised the way
     * AccountProvider.getUserId normalises it.
     */
    public static void reportBusinessData(String userId, Map<String, Object> dataMap) {
        ReportProviderService reportProviderService = ARouterUtil.navigation(ReportProviderService.class);
        if (reportProviderService != null) {
            reportProviderService.reportBusinessData(userId, dataMap);
        }
    }

    /**
     * serverKey and roleId go to the service alongside the data, with no checks made here.
     */
    public static void reportBusinessDataToKafka(String serverKey, String roleId, Map<String, Object> dataMap) {
        ReportProviderService reportProviderService = ARouterUtil.navigation(ReportProviderService.class);
        if (reportProviderService != null) {
            reportProviderService.reportBusinessDataToKafka(serverKey, roleId, dataMap);
        }
    }

    /**
     * Extends the business-data form with currency and payType; all five arguments are forwarded
     * in the same order.
     */
    public static void reportPayDataToKafka(String serverKey, String roleId, Map<String, Object> dataMap, String currency, String payType){
        ReportProviderService reportProviderService = ARouterUtil.navigation(ReportProviderService.class);
        if (reportProviderService != null) {
            reportProviderService.reportPayDataToKafka(serverKey, roleId, dataMap, currency, payType);
        }
    }

    /**
     * gender is a plain int passed through, and no range is enforced here.
     */
    public static void reportRoleGender(int gender){
        ReportProviderService reportProviderService = ARouterUtil.navigation(ReportProviderService.class);
        if (reportProviderService != null) {
            reportProviderService.reportRoleGender(gender);
        }
    }

}
