/*
 * Holds the SDK's server-side configuration in memory, backed by a JSON string in the
 * "SdkServerConfig" shared preferences file, and refreshes it from the network. The private
 * constructor loads the stored JSON or a built-in default. Each change to the active config goes
 * through applyServerConfig, which also hands it to LogcatManager. requestServerConfig sends the
 * current updateTime and stores a newer response, then on completion posts a ServerConfigEvent and
 * pushes logger, health-check, crash and H5 settings to their owners. getInstance needs IxriZaCore
 * to already have an application context, since the constructor opens preferences through it.
 */
package com.ixriza.sdk.core.serverconfig;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.logger.LogConfig;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.NetworkUtil;
import com.ixriza.sdk.component.util.SharedPrefUtil;
import com.ixriza.sdk.component.util.StringUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.HttpHealthyChecker;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.core.util.AppCrashHelper;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.core.util.LogcatManager;
import com.ixriza.sdk.resourcemanager.ResourceManager;
import com.ixriza.sdk.service.eventbus.ServerConfigEvent;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

public class ServerConfigManager {
    /**
     * volatile so the double-checked lock in getInstance publishes a fully constructed instance to
     * other threads.
     */
    private volatile static ServerConfigManager mInstance = null;
    /**
     * Current config; applyServerConfig ignores null, so once set this field is never cleared back
     * to null.
     */
    private ServerConfig serverConfig;
    private SharedPrefUtil prefUtil;
    private static String prefFileName = "SdkServerConfig";
    private static String configKey = "ServerConfig";
    /**
     * Public mutable array; getDefaultLogcatRule hands out a clone, so a caller changing its copy
     * does not alter this one.
     */
    public static String[] DEFAULT_LOGCAT_RULE = {"2", "4", "5", "6", "8"};
    /**
     * App ids for which getDefaultLogcatRule returns an empty rule list instead of the defaults.
     */
    private static final Set<String> excludedAppIds = new HashSet<>(Arrays.asList(
            "100010017",
            "100000601",
            "100000801",
            "100010043"
    ));

    private ServerConfigManager() {
        prefUtil = new SharedPrefUtil(IxriZaCore.getApplicationContext(), prefFileName);
        loadServerConfig();
    }

    /**
     * Single point for swapping the active config; null is ignored so a failed parse never drops a
     * working config, and every accepted config is also pushed to LogcatManager.
     */
    private void applyServerConfig(ServerConfig serverConfig) {
        if (serverConfig == null) {
            return;
        }
        this.serverConfig = serverConfig;
        LogcatManager.getInstance().applyServerConfig(serverConfig);
    }

