/*
 * Drives SDK start-up and exposes static settings for the host game. prepare configures logging,
 * URL hosts and server time. On the China path it shows the terms dialog before going on;
 * otherwise it starts the global path at once. The global path starts the identifier and the
 * auto-init modules, and when the identifier completes it moves IxriZaCore.STAGE to 1 and fires
 * the base and inner init callbacks. initThirdParty must follow basic init: it applies the CMP
 * arguments and ends in fullyInit, which initializes the remaining module routes, sets stage 2 and
 * fires the third-party callback. The callback slots, the pending inner-callback set and the
 * thirdPartyInitialized flag are static state shared by these paths, and registration steps are
 * routed to the main thread.
 */
package com.ixriza.sdk.entry;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixriza.sdk.abtest.providers.ABTestProviderFactory;
import com.ixriza.sdk.callback.support.GamePlayerInfoUpdateListener;
import com.ixriza.sdk.cmp.ixriza.ITermsPrivacyAgreementCallback;
import com.ixriza.sdk.cmp.ixriza.IxriZaConsentManager;
import com.ixriza.sdk.component.EventReporter;
import com.ixriza.sdk.component.OaidEvent;
import com.ixriza.sdk.component.OaidHelper;
import com.ixriza.sdk.component.abtest.ABTestConfig;
import com.ixriza.sdk.component.abtest.ABTestManager;
import com.ixriza.sdk.component.entity.CertUpdateConfig;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.SdCardUtil;
import com.ixriza.sdk.core.IModuleService;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.IxriZaLanguage;
import com.ixriza.sdk.core.IxriZaSecurity;
import com.ixriza.sdk.core.cmp.ICmpModuleService;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.core.config.SDKConfigManager;
import com.ixriza.sdk.core.gameplayer.GamePlayerInfoManager;
import com.ixriza.sdk.core.http.OaidHttpClientImpl;
import com.ixriza.sdk.core.http.OneMTSDKHttpEnvironment;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.core.http.api.FileUploaderCallback;
import com.ixriza.sdk.core.provider.NonsensitiveReportProvider;
import com.ixriza.sdk.core.provider.SocialProvider;
import com.ixriza.sdk.core.util.CheckUtil;
import com.ixriza.sdk.core.util.EnvUtil;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.core.util.LanguageUtil;
import com.ixriza.sdk.core.util.LogSDKInfoProvider;
import com.ixriza.sdk.core.util.LogUploaderUtil;
import com.ixriza.sdk.core.util.LogcatManager;
import com.ixriza.sdk.core.util.PerfUtil;
import com.ixriza.sdk.entry.callback.SdkInitCallback;
import com.ixriza.sdk.entry.util.IxrizaContextWrapper;
import com.ixriza.sdk.identifier.IdCompletionCallback;
import com.ixriza.sdk.identifier.IxriZaIdentifierV2;
import com.ixriza.sdk.report.base.ReportManager;
import com.ixriza.sdk.report.base.v2.base.core.ConfigManager;
import com.ixriza.sdk.service.eventbus.ChangeLanguageEvent;
import com.ixriza.sdk.service.eventbus.PlayerInfoUpdateEvent;
import com.ixriza.sdk.service.provider.ARouterUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Static entry point whose init runs in stages kept in IxriZaCore.STAGE: 0 before basic init, 1
 * once the identifier completes in initGlobal, 2 once fullyInit has run. The notify methods check
 * this stage before firing any callback.
 */
public class OneMTSDK {

    /**
     * Numeric codes that getAppInfo puts under the environment key; any HTTP environment other
     * than DEV, DEBUG or BETA is reported as ENVIRONMENT_RELEASE.
     */
    public static final int ENVIRONMENT_DEV = 0;
    public static final int ENVIRONMENT_DEBUG = 10;
    public static final int ENVIRONMENT_BETA = 20;
    public static final int ENVIRONMENT_RELEASE = 30;
    public static final String SDK_VERSION = BuildConfig.VERSION_NAME;
    public static final String BUILD_TIME = BuildConfig.BUILD_TIME;

    /**
     * Bound to the main looper; registration and removal calls made from other threads are posted
     * here so they run on the main thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Milliseconds from the start of initGlobal until the identifier completion callback, written
     * by setAdidCost and logged by logAdidCost; it stays 0 until that callback has run.
     */
    public static long adidCostMillis;

