/*
 * Fans each reporting call out to every registered IReportInstance, which is held in one shared,
 * ordered list that the process-wide singleton owns. Most methods call the instance's own hook and
 * then record a matching row through reportSdkReport under the table name "l_sdk_reportevent".
 * Instances must be registered before any report call, because calls made before that reach nobody
 * and are not queued. Device id and id type from reportChannel, and a media sub-tag found by
 * reflection, are cached in fields and reused by later calls. Going online can start a fetch of
 * the ad strategy, which is turned back into purchase reports.
 */
package com.ixriza.sdk.report.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixriza.sdk.callback.report.OnAdvertisingStrategyListener;
import com.ixriza.sdk.callback.report.OnDeeplinkListener;
import com.ixriza.sdk.callback.report.bean.IxriZaDataPlatform;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.StringUtil;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.gameplayer.GamePlayerRoleManager;
import com.ixriza.sdk.core.serverconfig.ServerConfig;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.report.base.v2.base.core.PltvManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Only one instance exists, built lazily by the holder class below, so every caller shares the
 * same instance list, deeplink listener and cached fields.
 */
public class ReportManager {
    public static final String TYPE_ADJUST = "adjust";
    public static final String TYPE_SE = "se";

    /**
     * Cached result of the reflective lookup in getSubTag. It stays empty until that lookup
     * returns a non-empty String.
     */
    private String mediaSubTag = "";

    private OnDeeplinkListener onDeeplinkListener;

    /**
     * Set to false for good after the first failed reflective lookup, so a build without the
     * reflected class pays for the failure only once.
     */
    private boolean hasOceanIntegrated = true;

    private ReportManager() {
    }

    /**
     * Holder-class idiom: the JVM runs this static initializer on the first getInstance call,
     * which gives lazy, thread-safe construction without locking.
     */
    private static class SingletonHolder {
        private static final ReportManager instance = new ReportManager();
    }

    public static ReportManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Resolves the sub-tag at most until it succeeds. A non-empty cached value is returned without
     * reflection. A null or non-String result leaves the cache empty, so the next call tries
     * again. Any exception disables every later attempt.
     */
    private String getSubTag() {
        if (hasOceanIntegrated && TextUtils.isEmpty(mediaSubTag)) {
            try {
                Class<?> clz = Class.forName("com.ixriza.sdk.report.oceanengine.HumeUtil");
                Method m = clz.getMethod("getMediaSubTag");
                // Passing null as the receiver only works because getMediaSubTag is invoked as a
                // static method. An instance method would throw here, which also clears
                // hasOceanIntegrated.
                Object sub_tag = m.invoke(null);
                if (sub_tag instanceof String) {
                    mediaSubTag = (String) sub_tag;
                }
            } catch (Exception e) {
                hasOceanIntegrated = false;
                LogUtil.e("反射调用HumeUtil.getMediaSubTag失败: " + Log.getStackTraceString(e));
            }
        }
        return mediaSubTag;
    }


    /**
     * Dispatch follows this list in registration order. Entries are never removed by the code
     * shown.
     */
    private List<IReportInstance> reportInstanceList = new ArrayList<>();

    /**
     * Null is ignored. Duplicates are detected with equals through contains, so registering the
     * same instance twice leaves a single entry and the event is not delivered twice.
     */
    public void registerReportInstance(IReportInstance reportInstance) {
        if (reportInstance != null) {
            if (!reportInstanceList.contains(reportInstance)) {
                reportInstanceList.add(reportInstance);
            }
        }
    }

    /**
     * Varargs version with the same null and duplicate rules, applied to each element. A null
     * array or an empty array does nothing.
     */
    public void registerReportInstance(IReportInstance... reportInstances) {
        if (reportInstances != null && reportInstances.length > 0) {
            for (IReportInstance reportInstance : reportInstances) {
                if (reportInstance != null) {
                    if (!reportInstanceList.contains(reportInstance)) {
                        reportInstanceList.add(reportInstance);
                    }
                }
            }
        }
    }