    /**
     * An empty stored string means nothing was fetched yet, so the default is used. If parsing
     * throws, the default is applied and the stored string is blanked, so the same JSON is not
     * parsed again on the next load and isServerConfigFetched reports false. JSON that Gson turns
     * into null leaves the field unchanged.
     */
    private void loadServerConfig() {
        try {
            String jsonStr = getServerConfigJsonStr();
            if (StringUtil.isEmpty(jsonStr)) {
                applyServerConfig(defaultServerConfig());
            } else {
                Gson gson = new Gson();
                applyServerConfig(gson.fromJson(jsonStr, ServerConfig.class));
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
            applyServerConfig(defaultServerConfig());
            prefUtil.putString(configKey,"");
            Map<String,String> extra = new HashMap<>();
            extra.put("where","ServerConfigManager|loadServerConfig");
            extra.put("exception",Log.getStackTraceString(e));
            IxriZaLogger.logInfo("common","sdkServerConig",extra);

        }
    }

    /**
     * For an id in excludedAppIds, such as "100000601", the result is a zero-length array; any
     * other id, null included, gets a fresh copy of {"2","4","5","6","8"}.
     */
    public static String[] getDefaultLogcatRule(String appId) {
        if (excludedAppIds.contains(appId)) {
            return new String[0];
        }
        return DEFAULT_LOGCAT_RULE.clone();
    }

    public static ServerConfigManager getInstance() {
        if (mInstance == null) {
            synchronized (ServerConfigManager.class) {
                if (mInstance == null) {
                    mInstance = new ServerConfigManager();
                }
            }
        }
        return mInstance;
    }

    /**
     * Both clean methods blank only the stored JSON; the in-memory config stays active until the
     * next load or update.
     */
    public void cleanServerConfigCache() {
        prefUtil.putString(configKey, "");
    }

    public void cleanServerConfigJsonStr() {
        prefUtil.putString(configKey, "");
    }

    /**
     * Builds a new fallback on each call: apiLogRate 1, and an apiLogList mapping "uc" to ["all"]
     * and "common" to ["config/getConfig"].
     */
    public ServerConfig defaultServerConfig() {
        Map<String, List<String>> defaultConfigMap = new HashMap<>();
        List<String> strings = new ArrayList<>();
        strings.add("all");
        defaultConfigMap.put("uc", strings);
        List<String> strings_2 = new ArrayList<>();
        strings_2.add("config/getConfig");
        defaultConfigMap.put("common", strings_2);
        ServerConfig config = new ServerConfig();
        config.setApiLogRate(1);
        config.setApiLogList(defaultConfigMap);
        return config;
    }

    /**
     * Retries the load only while the field is still null, which happens when the stored JSON
     * parsed to null.
     */
    public ServerConfig getServerConfig() {
        if (serverConfig == null) {
            loadServerConfig();
        }
        return serverConfig;
    }

    public String getServerConfigJsonStr() {
        String jsonStr = prefUtil.getString(configKey, "");
        return jsonStr;
    }

    /**
     * True once any non-empty JSON is stored, whether from a network response or from
     * updateConfig.
     */
    public boolean isServerConfigFetched() {
        return !TextUtils.isEmpty(getServerConfigJsonStr());
    }

    public void requestServerConfig() {
        final String baseUrl = SdkHttpUrlManager.getBaseUrl("sdkCommon");
        // Read before the request so the server can compare it with its own version.
        long updateTime = getServerConfig().getUpdateTime();
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                ServerConfigApiService service = IxriZaHttp.getApiService(baseUrl, ServerConfigApiService.class);

                Map<String, Object> headerMap = new HashMap<>();
                headerMap.put("clientversion", IxriZaCore.getSdkVersion());

                Map<String, Object> bodyMap = new HashMap<>();
                bodyMap.put("appId", IxriZaCore.getGameAppId());
                bodyMap.put("channel", IxriZaCore.getGameChannel());
                // A negative updateTime is sent as 0, e.g. -1 becomes 0.
                bodyMap.put("updateTime", updateTime < 0 ? 0 : updateTime);

                // getCarrierName returns "" on failure, so the carrier field is left out of the
                // body rather than sent empty.
                String carrier = getCarrierName();
                if (!TextUtils.isEmpty(carrier)) {
                    bodyMap.put("carrier", carrier);
                }

                return service.getServerConfig(SdkRequestBodyFactory.createRequestBody(headerMap, bodyMap, false));
            }
        }, new SdkHttpResultObserver(false) {
            @Override
            protected void doOnComplete() {
                super.doOnComplete();
                EventBus.getDefault().post(new ServerConfigEvent());

                if (serverConfig != null) {
                    applyLoggerConfig(serverConfig.getSdkLogger());
                    HttpHealthyChecker.check(IxriZaCore.getApplicationContext());
                    AppCrashHelper.updateRule(serverConfig.getCrashFreeRule(), IxriZaCore.getApplicationContext());
                    ResourceManager.fetchH5Files(serverConfig.getH5Config());
                }
            }

            @Override
            protected void onFailed(Throwable e) {
                super.onFailed(e);
                // Keeps a usable config after a failed fetch; an existing one is left in place.
                if (serverConfig == null) {
                    applyServerConfig(defaultServerConfig());
                }

                Map<String, String> extra = new HashMap<>();
                extra.put("url", baseUrl + "config/getConfig");
                Map<String, Object> extraCS = new HashMap<>();
                extraCS.put("where", "ServerConfigManager|requestServerConfig|onFailed");
                IxriZaLogger.logFatal("common", e, extra, extraCS, "getCommonConfigError", Log.getStackTraceString(e));
            }

            @Override
            protected void onSuccess(String jsonStr) throws Exception {
                try {
                    // An empty body or "{}" means nothing to change, so the current config and
                    // stored JSON are kept.
                    if (TextUtils.isEmpty(jsonStr) || "{}".equals(jsonStr)) {
                        return;
                    }
                    Gson gson = new Gson();
                    // A response holding only currentRegionCode is merged into the existing config
                    // instead of replacing it.
                    if (tryApplyRegionUpdate(jsonStr)) {
                        return;
                    }
                    ServerConfig serverConfig = gson.fromJson(jsonStr, ServerConfig.class);
                    long configUpdateTime = serverConfig.getUpdateTime();
                    // A config without a positive updateTime is neither applied nor stored.
                    if (configUpdateTime <= 0) {
                        return;
                    }
                    // The raw response string is persisted after applying, not a re-serialized
                    // object.
                    applyServerConfig(serverConfig);
                    prefUtil.putString(configKey, jsonStr);
                } catch (Exception e) {
                    // serverConfig here is the field, because the local of the same name is scoped
                    // to the try block. A malformed response, including a non-string
                    // currentRegionCode, ends up here.
                    if (serverConfig == null) {
                        applyServerConfig(defaultServerConfig());
                    }
                    Map<String, String> extraCS = new HashMap<>();
                    extraCS.put("where", "ServerConfigManager|requestServerConfig|onSuccess");
                    extraCS.put("what", jsonStr);
                    extraCS.put("exception", Log.getStackTraceString(e));
                    IxriZaLogger.logInfo("common", "sdkServerConig", extraCS);
                }
            }
        });
    }

    /**
     * Persists first, then applies, so the stored JSON and the in-memory config match; the JSON
     * comes from GsonUtil rather than from a server response.
     */
    public void updateConfig(ServerConfig serverConfig) {
        if(serverConfig == null){
            return;
        }
        String jsonStr = GsonUtil.toJsonStr(serverConfig);
        prefUtil.putString(configKey,jsonStr);
        applyServerConfig(serverConfig);
    }

    /**
     * Null leaves the logger settings untouched. The interval is multiplied by 1000 for
     * pushIntervalMs, e.g. 30 becomes 30000 ms.
     */
    private void applyLoggerConfig(LoggerConfig loggerConfig) {
        if (loggerConfig != null) {
            IxriZaLogger.updateLogConfig(new LogConfig.Builder()
                    .errorEnable(loggerConfig.isErrorEnable())
                    .infoEnable(loggerConfig.isInfoEnable())
                    .pushThresholdCount(loggerConfig.getLoggerSize())
                    .pushIntervalMs(loggerConfig.getLoggerInterval() * 1000L)
                    .create());
        }
    }

    /**
     * Returns true only when currentRegionCode is the response's only key. For
     * {"currentRegionCode":"X"} the region is set on the in-memory config and written into the
     * stored JSON. For {"currentRegionCode":"X","updateTime":5} it returns false, and the caller
     * parses the response as a full config. If nothing is stored yet, only the in-memory config
     * changes.
     */
    private boolean tryApplyRegionUpdate(String jsonStr) {
        Gson gson = new Gson();
        Map<String, Object> map = gson.fromJson(jsonStr, new TypeToken<Map<String, Object>>() {}.getType());
        if (map == null || !map.containsKey("currentRegionCode")) {
            return false;
        }

        String currentRegionCode = (String) map.get("currentRegionCode");
        // Removing the key from this local map lets the size check detect any other keys.
        map.remove("currentRegionCode");
        if (map.size() != 0) {
            return false;
        }

        if (serverConfig != null) {
            serverConfig.setCurrentRegionCode(currentRegionCode);
        }

        String originJsonStr = getServerConfigJsonStr();
        if (!StringUtil.isEmpty(originJsonStr)) {
            JsonObject jsonObject = GsonUtil.parseToJsonObject(originJsonStr);
            if (jsonObject != null) {
                jsonObject.addProperty("currentRegionCode", currentRegionCode);
                prefUtil.putString(configKey, jsonObject.toString());
            }
        }
        return true;
    }

    /**
     * Any Throwable from the carrier lookup is logged and turned into an empty string.
     */
    private String getCarrierName() {
        try {
            return NetworkUtil.getCarrier(IxriZaCore.getApplicationContext());
        } catch (Throwable throwable) {
            LogUtil.e(Log.getStackTraceString(throwable));
        }
        return "";
    }
}