    /**
     * Anything thrown while releasing the core is logged rather than passed to the caller.
     */
    public static void release() {
        try {
            IxriZaCore.release();
        } catch (Throwable throwable) {
            IxriZaLogger.logError("common", throwable);
        }
    }

    public static void setLogLevel(int level) {
        LogUtil.setLogLevel(level);
    }

    /**
     * Pushes the flag to both the core and the identifier singleton, so the two read the same
     * value.
     */
    public static void setChinaVersion(boolean isChina) {
        IxriZaCore.setChinaVersion(isChina);
        IxriZaIdentifierV2.getInstance().setChinaVersion(isChina);
    }

    /**
     * An inner init hook that is told the init state: onComplete hands it a null failure (the
     * SDK started).
     */
    public interface SDKInnerInitCallback extends SdkInitCallback {
        void onSdkInitState(SDKInitFailResult initState);

        /**
         * A plain completion is reported to onSdkInitState as a null failure.
         */
        @Override
        default void onComplete() {
            onSdkInitState(null);
        }
    }

    /**
     * Holds a single base callback: each call replaces the previous one, and passing null clears
     * it, so notifyBaseComplete then skips it.
     */
    public static SdkInitCallback setBaseCallback(SdkInitCallback baseCallback) {
        OneMTSDK.baseCallback = baseCallback;
        return baseCallback;
    }
    public static SdkInitCallback baseCallback;

    /**
     * Single slot, replaced on each call; initThirdParty stores its argument here first so that
     * even a repeated call is reached by notifyThirdComplete.
     */
    public static SdkInitCallback setThirdPartyCallback(SdkInitCallback thirdPartyCallback) {
        OneMTSDK.thirdPartyCallback = thirdPartyCallback;
        return thirdPartyCallback;
    }
    public static SdkInitCallback thirdPartyCallback;

    public static boolean removeInnerCallback(SdkInitCallback innerCallback) {
        return removeInnerCallbackFromSet(innerCallback);
    }