    /**
     * Returns the live list and not a copy, so changes a caller makes through it change who
     * receives later reports.
     */
    public List<IReportInstance> getReportInstanceList() {
        return reportInstanceList;
    }

    /**
     * Skips the call entirely when the event id is empty or no platform name is given. Otherwise
     * the map is turned into a Bundle once and shared by every platform in the loop.
     */
    @Deprecated
    public void report(String eventID, Map<String, String> param, List<String> platforms) {
        if (platforms == null || platforms.size() == 0 || TextUtils.isEmpty(eventID)) {
            return;
        }
        Bundle paramBundle = mapToBundle(param);
        for (String name : platforms) {
            internalReport(eventID, paramBundle, IxriZaDataPlatform.getIxriZaDataPlatform(name));
        }
    }

    /**
     * Same as the List overload, but the platform names come in as varargs.
     */
    @Deprecated
    public void report(String eventID, Map<String, String> param, String... platforms) {
        if (platforms == null || platforms.length == 0 || TextUtils.isEmpty(eventID)) {
            return;
        }
        Bundle paramBundle = mapToBundle(param);
        for (String name : platforms) {
            internalReport(eventID, paramBundle, IxriZaDataPlatform.getIxriZaDataPlatform(name));
        }
    }

    /**
     * Bundle version: the caller's Bundle is passed to each platform unchanged, without a map
     * conversion.
     */
    @Deprecated
    public void report(String eventID, Bundle param, String... platforms) {
        if (platforms == null || platforms.length == 0 || TextUtils.isEmpty(eventID)) {
            return;
        }
        for (String name : platforms) {
            internalReport(eventID, param, IxriZaDataPlatform.getIxriZaDataPlatform(name));
        }
    }

    @Deprecated
    public void report(String eventID, Bundle param, List<String> platforms) {
        if (platforms == null || platforms.size() == 0 || TextUtils.isEmpty(eventID)) {
            return;
        }
        for (String name : platforms) {
            internalReport(eventID, param, IxriZaDataPlatform.getIxriZaDataPlatform(name));
        }
    }

    /**
     * Behaves like the deprecated Map and List report overload. Each name is resolved to an
     * IxriZaDataPlatform, and the event goes to the instances of that platform.
     */
    public void reportCustomEvent(String eventID, Map<String, String> param, List<String> names) {
        if (names == null || names.size() == 0 || TextUtils.isEmpty(eventID)) {
            return;
        }
        Bundle paramBundle = mapToBundle(param);
        for (String name : names) {
            internalReport(eventID, paramBundle, IxriZaDataPlatform.getIxriZaDataPlatform(name));
        }
    }

    /**
     * Instances are matched to the platform by reference equality on getPlatformName. The outer
     * catch only logs, so a failure here never reaches the caller.
     */
    private void internalReport(String eventID, Bundle param, IxriZaDataPlatform platformName) {
        try {
            IxriZaDataPlatform reportPlatform = platformName;
            if (reportPlatform != IxriZaDataPlatform.IXRIZA) {
                // Third-party platforms: only the first matching instance receives the event
                for (IReportInstance reportInstance : reportInstanceList) {
                    try {
                        if (reportInstance.getPlatformName() == reportPlatform) {
                            reportInstance.reportCustomEvent(eventID, param);
                            break;
                        }
                    } catch (Exception e) {
                        IxriZaLogger.logError("common", e);
                    }
                }
            } else {
                // The IXRIZA platform is the one case that does not break after the first match:
                // every instance reporting as IXRIZA receives the event.
                for (IReportInstance reportInstance : reportInstanceList) {
                    try {
                        if (reportInstance.getPlatformName() == reportPlatform) {
                            reportInstance.reportCustomEvent(eventID, param);
                        }
                    } catch (Exception e) {
                        IxriZaLogger.logError("common", e);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    /**
     * A null map gives an empty Bundle and not null, so every instance always gets a non-null
     * Bundle. Values are stored as strings under their original keys.
     */
    private Bundle mapToBundle(final Map<String, String> param) {
        Bundle bundle = new Bundle();
        if (param != null) {
            for (final Map.Entry<String, String> entry : param.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }

    /**
     * An empty deviceId or idType keeps the value cached from an earlier call. For example,
     * reportChannel("a","d1","t1") followed by reportChannel("b","","") sends d1 under key t1 both
     * times. If neither was ever set, the map holds an empty key with an empty value.
     */
    public void reportChannel(String shortCode, String deviceId, String idType) {
        try {
            if (!TextUtils.isEmpty(deviceId)) {
                this.mId = deviceId;
            }

            if (!TextUtils.isEmpty(idType)) {
                this.mIdType = idType;
            }

            Map<String, Object> eventArgs = new HashMap<>();
            Map<String, String> extraDeviceId = new HashMap<>();
            extraDeviceId.put(mIdType, mId);
            eventArgs.put("ext_deviceid", extraDeviceId);
            // The two media keys are added only when the reflective lookup gave a non-empty
            // sub-tag. Otherwise eventArgs holds just ext_deviceid.
            String sub_tag = getSubTag();
            if (!TextUtils.isEmpty(sub_tag)) {
                eventArgs.put("media_source", "oceanengine");
                eventArgs.put("media_sub_tag", sub_tag);
            }

            // The loop sits inside the outer try, so an exception from one instance stops delivery
            // to every instance after it. The same holds for the other methods here that wrap the
            // whole loop.
            for (IReportInstance reportInstance : reportInstanceList) {
                reportInstance.reportChannel(eventArgs, shortCode, mId);
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    /**
     * Filled by reportChannel and kept across calls. These fields start out empty, not null.
     */
    private String mId = "";
    private String mIdType = "";

    /**
     * Builds the media keys the same way reportChannel does, but without the device id map. If
     * there is no sub-tag, instances get an empty map. There is no try/catch here, so an exception
     * from any instance reaches the caller.
     */
    public void reportActivate() {
        String sub_tag = getSubTag();
        HashMap<String, Object> eventArgs = new HashMap<>();
        if (!TextUtils.isEmpty(sub_tag)) {
            eventArgs.put("media_source", "oceanengine");
            eventArgs.put("media_sub_tag", sub_tag);
        }
        for (IReportInstance reportInstance : reportInstanceList) {
            reportInstance.reportActivate(eventArgs);
        }
    }

    /**
     * Each instance first gets its own register hook and then an SDK row named Register. The
     * per-instance catch means one failing instance does not stop the others.
     */
    public void reportRegister() {
        LogUtil.d("上报register，上报平台列表数量:" + (reportInstanceList == null ? 0 : reportInstanceList.size()));
        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportRegister();
                reportInstance.reportSdkReport("l_sdk_reportevent", "Register");
            } catch (Exception e) {
                IxriZaLogger.logError("common", e);
            }
        }
    }

    /**
     * Same fan-out as reportRegister, but it forwards elObjID and isVip to the CN hook. The SDK
     * row is still named Register.
     */
    public void reportRegisterCN(final String elObjID, final boolean isVip) {
        LogUtil.d("上报register，上报平台列表数量:" + (reportInstanceList == null ? 0 : reportInstanceList.size()));
        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportRegisterCN(elObjID, isVip);
                reportInstance.reportSdkReport("l_sdk_reportevent", "Register");
            } catch (Exception e) {
                IxriZaLogger.logError("common", e);
            }
        }
    }

    /**
     * After each instance has been notified, the webpay recovery may start, and then PltvManager
     * is given its own copy of the list. A registration made later therefore does not change what
     * PltvManager received.
     */
    public void reportOnline() {
        LogUtil.d("上报online，上报平台列表数量:" + (reportInstanceList == null ? 0 : reportInstanceList.size()));
        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportOnline();
                reportInstance.reportSdkReport("l_sdk_reportevent", "Online");
            } catch (Exception e) {
                IxriZaLogger.logError("common", e);
            }

        }
        // reportWebpayByAdStrategy is started only when the server config turns the flag on. Its
        // results arrive later through the strategy listener.
        if (isAutoReportWebpayEnabled()) {
            reportWebpayByAdStrategy();
        }
        PltvManager.onOnline(new ArrayList<IReportInstance>(reportInstanceList));
    }

    /**
     * A missing config, a false flag and an exception all count as disabled.
     */
    private boolean isAutoReportWebpayEnabled() {
        try {
            ServerConfig serverConfig = ServerConfigManager.getInstance().getServerConfig();
            if (serverConfig != null && serverConfig.isAutoReportWebpay()) {
                return true;
            }
        } catch (Exception exception) {
            IxriZaLogger.logError("common", exception);
        }
        return false;
    }

    public void reportCancelPay() {
        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportCancelPay();
                reportInstance.reportSdkReport("l_sdk_reportevent", "CancelPay");
            } catch (Exception e) {
                IxriZaLogger.logError("common", e);
            }
        }
    }

    public void reportJoinGroup() {
        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportJoinGroup();
                reportInstance.reportSdkReport("l_sdk_reportevent", "JoinGroup");
            } catch (Exception e) {
                IxriZaLogger.logError("common", e);
            }
        }
    }