    /**
     * Compares by reference rather than equals and reports whether an entry was removed; it locks
     * the same set that registration and notifyBaseComplete synchronize on.
     */
    public static boolean removeInnerCallbackFromSet(SdkInitCallback innerCallback) {
        synchronized (innerCallbacks) {
            Iterator<SdkInitCallback> iterator = innerCallbacks.iterator();
            while (iterator.hasNext()) {
                if (innerCallback == iterator.next()) {
                    iterator.remove();
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Set once initThirdParty has made its first pass; later calls skip the CMP and module work
     * and only call notifyThirdComplete again.
     */
    public static final AtomicBoolean thirdPartyInitialized = new AtomicBoolean(false);

    /**
     * A single subscriber instance, so initOaid can ask EventBus whether it is already registered.
     */
    public static final OaidObserver oaidObserver = new OaidObserver();

    public static void onAdidCostReady() {
        logAdidCost();
    }

    public static void onBasicInitDone() {
        notifyBaseComplete();
    }

    public static void onThirdPartyReady() {
        notifyThirdComplete();
    }

    /**
     * True at stage 1 and also at stage 2.
     */
    public static boolean isBasicallyInitialized() {
        return IxriZaCore.STAGE.get() >= 1;
    }

    /**
     * Inner callbacks waiting for stage 1. Because this is a HashSet, registering an equal
     * callback twice keeps one entry. Entries are added only while basic init is pending, and
     * notifyBaseComplete drains the whole set.
     */
    public static final Set<SdkInitCallback> innerCallbacks = new HashSet<>();

    public static void notifyBaseComplete() {
        final AtomicInteger STAGE = IxriZaCore.STAGE;
        LogUtil.d("notifyBaseComplete:" + STAGE.get());
        // Nothing fires at stage 0, so a call made before the identifier completes does nothing
        // and the pending callbacks stay queued.
        if (STAGE.get() > 0) {
            LogcatManager.getInstance().onSdkInternalInitialized();
            // The base callback is not cleared after firing and is called outside any try block,
            // so an exception from it propagates and the inner callbacks below do not run.
            if (baseCallback != null) {
                baseCallback.onComplete();
            }
            List<SdkInitCallback> applyToList = null;
            // The set is copied and cleared under the lock, then the copies run outside it. A
            // callback that registers or removes inner callbacks therefore never changes the
            // collection being iterated, other threads are not blocked meanwhile, and each queued
            // callback fires once.
            synchronized (innerCallbacks) {
                applyToList = new ArrayList<>(innerCallbacks);
                innerCallbacks.clear();
            }
            for (SdkInitCallback runnable : applyToList) {
                // Each callback is isolated: one that throws is logged and the rest still run.
                try {
                    runnable.onComplete();
                } catch (Throwable throwable) {
                    IxriZaLogger.logError("common", throwable);
                }
            }
        }
    }

    public static void notifyThirdComplete() {
        final AtomicInteger STAGE = IxriZaCore.STAGE;
        LogUtil.d("notifyThirdComplete:" + STAGE.get());
        // Fires only at stage 2, which only fullyInit sets; on initThirdParty's early-return path
        // the callback therefore runs only if fullyInit has already completed.
        if (STAGE.get() == 2) {
            if (thirdPartyCallback != null) {
                thirdPartyCallback.onComplete();
            }
        }
    }

    /**
     * Initial capacity 8 covers the at most six entries. The three app fields are left out
     * together when the config has no appInfo, and environment is left out when no HTTP
     * environment is set; for example, BETA yields environment 20.
     */
    public static Map<String, Object> getAppInfo() {
        Map<String, Object> map = new HashMap<>(8);
        if (SDKConfigManager.getSDKConfig().appInfo != null) {
            map.put("appId", SDKConfigManager.getSDKConfig().appInfo.appId);
            map.put("channel", SDKConfigManager.getChannel());
            map.put("publisher", SDKConfigManager.getSDKConfig().appInfo.publisher);
        }
        map.put("sdkVersion", SDK_VERSION);
        map.put("appVersion", IxriZaCore.getAppVersion());
        OneMTSDKHttpEnvironment env = IxriZaCore.getHttpEnvironment();
        if (env != null) {
            int environment;
            switch (env) {
                case DEV:
                    environment = ENVIRONMENT_DEV;
                    break;
                case DEBUG:
                    environment = ENVIRONMENT_DEBUG;
                    break;
                case BETA:
                    environment = ENVIRONMENT_BETA;
                    break;
                default:
                    environment = ENVIRONMENT_RELEASE;
                    break;
            }
            map.put("environment", environment);
        }
        return map;
    }

    /**
     * Converts the current SDKConfig object to a map through Gson, so the keys follow its
     * serialized field names.
     */
    public static Map<String, Object> getSdkConfig() {
        return GsonUtil.parseToMap(SDKConfigManager.getSDKConfig());
    }

    @Deprecated
    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static Locale getSystemLocale() {
        return IxriZaCore.getSystemLocale();
    }

    /**
     * Returns the bare language code, with two rewrites. The legacy Indonesian code in becomes id.
     * Chinese becomes zh-CN for country CN in any case and zh-TW for every other country,
     * including none. Examples: zh_cn gives zh-CN, zh_HK gives zh-TW, fr_CA gives fr. A null
     * locale or an exception yields an empty string.
     */
    public static String getSystemLanguage() {
        try {
            Locale locale = getSystemLocale();
            if (locale != null) {
                String lang = locale.getLanguage();
                String country = locale.getCountry();
                if ("in".equals(lang)) {
                    lang = "id";
                }

                if ("zh".equals(lang)) {
                    if ("CN".equalsIgnoreCase(country)) {
                        return lang + "-" + country.toUpperCase();
                    }
                    return lang + "-TW";
                }
                return lang;
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return "";
    }

    /**
     * Returns the raw stage value, 0, 1 or 2.
     */
    public static int getSdkStatus() {
        return IxriZaCore.STAGE.get();
    }

    public static void logAdidCost() {
        // Capacity 2 with load factor 1 holds the single entry without resizing.
        Map<String, Object> params = new HashMap<>(2, 1f);
        params.put("cost", adidCostMillis);
        IxriZaLogger.logInfoWithoutSwitch("common", "adidCost", params);
    }

    /**
     * Runs entirely on the main thread through AppUtil.executeOnMainThread, and CheckUtil enforces
     * that basic init came first. The first call records the CMP arguments and initializes the CMP
     * component. It then goes through the CMP readiness check or straight to fullyInit; later
     * calls only notify again.
     */
    public static void initThirdParty(Activity activity, JSONObject cmpArguments, SdkInitCallback thirdPartyInitCallback) {
        AppUtil.executeOnMainThread(activity, new Runnable() {
            @Override
            public void run() {
                // Stored before the checks so that the early-return branch below can still reach
                // the new callback through notifyThirdComplete.
                setThirdPartyCallback(thirdPartyInitCallback);
                CheckUtil.mustCallAfterSdkBasicallyInitialize();
                if (getThirdPartyInitialized().get()) {
                    onThirdPartyReady();
                    return;
                }
                Map<String, Object> params = new HashMap<>(1);
                IxriZaReport.reportByCode("1000100", params);

                // Defaults to true, so a null cmpArguments keeps the CMP path open whenever the
                // config integrates CMP; in that case the core CMP flags are left untouched.
                boolean cmp_config_integrated = true;
                if (cmpArguments != null) {
                    // Missing keys fall back to cmp=true and cmp_grant=false. Example:
                    // {"cmp":false} turns CMP off in the core and sends the flow to initFully with
                    // false, where fullyInit applies consent to the current modules itself.
                    cmp_config_integrated = cmpArguments.optBoolean("cmp", true);
                    IxriZaCore.setCmpEnabled(cmp_config_integrated && SDKConfigManager.isCmpIntegrated());
                    IxriZaCore.setCmpGranted(cmpArguments.optBoolean("cmp_grant", false));
                }

                PerfUtil.markIxriZaCmpInitStart();
                IxriZaCmp.init(activity);
                PerfUtil.markIxriZaCmpInitEnd();

                // Both the config and the caller must allow CMP for the readiness path; otherwise
                // initFully gets false, so fullyInit grants consent directly.
                if (SDKConfigManager.isCmpIntegrated() && cmp_config_integrated) {
                    initAfterConsent(activity);
                } else {
                    initFully(activity, false);
                }
                // Marks only that this first pass ran; whether stage 2 has been reached is read
                // from STAGE.
                getThirdPartyInitialized().set(true);
            }
        });
    }

    /**
     * The logger environment is chosen before IxriZaLogger.init. URL hosts are registered before
     * the branch because initOaid, on the China path, reads a base URL from SdkHttpUrlManager.
     */
    public static void prepare(Context context) {
        if (IxriZaCore.getHttpEnvironment() == OneMTSDKHttpEnvironment.DEBUG) {
            IxriZaLogger.setDebugEnvironment();
        } else if (IxriZaCore.getHttpEnvironment() == OneMTSDKHttpEnvironment.BETA) {
            IxriZaLogger.setBetaEnvironment();
        }
        IxriZaLogger.init(IxriZaCore.getApplication(), new LogSDKInfoProvider());
        SdkHttpUrlManager.init(SDKConfigManager.getSDKConfig().urlHosts);
        ConfigManager.fetchServerTime();
        // The China path defers initGlobal until the terms are granted; the other path starts it
        // at once.
        if (IxriZaCore.isChinaV2()) {
            initChina(context);
        } else {
            initGlobal(context);
        }
    }

    /**
     * Replaces the single base callback and fires it at once if stage 1 is already reached;
     * otherwise notifyBaseComplete fires it later. A call from another thread is posted, so it
     * returns before the callback is stored.
     */
    public static void registerSdkInitCallback(SdkInitCallback sdkInitCallback) {
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (isMainThread) {
            setBaseCallback(sdkInitCallback);
            if (isBasicallyInitialized()) {
                sdkInitCallback.onComplete();
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    setBaseCallback(sdkInitCallback);
                    if (isBasicallyInitialized()) {
                        sdkInitCallback.onComplete();
                    }
                }
            });
        }
    }

    /**
     * Unlike the base callback, inner callbacks are queued in a set and fire once: immediately if
     * stage 1 is already reached, otherwise when notifyBaseComplete drains the set.
     */
    public static void registerSdkInnerInitCallback(SdkInitCallback sdkInitCallback) {
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (isMainThread) {
            if (isBasicallyInitialized()) {
                sdkInitCallback.onComplete();
            } else {
                synchronized (innerCallbacks) {
                    innerCallbacks.add(sdkInitCallback);
                }
            }
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (isBasicallyInitialized()) {
                        sdkInitCallback.onComplete();
                    } else {
                        // getInnerCallbacks returns the same set, so this locks the same monitor
                        // as the other accessors.
                        synchronized (getInnerCallbacks()) {
                            getInnerCallbacks().add(sdkInitCallback);
                        }
                    }
                }
            });
        }
    }

    /**
     * From a background thread the removal is posted, so it runs after any registration that
     * thread posted earlier, and its result is discarded.
     */
    public static void unRegisterSdkInnerInitCallback(SdkInitCallback innerCallback) {
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (isMainThread) {
            removeInnerCallbackFromSet(innerCallback);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    removeInnerCallback(innerCallback);
                }
            });
        }
    }

    @Deprecated
    public static void gameOnline(String playerName, String playerId, String serverId, String extra1, String extra2) {
        IxriZaCore.gameOnline(playerName, playerId, serverId, extra1, extra2);
        if (TextUtils.isEmpty(playerId) || TextUtils.isEmpty(serverId)) {
            try {
                String errMsg = "gameOnline(playerName:" + playerName + ",playerId:" + playerId + ",serverId:" + serverId + ")";
                IxriZaLogger.logError("common", new IllegalArgumentException(errMsg));
            } catch (Throwable t) {
                LogUtil.e(Log.getStackTraceString(t));
            }
        }
    }

    /**
     * Same check as the five-argument overload; the extra fields go to the core as given.
     */
    public static void gameOnline(String playerName, String playerId, String serverId, String roleCt, String vipLevel, String guildName, String campsName) {
        IxriZaCore.gameOnline(playerName, playerId, serverId, roleCt, vipLevel, guildName, campsName);
        if (TextUtils.isEmpty(playerId) || TextUtils.isEmpty(serverId)) {
            try {
                String errMsg = "gameOnline(playerName:" + playerName + ",playerId:" + playerId + ",serverId:" + serverId + ")";
                IxriZaLogger.logError("common", new IllegalArgumentException(errMsg));
            } catch (Throwable t) {
                LogUtil.e(Log.getStackTraceString(t));
            }
        }
    }

    public static void gameReline() {
        IxriZaCore.gameReline();
    }

    public static void gameOffline() {
        IxriZaCore.gameOffline();
    }

    @Deprecated
    public static void setDebugHttpEnvironment() {
        IxriZaCore.setDebugHttpEnvironment();
    }

    @Deprecated
    public static void setBetaHttpEnvironment() {
        IxriZaCore.setBetaHttpEnvironment();
    }

    public static void setAppEnvironment(OneMTSDKHttpEnvironment env) {
        IxriZaCore.setAppEnvironment(env);
    }

    @Deprecated(forRemoval = true, since = "5.26.0")
    public static void setGameReviewing(boolean isReviewing) {
        setGRvw(isReviewing);
    }

    public static void setGRvw(boolean isReviewing) {
        IxriZaCore.setGRvw(isReviewing);
    }

    @Deprecated
    public static void setGameChannel(String channel) {
        IxriZaCore.setGameChannel(channel);
    }

    public static void setGameVersion(String version) {
        IxriZaCore.setGameVersion(version);
    }

    /**
     * The core is updated before the event is posted, and the event carries only the enum ordinal.
     * Anything thrown here, including for a null language, is logged rather than rethrown.
     */
    public static void setGameLanguage(IxriZaLanguage language) {
        try {
            IxriZaCore.setGameLanguage(language);
            EventBus.getDefault().post(new ChangeLanguageEvent(language.ordinal()));
        } catch (Throwable t) {
            IxriZaLogger.logError("common", t);
        }
    }

    /**
     * Maps the index to a language first; a failed lookup is logged the same way.
     */
    public static void setGameLanguage(int index) {
        try {
            IxriZaLanguage language = IxriZaLanguage.getLanguageByIndex(index);
            setGameLanguage(language);
        } catch (Throwable t) {
            IxriZaLogger.logError("common", t);
        }
    }

    /**
     * Each target is updated in its own try block, so a failure in one still lets the other run;
     * the event is posted last, outside both blocks.
     */
    public static void updateGamePlayer(String playerName, String playerId, String serverId, String extra1, String extra2) {
        try {
            SocialProvider.updateGamePlayer(playerName, playerId, serverId, extra1, extra2);
        } catch (Throwable t) {
            IxriZaLogger.logError("common", t);
        }
        try {
            GamePlayerInfoManager.getInstance().updateGamePlayer(playerName, playerId, serverId, extra1, extra2);
        } catch (Throwable t) {
            IxriZaLogger.logError("common", t);
        }
        EventBus.getDefault().post(new PlayerInfoUpdateEvent(playerName, playerId, serverId, extra1, extra2));
    }

    public static void setUpdateGameUserInfoListener(GamePlayerInfoUpdateListener listener) {
        GamePlayerInfoManager.getInstance().setUpdateGameUserInfoListener(listener);
    }

    public static void quitGame() {
    }

    public static void uploadLogs(FileUploaderCallback callback) {
        LogUploaderUtil.upload(IxriZaCore.getApplicationContext(), callback);
    }

    /**
     * Wraps the context with the locale of the current game language, or returns it unchanged when
     * no locale maps to that language.
     */
    public static Context attachBaseContext(Context context) {
        Locale locale = LanguageUtil.getLocaleForLang(IxriZaCore.getGameLanguage());
        return locale != null ? IxrizaContextWrapper.wrap(context, locale) : context;
    }

    /** 监听 OAID 事件并上报 */
    public static class OaidObserver {
        /**
         * Private, so oaidObserver is the only instance.
         */
        private OaidObserver() {
        }

        /**
         * EventBus delivers OAID events on the main thread; each is reported under its own code
         * with an empty parameter map.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onOaidEvent(OaidEvent event) {
            Map<String, Object> params = new HashMap<>(1);
            IxriZaReport.reportByCode(event.getCode(), params);
        }
    }

    public static AtomicBoolean getThirdPartyInitialized() {
        return thirdPartyInitialized;
    }

    /**
     * Returns the live set, not a copy, so callers must hold its lock when changing it.
     */
    public static Set getInnerCallbacks() {
        return innerCallbacks;
    }

    /**
     * Casts the context to Activity, so a context of any other type fails here. AB testing starts
     * with the empty provider, and initGlobal later skips its own AB setup while the China flag
     * holds. The terms callback is registered before the dialog is shown: granting starts
     * initGlobal, refusing finishes the activity.
     */
    public static void initChina(Context context) {
        initOaid(context);
        IxriZaCore.setGameActivity((Activity) context);
        ABTestManager.getInstance().init(context, ABTestProviderFactory.empty(), ABTestConfig.Companion.getDEFAULT(), null);
        NonsensitiveReportProvider.reportPrepare();
        IxriZaConsentManager.registerTermsPrivacyAgreementCallback(new ITermsPrivacyAgreementCallback() {
            @Override
            public void onCallback(boolean granted) {
                IxriZaCore.setTermsGranted(granted);
                if (granted) {
                    startGlobalInit(context);
                } else {
                    ((Activity) context).finish();
                }
            }
        });
        IxriZaConsentManager.showPolicyTerms(false);
    }

    /**
     * Starts the identifier and the auto-init modules, then relies on the identifier's completion
     * callback to enter stage 1.
     */
    public static void initGlobal(Context context) {
        EnvUtil.enableLogConsole();
        final long startTime = System.currentTimeMillis();
        SdCardUtil.init(context);
        IxriZaIdentifierV2.getInstance().init(context);
        if (!IxriZaCore.isChinaV2()) {
            // Skipped when the China flag is set, which leaves the empty-provider setup from
            // initChina in place.
            ABTestManager.getInstance().init(context, ABTestProviderFactory.create(), ABTestConfig.Companion.getDEFAULT(), null);
        }
        // Throws IllegalArgumentException for a context that is not an Activity, before the
        // completion callback is registered.
        partiallyInit(context);
        IxriZaIdentifierV2.getInstance().setCompletionCallback(new IdCompletionCallback() {
            @Override
            public void onComplete() {
                final AtomicInteger STAGE = IxriZaCore.STAGE;
                // Only moves 0 to 1, so a completion that arrives after fullyInit has set 2 does
                // not lower the stage.
                if (STAGE.get() == 0) {
                    STAGE.set(1);
                }
                // Measured from startTime, captured at the top of initGlobal; for example, a start
                // at 1000 ms and a completion at 1350 ms records 350.
                setAdidCost(System.currentTimeMillis() - startTime);
                onAdidCostReady();
                Map<String, Object> params = new HashMap<>(1);
                IxriZaReport.reportByCode("1000005", params);
                ReportManager.getInstance().reportActivate();
                ReportManager.getInstance().reportStartup();
                IxriZaSecurity.startBanDetection();
                // Runs after the stage change because notifyBaseComplete fires nothing at stage 0.
                onBasicInitDone();
            }
        });
        Map<String, Object> params = new HashMap<>(1);
        IxriZaReport.reportByCode("1000001", params);
    }

    public static void initOaid(Context context) {
        // EventBus throws when the same subscriber is registered twice, so the check lets initOaid
        // run more than once.
        if (!EventBus.getDefault().isRegistered(oaidObserver)) {
            EventBus.getDefault().register(oaidObserver);
        }

        OaidHelper.setCertUpdateConfig(new CertUpdateConfig(
                15,
                SdkHttpUrlManager.getBaseUrl("sdkCommon"),
                new OaidHttpClientImpl())
        );

        // A system property of this name with any value other than empty or none adds a test
        // certificate config on top of the normal one.
        String prop = EnvUtil.getProp("log.tag.ixriza.oaid");
        if (!TextUtils.isEmpty(prop) && !"none".equals(prop)) {
            OaidHelper.setTestCertUpdateConfig(prop, new OaidHttpClientImpl());
        }

        // Both reporters drop events until the terms are granted and swallow any failure, so
        // reporting errors never reach the certificate check. The raw Map casts pass the
        // wildcard-typed params to methods that take Map<String, Object>.
        OaidHelper.checkCert(context, new EventReporter() {
            @Override
            public void onReportBiz(String sourceCode, Map<String, ?> params) {
                if (IxriZaCore.isTermsGranted()) {
                    try {
                        IxriZaReport.reportByCode(sourceCode, (Map) params);
                    } catch (Throwable t) {}
                }
            }

            @Override
            public void onReportLog(String event, Map<String, ?> params) {
                if (IxriZaCore.isTermsGranted()) {
                    try {
                        IxriZaLogger.logInfo("common", event, (Map) params, null);
                    } catch (Throwable t) {}
                }
            }
        });
    }

    /**
     * SDK部分初始化，三方组件直接初始化
     */
    public static void partiallyInit(Context context) {
        // Rejects every context that is not an Activity, null included, since instanceof is false
        // for null.
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("初始化SDK失败，传入的 activity 不能为 null");
        }
        // 初始化三方组件
        LogUtil.d("partiallyInit called, isCmpIntegrated:" + SDKConfigManager.isCmpIntegrated());
        // These auto-init routes start right away; fullyInit later filters them out so none is
        // initialized twice.
        List<String> initRouterPathList = SDKConfigManager.getAutoInitRouteList();
        initModules((Activity) context, initRouterPathList);
    }

    /**
     * SDK完全初始化 （包括合规组件）
     * @param isCmpInit true: 合规组件已经初始化完成
     */
    public static void initFully(Activity activity, boolean isCmpInit) {
        fullyInit(activity, isCmpInit);
    }

    /**
     * Rejects a null activity. Consent is granted here only when CMP is not integrated or the CMP
     * component has not already handled it. The modules initialized are the current module routes
     * minus the auto-init ones; for example, current [a, b, c] with auto [a] initializes b and c.
     */
    public static void fullyInit(Activity activity, boolean isCmpInitialized) {
        if (activity == null) {
            throw new IllegalArgumentException("初始化SDK失败，传入的 activity 不能为 null");
        }
        // SDK完全初始化 （包括合规组件）
        LogUtil.d("fullyInit called, isCmpIntegrated:" + SDKConfigManager.isCmpIntegrated());
        if (!SDKConfigManager.isCmpIntegrated() || !isCmpInitialized) {
            // 当前模块的三方组件进行合规授权
            List<String> currentModulesRouterPathList = SDKConfigManager.getCurrentModulesInitRouterPathList();
            applyCmpConsent(currentModulesRouterPathList);
        }


        // 初始化当前模块需要初始化的三方组件
        List<String> initRouterPathList = new ArrayList<>();

        List<String> autoInitRouteList = SDKConfigManager.getAutoInitRouteList();
        List<String> currentModulesRouterPathList = SDKConfigManager.getCurrentModulesInitRouterPathList();

        for (String routerPath : currentModulesRouterPathList) {
            // 跳过已自动初始化的模块
            if (!autoInitRouteList.contains(routerPath)) {
                initRouterPathList.add(routerPath);
            }
        }

        initModules(activity, initRouterPathList);

        final AtomicInteger STAGE = IxriZaCore.STAGE;
        // Set without a check, so stage 2 is reached even if the identifier has not yet moved the
        // stage to 1.
        STAGE.set(2);

        Map<String, Object> params = new HashMap<>(1);
        IxriZaReport.reportByCode("1000104", params);

        // Must follow the stage change, since notifyThirdComplete fires only at stage 2.
        onThirdPartyReady();
    }

    /**
     * A null list does nothing. Each route is resolved through ARouterUtil as a CMP service,
     * routes that resolve to null are skipped, and every resolved service is told that consent is
     * granted.
     */
    public static void applyCmpConsent(List<String> routerPathList) {
        if (routerPathList == null) {
            return;
        }
        for (String routerPath : routerPathList) {
            ICmpModuleService cmpService = ARouterUtil.navigation(routerPath, ICmpModuleService.class);
            if (cmpService != null) {
                LogUtil.d("初始化CMP组件:" + routerPath);
                cmpService.applyConsent(true);
            }
        }
    }

    public static long setAdidCost(long cost) {
        adidCostMillis = cost;
        return cost;
    }

    /**
     * Called from the terms callback in initChina; it runs the same global path as the non-China
     * branch of prepare.
     */
    public static void startGlobalInit(Context context) {
        initGlobal(context);
    }

    /**
     * Empty entries are skipped. A route that resolves to null is logged as a config error;
     * outside release mode it then throws IllegalArgumentException, which stops the remaining
     * routes, and in release mode it is skipped. A route that resolves to a type other than
     * IModuleService fails at the cast. Every resolved service receives the same SDKConfig
     * instance.
     */
    public static void initModules(Activity activity, List<String> initRouterPathList) {
        if (initRouterPathList == null) {
            return;
        }
        SDKConfig sdkConfig = SDKConfigManager.getSDKConfig();
        for (String routerPath: initRouterPathList) {
            if (TextUtils.isEmpty(routerPath)) {
                continue;
            }
            LogUtil.i("OneMTSDK", "自动初始化模块开始：" + routerPath);
            IModuleService service = (IModuleService) ARouter.getInstance().build(routerPath).navigation();
            if (service == null) {
                try {
                    Map<String, Object> params = new HashMap<>(5);
                    params.put("where", "OneMTSDK|init");
                    params.put("what", "初始化SDK失败，请检查onemt-sdk-config.json配置文件中的 " + routerPath + " 是否正确");
                    IxriZaLogger.logInfo("common", "sdkConfig", params);
                } catch (Throwable t) {
                    LogUtil.e(Log.getStackTraceString(t));
                }
                if (!IxriZaCore.isHttpEnvironmentReleaseMode()) {
                    throw new IllegalArgumentException("初始化SDK失败，请检查onemt-sdk-config.json配置文件中的 " + routerPath + " 是否正确");
                }
            } else {
                service.initModule(activity, sdkConfig);
                LogUtil.i("OneMTSDK", "初始化模块成功：" + routerPath);
            }
        }
    }

    /**
     * 初始化CMP
     */
    public static void initCmp(Activity activity) {
        // 检查 CMP 数据是否就绪
        IxriZaCmp.checkReady(activity,
                // 就绪时的操作
                new Function0<Unit>() {
                    // Ready and not-ready both end in initFully with true, so fullyInit skips its
                    // own consent step either way.
                    @Override
                    public Unit invoke() {
                        initFully(activity, true);
                        // Returning null satisfies the Unit return type when a Kotlin function
                        // type is implemented from Java.
                        return null;
                    }
                },
                // 未就绪时的操作
                new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        initFully(activity, true);
                        return null;
                    }
                });
    }

    /**
     * Forwards to initCmp.
     */
    public static void initAfterConsent(Activity activity) {
        // SDK完全初始化 （包括合规组件）
        initCmp(activity);
    }
}