    public void reportEnterGameStore() {
        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportEnterGameStore();
                reportInstance.reportSdkReport("l_sdk_reportevent", "SelectContent");
            } catch (Exception e) {
                IxriZaLogger.logError("common", e);
            }
        }
    }

    /**
     * The args are serialized to JSON once, before the loop. The hook still gets the original map,
     * while the SDK row gets the JSON string under eventargs.
     */
    public void reportEnterGameStore(Map<String, Object> eventArgsMap) {
        String eventArgs = GsonUtil.toJsonStr(eventArgsMap);
        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportEnterGameStore(eventArgsMap);

                Map<String, Object> sdkReport = new HashMap<>();
                sdkReport.put("tablename", "l_sdk_reportevent");
                sdkReport.put("eventname", "SelectContent");
                sdkReport.put("eventargs", eventArgs);
                reportInstance.reportSdkReport(sdkReport);
            } catch (Exception e) {
                IxriZaLogger.logError("common", e);
            }
        }
    }

    public void reportEnterGiftBagStore() {
        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportEnterGiftBagStore();
                reportInstance.reportSdkReport("l_sdk_reportevent", "PresentOffer");
            } catch (Exception e) {
                IxriZaLogger.logError("common", e);
            }
        }
    }

    public void reportGetGift() {
        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportGetGift();
                reportInstance.reportSdkReport("l_sdk_reportevent", "GetGift");
            } catch (Exception e) {
                IxriZaLogger.logError("common", e);
            }
        }
    }

    public void reportStartCheckOut() {
        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportStartCheckOut();
                reportInstance.reportSdkReport("l_sdk_reportevent", "InitiatedCheckout");
            } catch (Exception e) {
                IxriZaLogger.logError("common", e);
            }
        }
    }

    // 付费完成
    public void reportPay(String price) {
        // Passing an empty currency makes reportPurchase pick the default currency. With null
        // orderData, eventargs carries only the currency.
        reportPurchase(price, "", null);
    }

    /**
     * <p>支付完成事件上报，包含订单参数，支付金额，币种，产品ID，订单号等信息。</p>
     * <p>如果<code>currency</code>为空，如果当前是中国版用CNY，否则为USD。</p>
     *
     * @param price: 支付金额
     * @param currency: 币种 CNY、USD等
     * @param orderData: 订单参数
     */
    public void reportPurchase(String price, String currency, Map<String, Object> orderData) {
        // An empty currency becomes CNY when isChinaV2 is true and USD otherwise. For example,
        // reportPurchase("9.99", "", null) outside the China build reports USD.
        if (TextUtils.isEmpty(currency)) {
            currency = IxriZaCore.isChinaV2() ? "CNY" : "USD";
        }

        try {
            // The parsed value is discarded. This call only checks whether price is a plain
            // number: "9.99" passes, while "$9.99" or null throws and goes to the catch.
            Double.valueOf(price);
        } catch (Exception e) {
            try {
                Map<String, Object> eventArgs = new HashMap<>();
                if (orderData != null) {
                    eventArgs.putAll(orderData);
                }
                // Records the rejected price together with the order data and currency, so the bad
                // input can be traced. The catch around it keeps a failure in logging from
                // stopping the purchase report.
                eventArgs.put("price", price);
                eventArgs.put("currency", currency);

                Map<String, String> info = new HashMap<>();
                info.put("where", "ReportManager|reportPay");
                info.put("what", GsonUtil.toJsonStr(eventArgs));
                IxriZaLogger.logInfo("common", "reportPayFailed", info);
            } catch (Throwable throwable) {
                LogUtil.e(Log.getStackTraceString(throwable));
            }

            // The toast is shown only outside release mode. In either mode, execution falls
            // through and the purchase is still reported with the price as given.
            if (!IxriZaCore.isHttpEnvironmentReleaseMode()) {
                ToastUtil.showToastLong(IxriZaCore.getApplicationContext(), "传入的付费金额有错误，只能是纯数字，不能包含货币字符串！");
            }
        }

        // A second map is built on purpose: unlike the failure log, eventargs leaves out price,
        // which goes as its own top-level key of the SDK row.
        Map<String, Object> eventArgs = new HashMap<>();
        if (orderData != null) {
            eventArgs.putAll(orderData);
        }
        eventArgs.put("currency", currency);

        String eventArgsJson = GsonUtil.toJsonStr(eventArgs);

        // A capacity of 5 with load factor 1.0 fits the four entries below without the map
        // resizing.
        Map<String, Object> sdkReport = new HashMap<>(5, 1.0F);
        sdkReport.put("tablename", "l_sdk_reportevent");
        sdkReport.put("eventname", "Pay");
        sdkReport.put("price", price);
        sdkReport.put("eventargs", eventArgsJson);

        // The same sdkReport map is passed to every instance, so an instance that changes it
        // changes what the later instances receive.
        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportPurchase(price, currency, orderData);
                reportInstance.reportSdkReport(sdkReport);
            } catch (Exception e) {
                IxriZaLogger.logError("common", e);
            }
        }
    }

    public void reportConsumerGold() {
        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportConsumerGold();
                reportInstance.reportSdkReport("l_sdk_reportevent", "SpendVirtualCurrency");
            } catch (Exception e) {
                IxriZaLogger.logError("common", e);
            }
        }
    }

    public void reportPvp() {
        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportPvp();
                reportInstance.reportSdkReport("l_sdk_reportevent", "PostScore");
            } catch (Exception e) {
                IxriZaLogger.logError("common", e);
            }
        }
    }

    public void reportStartup() {
        try {
            for (IReportInstance reportInstance : reportInstanceList) {
                reportInstance.reportStartup();
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    public void reportSession() {
        try {
            for (IReportInstance reportInstance : reportInstanceList) {
                reportInstance.reportSession();
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    public void reportError(String errorCode, String errorMessage) {
        try {
            for (IReportInstance reportInstance : reportInstanceList) {
                reportInstance.reportError(errorCode, errorMessage);
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    public void reportEvent(String eventType, Map<String, String> extent) {
        try {
            for (IReportInstance reportInstance : reportInstanceList) {
                reportInstance.reportEvent(eventType, extent);
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    public void reportAdRevenue(Map<String, Object> parameters) {
        try {
            for (IReportInstance reportInstance : reportInstanceList) {
                reportInstance.reportAdRevenue(parameters);
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    public void reportClientEvent(String eventName, Map<String, Object> eventArgs) {
        try {
            for (IReportInstance reportInstance : reportInstanceList) {
                reportInstance.reportClientEvent(eventName, eventArgs);
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    public void setOnDeeplinkListener(OnDeeplinkListener onDeeplinkListener) {
        this.onDeeplinkListener = onDeeplinkListener;
    }

    public OnDeeplinkListener getOnDeeplinkListener() {
        return onDeeplinkListener;
    }

    public void getAdvertisingStrategy(OnAdvertisingStrategyListener listener) {
        getAdvertisingStrategy(null, listener);
    }

    public void getAdvertisingStrategy(Map<String, Object> params, OnAdvertisingStrategyListener listener) {
        try {
            for (IReportInstance reportInstance : reportInstanceList) {
                if (reportInstance.getPlatformName() == IxriZaDataPlatform.IXRIZA) {
                    reportInstance.getAdvertisingStrategy(params, listener);
                }
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    public void fetchAdStrategy(Map<String, Object> params, OnAdvertisingStrategyListener listener) {
        try {
            for (IReportInstance reportInstance : reportInstanceList) {
                if (reportInstance.getPlatformName() == IxriZaDataPlatform.IXRIZA) {
                    reportInstance.fetchAdStrategy(params, listener);
                }
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    public void reportPerformance(String permissions, Map<String, Object> parameters, final String callbackId) {
        try {
            for (IReportInstance reportInstance : reportInstanceList) {
                reportInstance.reportPerformance(permissions, parameters, callbackId);
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    public void reportAlliance() {
        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportAlliance();
                reportInstance.reportSdkReport("l_sdk_reportevent", "Alliance");
            } catch (Exception e) {
                IxriZaLogger.logError("common", e);
            }
        }
    }

    public void reportFinishGuide() {
        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportFinishGuide();
                reportInstance.reportSdkReport("l_sdk_reportevent", "Tutorial");
            } catch (Exception e) {
                IxriZaLogger.logError("common", e);
            }
        }

    }

    public void reportShare() {
        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportShare();
                reportInstance.reportSdkReport("l_sdk_reportevent", "Share");
            } catch (Exception e) {
                IxriZaLogger.logError("common", e);
            }
        }
    }

    /**
     * Only the instance hook is called here and no SDK row is written. A throwing instance stops
     * the rest of the loop.
     */
    public void reportAddToCart() {
        try {
            for (IReportInstance reportInstance : reportInstanceList) {
                reportInstance.reportAddToCart();
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    /**
     * A null or empty level returns before anything is sent.
     */
    public void reportLevelUp(String level) {
        if (StringUtil.isEmpty(level)) {
            return;
        }

        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportLevelUp(level);

                // Every instance writes two SDK rows. One is LevelUp with the level under citylvl,
                // and one has the level added to the event name, so level "12" gives the rows
                // "LevelUp" and "LevelUp12".
                Map<String, Object> sdkReport = new HashMap<>();
                sdkReport.put("citylvl", level);
                sdkReport.put("tablename", "l_sdk_reportevent");
                sdkReport.put("eventname", "LevelUp");
                reportInstance.reportSdkReport(sdkReport);

                reportInstance.reportSdkReport("l_sdk_reportevent", "LevelUp" + level);
            } catch (Exception e) {
                IxriZaLogger.logError("common", e);
            }
        }
    }

    /**
     * Login calls only the instance hook and writes no SDK row.
     */
    public void reportLogin() {
        for (IReportInstance reportInstance : reportInstanceList) {
            try {
                reportInstance.reportLogin();
            } catch (Exception e) {
                IxriZaLogger.logError("common", e);
            }
        }
    }

    /**
     * The callback may run once for each retention point that RetentionReport decides to emit.
     * Each run passes that event name and day count to every instance.
     */
    public void reportRetentions() {
        RetentionReport.checkRetentions(IxriZaCore.getApplicationContext(), new RetentionReport.RetentionCallback() {
            @Override
            public void report(String eventName, int retentionDays) {
                // The gender is read once per callback, not once per instance. A value of -1 skips
                // the gender-retention hook for all instances.
                final int gender = GamePlayerRoleManager.getFirstCreateRoleGender(IxriZaCore.getApplicationContext());
                for (IReportInstance reportInstance : reportInstanceList) {
                    try {
                        reportInstance.reportRetentions(retentionDays);
                        reportInstance.reportSdkReport("l_sdk_reportevent", eventName);

                        if (gender != -1) {
                            reportInstance.reportRoleGenderRetention(gender, retentionDays);
                        }
                    } catch (Exception e) {
                        IxriZaLogger.logError("common", e);
                    }
                }
            }
        });
    }

    public void reportRoleGender(int gender) {
        try {
            for (IReportInstance reportInstance : reportInstanceList) {
                reportInstance.reportRoleGender(gender);
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    /**
     * A missing currency key or a JSON null gives USD. Checking isNull first keeps optString from
     * turning a JSON null into text. A value that is present goes on to normalizeWebpayCurrency.
     */
    static String getWebpayCurrency(JSONObject orderJson) {
        if (orderJson == null || orderJson.isNull("currency")) {
            return "USD";
        }
        return normalizeWebpayCurrency(orderJson.optString("currency", ""));
    }

    /**
     * Walks extra, then item, then order. It returns null as soon as a level is missing, so the
     * caller only has to check for null or an empty array.
     */
    static JSONArray getWebpayOrders(JSONObject advertisingStrategyExtra) {
        if (advertisingStrategyExtra == null) {
            return null;
        }
        JSONObject itemJson = advertisingStrategyExtra.optJSONObject("item");
        if (itemJson == null) {
            return null;
        }
        return itemJson.optJSONArray("order");
    }

    /**
     * Maps null and "" to USD and returns any other code unchanged, so "EUR" stays "EUR".
     */
    static String normalizeWebpayCurrency(String currency) {
        return currency == null || currency.isEmpty() ? "USD" : currency;
    }

    /**
     * Asks the IXRIZA instances for the webpay plan, matched by order price. Each order in the
     * reply is then reported through reportPurchase, so it fans out to every instance just like a
     * normal payment.
     */
    public void reportWebpayByAdStrategy() {
        Map<String, Object> params = new HashMap<>(2, 1.0F);
        params.put("plan", "webpay");
        params.put("match_item", "orderprice");
        fetchAdStrategy(params, new OnAdvertisingStrategyListener() {
            @Override
            public void onAdvertisingStrategy(boolean isSuccess, boolean needReport, JSONObject data) {
                // Failure, needReport being false and a null payload all end the callback without
                // reporting anything.
                if (!isSuccess) {
                    return;
                }
                if (!needReport || data == null) {
                    return;
                }

                JSONArray orderJsonArray = getWebpayOrders(data);
                if (orderJsonArray == null || orderJsonArray.length() == 0) {
                    return;
                }

                for (int i = 0; i < orderJsonArray.length(); i++) {
                    JSONObject orderJson = orderJsonArray.optJSONObject(i);
                    // Entries that are not objects, or that have no price, are skipped one by one,
                    // and the remaining orders are still reported.
                    if (orderJson == null) {
                        continue;
                    }

                    String price = orderJson.optString("price");
                    if (TextUtils.isEmpty(price)) {
                        continue;
                    }

                    String transactionsn = orderJson.optString("transactionsn");
                    String currency = getWebpayCurrency(orderJson);

                    // The order fields are renamed to the keys reportPurchase expects. For
                    // example, {"price":"4.99","product_id":"p1"} becomes pricelevel 4.99,
                    // productid p1 and an empty transactionsn when that field is absent.
                    Map<String, Object> orderMap = new HashMap<>(3, 1.0F);
                    orderMap.put("productid", orderJson.optString("product_id"));
                    orderMap.put("pricelevel", price);
                    orderMap.put("transactionsn", transactionsn);

                    // The price goes through reportPurchase's number check, so a non-numeric price
                    // from the strategy is logged there and still reported.
                    reportPurchase(price, currency, orderMap);
                }
            }
        });
    }

}
