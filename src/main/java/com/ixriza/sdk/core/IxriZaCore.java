/*
 * Holds the SDK's process-wide state in static fields: credentials, game language and version,
 * player info access, the HTTP environment, consent flags and the game Activity. A host sets the
 * Application first, then calls initSdk or startSdk. Those steps check the credentials, pick a
 * base directory, start startup-loss tracking, server config and network checks. Most public
 * getters call ensureInitialized, so they throw until an Application is set. gameOnline,
 * gameOffline and gameReline fill player data, send reports and post EventBus events. A lifecycle
 * callback counts started Activities to find foreground and background changes.
 */
package com.ixriza.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.JsonPrimitive;
import com.ixriza.sdk.callback.voice.GameBgmCallback;
import com.ixriza.sdk.component.daemon.IxriZaDaemonUtil;
import com.ixriza.sdk.component.daemon.SDKDaemonCallback;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.PrivacyUtil;
import com.ixriza.sdk.component.util.SharedPrefUtil;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.core.config.SDKConfigManager;
import com.ixriza.sdk.core.gameplayer.GamePlayerInfo;
import com.ixriza.sdk.core.gameplayer.GamePlayerInfoManager;
import com.ixriza.sdk.core.gameplayer.GamePlayerRoleManager;
import com.ixriza.sdk.core.http.HttpHealthyChecker;
import com.ixriza.sdk.core.http.OneMTSDKHttpEnvironment;
import com.ixriza.sdk.core.provider.ReportProvider;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.core.startup.StartupLossManager;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.core.util.LanguageUtil;
import com.ixriza.sdk.core.util.LogSDKInfoProvider;
import com.ixriza.sdk.core.util.LogcatManager;
import com.ixriza.sdk.core.util.PerfUtil;
import com.ixriza.sdk.core.widget.activity.BaseActivity;
import com.ixriza.sdk.service.eventbus.AppVisibilityEvent;
import com.ixriza.sdk.service.eventbus.GameOfflineEvent;
import com.ixriza.sdk.service.eventbus.GameOnlineEvent;
import com.ixriza.sdk.service.eventbus.GameRelineEvent;
import com.ixriza.sdk.service.eventbus.GameRvStatusChangeEvent;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

/**
 * All members are static and shared by every caller in the process, so any value set here is seen
 * at once by all other SDK code.
 */
public class IxriZaCore {
    /**
     * Stays empty until startSdk sets it to a "OneMTSDK" folder ending in a separator, so paths
     * built on it before then are relative.
     */
    public static String BASE_DIR            = "";

    /**
     * 标记SDK当前初始化启动阶段的状态码。
     * <p>
     * 取值见 {@link #STAGE_INIT}、{@link #STAGE_BASE_FINISHED}、{@link #STAGE_THIRD_PARTY_FINISHED}，
     * SDK的初始化流程按阶段逐级进行。
     * <p>
     * 线程安全、进程内单例。
     *
     * @see #STAGE_INIT
     * @see #STAGE_BASE_FINISHED
     * @see #STAGE_THIRD_PARTY_FINISHED
     * @see #isBasicallyInitialized()
     * @see #isFullyInitialized()
     */
    public static final AtomicInteger STAGE = new AtomicInteger(IxriZaCore.STAGE_INIT);

    /**
     * {@link #STAGE} 的初始值
     */
    public static final int STAGE_INIT = 0;

    /**
     * 基础初始化已完成的阶段状态码。
     *
     * @see #STAGE
     * @see #STAGE_INIT
     * @see #STAGE_THIRD_PARTY_FINISHED
     */
    public static final int STAGE_BASE_FINISHED = 1;

    /**
     * 第三方依赖初始化已完成的阶段状态码。
     *
     * @see #STAGE
     * @see #STAGE_BASE_FINISHED
     */
    public static final int STAGE_THIRD_PARTY_FINISHED = 2;

    //服务端开放平台分配的AppId
    private static String gameAppId;
    //服务端开放平台分配的AppKey
    private static String gameAppKey;
    //服务端开放平台分配的AppKey Base64编码后的值
    private static String gameAppKeyBase64;
    // 服务端开放平台分配的渠道ID
    private static String gameChannel;
    // 是否是国内SDK
    private static boolean chinaVersion;
    /** 应用是否曾进入过前台 **/
    private static boolean hasBeenForegrounded;
    /** Activity 引用计数，>0 表示前台，=0 表示后台 */
    private static int activeActivityCount = 0;
    /**
     * 是否启用CMP
     */
    private static boolean cmpEnabled = false;
    // SDK记录的游戏Activity，用于拉起各类Activity
    private static Activity gameActivity;
    // 游戏版本号的存储文件名
    private static final String GAME_VERSION_PREF_NAME  = "gameversion";
    // 游戏版本号的存储key
    private static final String GAME_VERSION_KEY        = "gameversion";
    //sdk记录的游戏所选语言，可以由开发者传入或者客户端调用汇报函数传入
    private static IxriZaLanguage gameLanguage;
    // sdk记录的游戏版本号 由开发者传入
    private static String gameVersion;
    // 记录sdk的发版日期
    private static String sdkPublishDate = "";
    /**
     * Starts as RELEASE; the setters below can replace it, and setAppEnvironment also accepts
     * null.
     */
    private static OneMTSDKHttpEnvironment httpEnvironment = OneMTSDKHttpEnvironment.RELEASE;
    // sdk全局的Application
    private static Application application;
    /**
     * Settable and readable without an Application being set, because neither accessor calls
     * ensureInitialized.
     */
    private static GameBgmCallback gameBgmCallback;
    //SDK提供给游戏设置当前游戏是否进入审核界面
    private static boolean gameReviewing;
    // UUID 的SharedPrefUtil文件名
    private static final String UUID_PREF_NAME          = "OMTUUID";
    // UUID 的存储key
    private static final String UUID_KEY                = "UUID";
    // Application是否在后台
    private static boolean appInBackground = true;

    /**
     * These package-level accessors skip ensureInitialized, so they return null before credentials
     * are stored instead of throwing.
     */
    static String getSdkAppId() {
        return gameAppId;
    }

    static String getSdkAppKey() {
        return gameAppKey;
    }

    static String getSdkChannel() {
        return gameChannel;
    }

    /**
     * Clears only the player record held by GamePlayerInfoManager; language, version and
     * credentials stay as they are.
     */
    public static void clearGameUserInfo() {
        GamePlayerInfoManager.getInstance().clearGamePlayerInfo();
    }

    static IxriZaLanguage getSdkLanguage() {
        return gameLanguage;
    }

    /**
     * Throws an Error rather than an Exception, so callers' catch (Exception) blocks do not
     * swallow a call made before setApplication.
     */
    private static void ensureInitialized() {
        if (application == null) {
            throw new ExceptionInInitializerError("请先进行初始化SDK后再调用！");
        }
    }

    /**
     * 游戏下线时调用
     */
    public static void gameOffline() {
        // Runs release before posting, so SDK Activities and fragments are gone by the time
        // subscribers see GameOfflineEvent.
        ensureInitialized();
        release();
        EventBus.getDefault().post(new GameOfflineEvent());
    }

    /**
     * 游戏上线时调用
     */
    @Deprecated
    public static void gameOnline(String playerName, String playerId, String serverId, String playerVipLevel, String gameVersion) {
        // Unlike the seven-argument overload, this one leaves the stored zone id and extension
        // with their earlier values.
        ensureInitialized();
        GamePlayerInfo gamePlayerInfo = GamePlayerInfoManager.getInstance().getGamePlayerInfo();
        gamePlayerInfo.setPlayerName(playerName);
        gamePlayerInfo.setPlayerId(playerId);
        gamePlayerInfo.setServerId(serverId);
        gamePlayerInfo.setPlayerVipLevel(playerVipLevel);
        // An empty version is ignored by setGameVersion, so the previous or persisted version
        // stays in use.
        IxriZaCore.setGameVersion(gameVersion);
        ReportProvider.reportOnline();
        ReportProvider.reportChannel("online");
        ReportProvider.reportRetention();
        EventBus.getDefault().post(new GameOnlineEvent(playerName, playerId, serverId, playerVipLevel, gameVersion));
        IxriZaLogger.setSDKInfoProvider(new LogSDKInfoProvider());
        verifyPlayerInfo(playerId, serverId);
    }

    /**
     * 游戏断线重连时调用
     */
    public static void gameReline() {
        // Only posts an event; it changes no player data and sends no report.
        ensureInitialized();
        EventBus.getDefault().post(new GameRelineEvent());
    }

    /**
     * Filled lazily by getAppVersion and kept for the life of the process; an empty result is
     * looked up again on the next call.
     */
    private static String appVersion;
    public static String getAppVersion() {
        ensureInitialized();
        if (TextUtils.isEmpty(appVersion)) {
            appVersion = AppUtil.getAppVersion(application);
        }
        return appVersion;
    }

    public static Application getApplication() {
        ensureInitialized();
        return application;
    }

    public static Context getApplicationContext() {
        ensureInitialized();
        return application.getApplicationContext();
    }

    /**
     * Returns only the raw flag from setChinaVersion; isChinaV2 also takes the AppId and SDK type
     * into account.
     */
    public static boolean getChinaVersion() {
        return chinaVersion;
    }

    public static Activity getGameActivity() {
        ensureInitialized();
        return IxriZaCore.gameActivity;
    }

    public static String getGameAppId() {
        ensureInitialized();
        return gameAppId;
    }

    public static String getGameAppKey() {
        ensureInitialized();
        return gameAppKey;
    }

    /**
     * Returns the encoded form as given; getGameAppKey returns the decoded string built from it.
     */
    public static String getGameAppKeyBase64() {
        ensureInitialized();
        return gameAppKeyBase64;
    }

    public static GameBgmCallback getGameBgmCallback() {
        return gameBgmCallback;
    }

    public static String getGameChannel() {
        return gameChannel;
    }

    public static IxriZaLanguage getGameLanguage() { return gameLanguage; }

    /**
     * Falls back to ENGLISH's code while no language has been set, so it never returns null
     * because the field is null.
     */
    public static String getGameLanguageStr() {
        return (gameLanguage == null ? IxriZaLanguage.ENGLISH : gameLanguage).getLang();
    }

    public static String getGamePlayerExtension() {
        return GamePlayerInfoManager.getInstance().getGamePlayerInfo().getExtension();
    }

    public static String getGamePlayerId() {
        return GamePlayerInfoManager.getInstance().getGamePlayerInfo().getPlayerId();
    }

    public static String getGamePlayerName() {
        return GamePlayerInfoManager.getInstance().getGamePlayerInfo().getPlayerName();
    }

    public static String getGamePlayerVipLevel() {
        return GamePlayerInfoManager.getInstance().getGamePlayerInfo().getPlayerVipLevel();
    }

    public static String getGameServerId() {
        return GamePlayerInfoManager.getInstance().getGamePlayerInfo().getServerId();
    }

    /**
     * Reads the persisted value only when memory is empty, and keeps it in memory after that. If
     * neither source has a value, it returns null or empty.
     */
    public static String getGameVersion() {
        // initSdk sets gameVersion without persisting it, so after a restart only values passed
        // through setGameVersion come back from storage.
        if (TextUtils.isEmpty(gameVersion)) {
            //尝试获取 之前存储的版本号
            String lastVersion = new SharedPrefUtil(getApplicationContext(), GAME_VERSION_PREF_NAME).getString(GAME_VERSION_KEY);
            if (!TextUtils.isEmpty(lastVersion)) {
                gameVersion = lastVersion;
            }
        }
        return gameVersion;
    }

    /**
     * 获取当前网络请求的环境
     */
    public static OneMTSDKHttpEnvironment getHttpEnvironment() {
        return httpEnvironment;
    }

    /**
     * Both values come from StartupLossManager and depend on its state once start has been called.
     */
    public static String getInstallReferrer() {
        return StartupLossManager.getInstance().getInstallReferrer();
    }

    public static String getLaunchMode() {
        return StartupLossManager.getInstance().getLaunchMode();
    }

    public static String getSdkPublishDate() {
        return sdkPublishDate;
    }

    public static String getSdkVersion() {
        return sdkVersion;
    }

    public static Locale getSystemLocale() {
        return systemLocale;
    }

    /**
     * Memory cache for getUUID; once filled, storage is not read again in this process.
     */
    private static String uuid;
    /**
     * 获取当前存储的UUID，不存在时生成并存储
     */
    public static String getUUID() {
        // The value comes from memory first, then from the "OMTUUID" preference file, and is newly
        // created only when both are empty. It stays the same across restarts until the app data
        // is cleared.
        if (!TextUtils.isEmpty(uuid)) {
            return uuid;
        }
        SharedPrefUtil sharedPrefUtil = new SharedPrefUtil(getApplicationContext(), UUID_PREF_NAME);
        uuid = sharedPrefUtil.getString(UUID_KEY, "");
        // A new value is a random UUID in upper case, such as "3F2A…-…" with 36 characters, and is
        // written back so the next launch reuses it.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString().toUpperCase();
            sharedPrefUtil.putString(UUID_KEY, uuid);
        }
        return uuid;
    }

    /**
     * Returns "" only when the manager has no record; a record without a zone id gives whatever
     * getZoneid holds.
     */
    public static String getZoneId() {
        GamePlayerInfo gamePlayerInfo = GamePlayerInfoManager.getInstance().getGamePlayerInfo();
        if(gamePlayerInfo == null) {
            return "";
        } else {
            return gamePlayerInfo.getZoneid();
        }
    }

    /**
     * Picks the language in this order: cached code, then device language, then the language in
     * the app's SDK config. Each later source is used only when the earlier code does not match a
     * known IxriZaLanguage.
     */
    public static void initGameLanguage(Context context) {
        String languageCode = IxriZaLanguage.getLanguageCodeByCache(context);
        // An empty cached code falls through to the device language before any lookup.
        if (TextUtils.isEmpty(languageCode)) {
            languageCode = LanguageUtil.getDeviceLanguage();
        }
        // Errors from the lookup or the config read are logged under "common" and stop the method.
        // The earlier language stays in effect.
        try {
            IxriZaLanguage language = IxriZaLanguage.getLanguageByLangCode(languageCode);
            // Only a null lookup result reaches the config. A missing config or appInfo leaves
            // language null, and setGameLanguage then ignores it.
            if (language == null) {
                SDKConfig sdkConfig = SDKConfigManager.getSDKConfig();
                if (sdkConfig != null) {
                    SDKConfig.AppInfoConfig appInfo = sdkConfig.appInfo;
                    if (appInfo != null) {
                        languageCode = appInfo.language;
                        language = IxriZaLanguage.getLanguageByLangCode(languageCode);
                    }
                }
            }
            LogUtil.d("language:" + language);
            LogUtil.d("languageCode:" + languageCode);
            // Null is a no-op there, so a failed lookup never clears a language set before.
            setGameLanguage(language);
        } catch (Throwable throwable) {
            IxriZaLogger.logError("common", throwable);
        }
    }

    /**
     * Starts as true and is changed only by the lifecycle callback's started and stopped counting
     * below.
     */
    public static boolean isAppRunningOnBackground() {
        return appInBackground;
    }

    /**
     * Uses >= so that a later stage also counts as basic initialization; for example, stage 2
     * passes both this check and isFullyInitialized.
     */
    public static boolean isBasicallyInitialized() {
        return STAGE.get() >= STAGE_BASE_FINISHED;
    }

    /**
     * 判断当前游戏是否是国内版本
     */
    public static boolean isChinaV2() {
        // True when the China flag is set and the AppId is not the one excluded id, or when
        // AppUtil reports SDK type 3. getGameAppId is reached only when the flag is set, and it
        // throws if no Application has been set.
        return (chinaVersion && !"100000811".equals(getGameAppId())) || AppUtil.getSdkType(application) == 3;
    }

    public static boolean isCmpEnabled() {
        return cmpEnabled;
    }

    /**
     * True only from STAGE_THIRD_PARTY_FINISHED on; the lifecycle callback checks this before
     * sending startup reports.
     */
    public static boolean isFullyInitialized() {
        return STAGE.get() >= STAGE_THIRD_PARTY_FINISHED;
    }

    public static boolean isGRvw() {
        return gameReviewing;
    }

    /**
     * 返回当前游戏是否进入审核模式
     */
    @Deprecated
    public static boolean isGameReviewing() {
        return isGRvw();
    }

    /**
     * Compares by identity with the enum constant, so a null environment set by setAppEnvironment
     * gives false.
     */
    public static boolean isHttpEnvironmentReleaseMode() {
        return httpEnvironment == OneMTSDKHttpEnvironment.RELEASE;
    }

    /**
     * Set only by updateNotNewInstallFlag; false until that has run.
     */
    private static boolean notNewInstall = false;
    public static boolean isNotNewInstall() {
        return notNewInstall;
    }

    /**
     * 判断当前游戏语言是否使用从右到左的布局
     */
    public static boolean isRTL() {
        // Only ARABIC and FARSI count as right-to-left; null gives false.
        return gameLanguage != null && (gameLanguage == IxriZaLanguage.ARABIC || gameLanguage == IxriZaLanguage.FARSI);
    }

    public static boolean isTermsGranted() {
        return termsGranted;
    }

    /**
     * Needs no Application, so it can run before initialization; with no FragmentActivity recorded
     * it only closes the SDK's BaseActivity screens.
     */
    public static void release() {
        // SDK-owned Activities close first, then the fragments the SDK may have added to the game
        // Activity are removed.
        BaseActivity.closeAllActivity();
        // Only support-library fragments are removed; a plain Activity keeps any fragments it has.
        if (gameActivity instanceof FragmentActivity) {
            try {
                FragmentActivity fragmentActivity = (FragmentActivity)gameActivity;
                List<Fragment> activityFragments = fragmentActivity.getSupportFragmentManager().getFragments();
                FragmentTransaction fragmentTransaction = fragmentActivity.getSupportFragmentManager().beginTransaction();
                // Removes each top-level fragment after first removing its children in their own
                // transaction. Children are removed in their own manager's transaction because a
                // parent's transaction does not cover its child manager.
                for (Fragment fragment : activityFragments) {
                    // Fragments whose class name contains "Flutter" or the idcard page package are
                    // kept, and so are all of their children.
                    if (fragment.getClass().getName().contains("Flutter")) {
                        continue;
                    }
                    if (fragment.getClass().getName().contains("com.ixriza.sdk.component.idcard.page")) {
                        continue;
                    }
                    // Child fragments follow the same name-based skip rule as top-level ones.
                    FragmentManager childFragmentManager = fragment.getChildFragmentManager();
                    FragmentTransaction childFragmentTransaction = childFragmentManager.beginTransaction();
                    List<Fragment> childFragments = childFragmentManager.getFragments();
                    for (Fragment childFragment : childFragments) {
                        if (childFragment.getClass().getName().contains("Flutter")) {
                            continue;
                        }
                        if (childFragment.getClass().getName().contains("com.ixriza.sdk.component.idcard.page")) {
                            continue;
                        }
                        childFragmentTransaction.remove(childFragment);
                    }
                    // Commits children before the parent is queued for removal, so each nested
                    // manager has its own removals recorded.
                    childFragmentTransaction.commit();
                    fragmentTransaction.remove(fragment);
                }
                // A commit after the Activity's state is saved throws IllegalStateException, and
                // that lands in the catch below.
                fragmentTransaction.commit();
            } catch (Exception e) {
                // Errors are only logged. Removals committed before the failure stay committed,
                // and the rest of the loop is skipped.
                LogUtil.e(Log.getStackTraceString(e));
            }
        }
    }

    /**
     * 动态设置SDK当前的网络请求环境
     */
    public static void setAppEnvironment(OneMTSDKHttpEnvironment environment) {
        // Takes any value, including null; setHttpEnvironment ignores null.
        httpEnvironment = environment;
    }

    /**
     * Only the first non-null Application is kept. Later calls do nothing, so the lifecycle
     * callbacks are registered once and Activities are not counted twice.
     */
    public static void setApplication(Application app) {
        if (application == null && app != null) {
            application = app;
            app.registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
    }

    /**
     * 动态切换到Beta环境
     */
    @Deprecated
    public static void setBetaHttpEnvironment() {
        // Same as setHttpEnvironment with BETA; the environment can be changed again at any time.
        httpEnvironment = OneMTSDKHttpEnvironment.BETA;
    }

    /**
     * 标识当前游戏是否是国内版本
     */
    public static void setChinaVersion(boolean chinaVersion) {
        IxriZaCore.chinaVersion = chinaVersion;
    }

    /**
     * Only stores the flag; cmpGranted is a separate flag with its own setter.
     */
    public static void setCmpEnabled(boolean enabled) {
        cmpEnabled = enabled;
    }

    /**
     * Default false; this class only stores it and does not read it.
     */
    private static boolean cmpGranted = false;
    public static boolean isCmpGranted() {
        return cmpGranted;
    }
    public static void setCmpGranted(boolean granted) {
        cmpGranted = granted;
    }

    /**
     * 动态切换到Debug环境
     */
    @Deprecated
    public static void setDebugHttpEnvironment() {
        httpEnvironment = OneMTSDKHttpEnvironment.DEBUG;
    }

    /**
     * 动态切换到Dev环境
     */
    public static void setDevHttpEnvironment() {
        httpEnvironment = OneMTSDKHttpEnvironment.DEV;
    }

    /**
     * 设置当前游戏是否进入审核界面
     */
    public static void setGRvw(boolean gRvw) {
        // Stores the flag, posts GameRvStatusChangeEvent for subscribers, then runs a network
        // check. Because getApplicationContext throws, the flag is set and the event posted even
        // when no Application has been set.
        IxriZaCore.gameReviewing = gRvw;
        EventBus.getDefault().post(new GameRvStatusChangeEvent(gRvw));
        HttpHealthyChecker.check(IxriZaCore.getApplicationContext());
    }

    /**
     * 设置游戏发起Activity
     *
     * @param gameActivity 游戏内部的Activity
     */
    public static void setGameActivity(Activity gameActivity) {
        ensureInitialized();
        IxriZaCore.gameActivity = gameActivity;
    }

    /**
     * 设置应用AppId和AppToken
     *
     * @param gameAppId         应用的AppId
     * @param gameAppKeyBase64  应用的AppKey的Base64码
     */
    public static void setGameAppToken(String gameAppId, String gameAppKeyBase64) {
        // Does the same credential decoding as initSdk, but without starting the SDK.
        IxriZaCore.gameAppId = gameAppId;
        IxriZaCore.gameAppKeyBase64 = gameAppKeyBase64;
        // NO_WRAP decoding; input that is not valid Base64 throws IllegalArgumentException before
        // gameAppKey changes. The bytes are turned into text with the platform's default charset.
        IxriZaCore.gameAppKey = new String(Base64.decode(gameAppKeyBase64, Base64.NO_WRAP));
        // The daemon gets the decoded key's bytes in the default charset, together with whatever
        // Application is set at that moment.
        IxriZaDaemonUtil.init(application, gameAppKey.getBytes());
    }

    /**
     * 设置BGM回调
     */
    public static void setGameBgmCallback(GameBgmCallback gameBgmCallback) {
        IxriZaCore.gameBgmCallback = gameBgmCallback;
    }

    public static void setGameChannel(String gameChannel) {
        IxriZaCore.gameChannel = gameChannel;
    }

    /**
     * Null is ignored so that failed lookups cannot clear the current language.
     */
    public static void setGameLanguage(IxriZaLanguage gameLanguage) {
        if (gameLanguage == null) {
            return;
        }
        IxriZaCore.gameLanguage = gameLanguage;
        // When a game Activity is recorded, the language code is cached through it and the
        // Activity's resources are updated.
        if (gameActivity != null) {
            IxriZaLanguage.setLanguageCodeToCache(gameActivity, gameLanguage.getLang());
            LanguageUtil.updateLanguage(gameActivity, gameLanguage);
        }
        if (application != null) {
            // The code is cached through the Application only when there is no game Activity, so
            // the cache is written once per call.
            if (gameActivity == null) { // 避免重复
                IxriZaLanguage.setLanguageCodeToCache(application, gameLanguage.getLang());
            }
            LanguageUtil.updateLanguage(application, gameLanguage);
        }
    }

    /**
     * The raw extension string is stored even if it is empty or not valid JSON.
     */
    public static void setGamePlayerExtension(String extension) {
        GamePlayerInfoManager.getInstance().getGamePlayerInfo().setExtension(extension);
        // Only a non-empty extension with a "gender" key saves a value; other keys in the
        // extension are not read here.
        if(!TextUtils.isEmpty(extension)){
            Map<String, Object> extensionMap = GsonUtil.parseToMap(extension);
            // parseToMap may return null for text it cannot parse, and that case is handled the
            // same as a missing key.
            Object genderObj = extensionMap == null ? null : extensionMap.get("gender");
            if (genderObj != null) {
                try {
                    LogUtil.d("role gender:" + genderObj);
                    // For {"gender":1} this saves 1. A value that is not a number throws and is
                    // only logged. (parseToMap hands plain values, not JsonPrimitive: the cast
                    // threw for every gender, so none was saved.)
                    GamePlayerRoleManager.saveFirstCreateRoleGender(getApplicationContext(), new JsonPrimitive(String.valueOf(genderObj)).getAsInt());
                } catch (Exception e) {
                    IxriZaLogger.logError("common", e);
                }
            }
        }
    }

    /**
     * 设置当前游戏是否进入审核界面
     */
    @Deprecated
    public static void setGameReviewing(boolean gRvw) {
        setGRvw(gRvw);
    }

    /**
     * An empty value keeps the earlier version, so callers may pass "" when the version has not
     * changed.
     */
    public static void setGameVersion(String gameVersion) {
        if (TextUtils.isEmpty(gameVersion)) {
            /* 如果传空，则还是使用之前配置的值 */
            return;
        }
        // Needs an Application, because saving goes through getApplicationContext, which throws
        // before initialization.
        IxriZaCore.gameVersion = gameVersion;
        // 存储游戏版本
        new SharedPrefUtil(getApplicationContext(), GAME_VERSION_PREF_NAME).putString(GAME_VERSION_KEY, IxriZaCore.gameVersion);
    }

    /**
     * 切换到某个指定的SDK网络环境
     */
    public static void setHttpEnvironment(OneMTSDKHttpEnvironment environment) {
        // Null is ignored, so the last valid environment stays in effect.
        if (environment != null) {
            httpEnvironment = environment;
        }
    }

    /**
     * Only stores the flag; this class does not read it.
     */
    private static boolean logEnabled = false;
    public static boolean isLogEnabled() {
        return logEnabled;
    }
    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void setSdkPublishDate(String sdkPublishDate) {
        IxriZaCore.sdkPublishDate = sdkPublishDate;
    }

    private static String sdkVersion = "";
    public static void setSdkVersion(String version) {
        sdkVersion = version;
    }

    // 开发者设置的系统语言
    private static Locale systemLocale = Locale.ENGLISH;
    /**
     * 提供给开发者在系统语言设置变化后，将变化后的语言回传到SDK
     */
    public static void setSystemLocale(Locale systemLocale) {
        IxriZaCore.systemLocale = systemLocale;
    }

    private static boolean termsGranted = false;
    /**
     * The order is: the field, then PrivacyUtil, then LogcatManager, each told about the new
     * consent. Revoking only updates these three; it does not stop anything started earlier.
     */
    public static void setTermsGranted(boolean granted) {
        termsGranted = granted;
        PrivacyUtil.setAgree(granted);
        LogcatManager.getInstance().onPrivacyConsentChanged(granted);
        // Startup tracking starts only on a grant after an Application exists; a grant before
        // setApplication only records consent.
        if (granted && application != null) {
            // 用户已同意条款，启动 StartupLossManager
            boolean useAppsFlyer = !isChinaV2() && !getChinaVersion();
            // The boolean passed is true only when neither isChinaV2 nor the raw China flag is
            // set. onMainActivityCreated may receive a null Activity when none has been recorded.
            StartupLossManager.getInstance().start(application, useAppsFlyer);
            StartupLossManager.getInstance().onMainActivityCreated(gameActivity);
            PerfUtil.reportColdStartPerf();
        }
    }

    /**
     * storedSdkVersion keeps the version saved by the last run before this call overwrites it.
     */
    private static final String SDK_VERSION_KEY = "sdk_version";
    private static String storedSdkVersion = "";
    /**
     * Treats the install as not new if APP_INFO already has an SDK version, or if OMTSDID has an
     * SDID. It then always writes the current sdkVersion, so calling it twice makes the second
     * call report not-new.
     */
    public static void updateNotNewInstallFlag() {
        SharedPrefUtil sharedPrefUtil = new SharedPrefUtil(getApplicationContext(), "APP_INFO");
        SharedPrefUtil sdidPrefs = new SharedPrefUtil(getApplicationContext(), "OMTSDID");

        // The SDID check is the fallback for installs that have that file but no saved SDK
        // version.
        if (sharedPrefUtil.contains(SDK_VERSION_KEY)) {
            storedSdkVersion = sharedPrefUtil.getString(SDK_VERSION_KEY, "");// 旧用户
            notNewInstall = true;
        } else if(sdidPrefs.contains("SDID")){
            notNewInstall = true;
        }
        // setSdkVersion must run first, or "" is saved as the version.
        sharedPrefUtil.putString(SDK_VERSION_KEY, sdkVersion);
    }

    /**
     * Stores credentials, channel and version in memory, then starts the SDK. A null language
     * keeps the one already set, for example by initGameLanguage.
     */
    static void initSdk(Activity activity, String gameAppId, String gameAppKeyBase64, String gameChannel, String gameVersion, IxriZaLanguage language) {
        IxriZaCore.gameAppId = gameAppId;
        IxriZaCore.gameAppKeyBase64 = gameAppKeyBase64;
        // Decoding happens before startSdk's empty check, so bad Base64 fails here, while a value
        // that decodes to nothing fails there.
        IxriZaCore.gameAppKey = new String(Base64.decode(gameAppKeyBase64, Base64.NO_WRAP));
        IxriZaCore.gameChannel = gameChannel;
        IxriZaCore.gameVersion = gameVersion;
        // The version is assigned directly and not persisted, unlike setGameVersion.
        if (language != null) {
            gameLanguage = language;
        }
        // startSdk reads the fields just assigned, so they must be set before this call.
        startSdk(activity);
    }

    /**
     * The Application must already be set, because updateNotNewInstallFlag goes through
     * getApplicationContext, which throws otherwise.
     */
    static void startSdk(Activity activity) {
        // Runs first, so the install flag reflects storage from the previous launch before
        // anything else writes to it.
        IxriZaCore.updateNotNewInstallFlag();
        // Picks the app-specific external files directory on Android 10 and later, and the
        // external cache directory on older versions. Both are under the app's own storage.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            // Android 10 及以上使用应用专属的外部文件目录
            BASE_DIR = activity.getApplication().getExternalFilesDir("").getAbsolutePath() + File.separator + "OneMTSDK" + File.separator;
        } else {
            // On older versions the folder is in the cache directory, which the system may clear,
            // so files there can disappear between runs.
            BASE_DIR = activity.getApplication().getExternalCacheDir().getAbsolutePath() + File.separator + "OneMTSDK" + File.separator;
        }
        // mkdirs creates any missing parent folders; its boolean result is not checked.
        File baseDir = new File(BASE_DIR);
        if (!baseDir.exists()) {
            baseDir.mkdirs();
        }

        // Missing credentials stop startup here, after the directory is set up but before any
        // tracking or network work begins.
        if (activity == null) {
            throw new IllegalArgumentException("初始化SDK传入的Activity不能为空");
        }
        // gameAppKey is the decoded key, so an AppKey that decodes to an empty string is also
        // rejected.
        if (TextUtils.isEmpty(gameAppId) || TextUtils.isEmpty(gameAppKey)) {
            throw new IllegalArgumentException("AppId 和 AppKey 不能为空！！！");
        }
        // Recording the Activity and Application here makes the getters work and registers the
        // lifecycle callbacks for the first time.
        IxriZaCore.gameActivity = activity;
        // No effect if an Application was already set.
        IxriZaCore.setApplication(activity.getApplication());

        // In either China mode both booleans depend on consent. Outside China both are true; in
        // China the first is false and the second equals termsGranted, for example false until
        // setTermsGranted(true) is called.
        boolean userAgreement = isChinaV2() || getChinaVersion();
        // The main Activity is reported right away, because the lifecycle callback may have missed
        // its creation if it was registered just now.
        StartupLossManager.getInstance().start(activity.getApplication(), !userAgreement, !userAgreement || termsGranted);
        StartupLossManager.getInstance().onMainActivityCreated(activity);

        // 注册SDK守护进程的回调，记录回调结果
        IxriZaDaemonUtil.registerCallback(new SDKDaemonCallback() {
            @Override
            public void onResult(int failCount, String reason) {
                // failCount is logged as "level" and the reason as "result" under the "daemon"
                // event.
                Map<String, String> params = new HashMap<>(5);
                params.put("level", String.valueOf(failCount));
                params.put("result", reason);
                IxriZaLogger.logInfo("common", "daemon", params);
            }
        });

        // 为Activity设置多语言
        LanguageUtil.updateLanguage(activity, gameLanguage);

        // 从SDK服务器获取后台配置
        ServerConfigManager.getInstance().requestServerConfig();

        // Runs after the server config request is sent; this method does not wait for that request
        // to finish.
        HttpHealthyChecker.check(activity.getApplication()); // 开启网络环境检测
    }

    /**
     * Unlike the deprecated overload, this one also stores zone id and extension. It sends online,
     * channel "online" and retention reports, then posts GameOnlineEvent.
     */
    public static void gameOnline(String playerName, String playerId, String serverId, String playerVipLevel, String gameVersion, String zoneId, String extension) {
        ensureInitialized();
        GamePlayerInfo gamePlayerInfo = GamePlayerInfoManager.getInstance().getGamePlayerInfo();
        gamePlayerInfo.setPlayerName(playerName);
        gamePlayerInfo.setPlayerId(playerId);
        gamePlayerInfo.setServerId(serverId);
        gamePlayerInfo.setPlayerVipLevel(playerVipLevel);
        // The extension is stored raw here; the gender parsing done in setGamePlayerExtension is
        // not run.
        gamePlayerInfo.setExtension(extension);
        gamePlayerInfo.setZoneid(zoneId);
        // An empty version keeps the earlier or persisted value, while the event below still
        // carries the argument as passed.
        setGameVersion(gameVersion);
        ReportProvider.reportOnline();
        ReportProvider.reportChannel("online");
        ReportProvider.reportRetention();
        EventBus.getDefault().post(new GameOnlineEvent(playerName, playerId, serverId, playerVipLevel, gameVersion));
        IxriZaLogger.setSDKInfoProvider(new LogSDKInfoProvider());
        // Runs after the reports, so empty ids are logged but do not block the online flow.
        verifyPlayerInfo(playerId, serverId);
    }

    /**
     * Only logs when either id is null or empty, and sends "" in place of null so both keys are
     * always present.
     */
    private static void verifyPlayerInfo(String playerId, String serverId) {
        // 验证 playerId 和 serverId 有效性
        if (TextUtils.isEmpty(playerId) || TextUtils.isEmpty(serverId)) {
            Map<String, String> params = new HashMap<>(2, 1);
            params.put("playerId", playerId == null ? "" : playerId);
            params.put("serverId", serverId == null ? "" : serverId);
            IxriZaLogger.logInfo("common", "player_info_verify_fail", params);
        }
    }

    /**
     * Registered once by setApplication and called on the main thread. It tracks foreground state
     * through the count of started Activities, and sends startup timing marks for the main
     * launcher Activity.
     */
    private static final Application.ActivityLifecycleCallbacks activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // onActivityPreCreated and onActivityPostCreated are delivered only from Android 10
            // on. This callback and onActivityStarted repeat the same main-launcher hooks so that
            // older versions still reach them.
            if (AppUtil.isMainLauncherActivity(activity)) {
                StartupLossManager.getInstance().onMainActivityCreated(activity);
                PerfUtil.markActivityOnCreateStart();
            }
        }

        @Override
        public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
            // Pre-create runs before the Activity's own onCreate, so the bundle can still be
            // changed before the Activity reads it.
            if (AppUtil.isMainLauncherActivity(activity)) {
                StartupLossManager.getInstance().onMainActivityCreated(activity);
                PerfUtil.markActivityOnCreateStart();
            }
            if (savedInstanceState != null) { // “擦除” Fragment 相关的 SavedState
                Map<String, Object> params = new HashMap<>(1, 5f);
                params.put("android:support:fragments", savedInstanceState.containsKey("android:support:fragments"));
                params.put("android:fragments", savedInstanceState.containsKey("android:fragments"));
                params.put("androidx.lifecycle.BundlableSavedStateRegistry.key", savedInstanceState.containsKey("androidx.lifecycle.BundlableSavedStateRegistry.key"));
                // Removing these keys stops framework fragments, support fragments and the
                // saved-state registry from restoring their state when the Activity is recreated.
                savedInstanceState.remove("android:support:fragments");
                savedInstanceState.remove("android:fragments");
                savedInstanceState.remove("androidx.lifecycle.BundlableSavedStateRegistry.key");
                // The log records which of the three keys were present before removal, for example
                // all false for a bundle without fragments.
                IxriZaLogger.logInfo("common", "activityRestored", params, null);
            }
        }

        @Override
        public void onActivityPostCreated(Activity activity, Bundle savedInstanceState) {
            // Marks the end of onCreate and reports cold-start timing for the main launcher
            // Activity only.
            if (AppUtil.isMainLauncherActivity(activity)) {
                PerfUtil.markActivityOnCreateEnd();
                PerfUtil.reportColdStartPerf();
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            // Same end mark and report as onActivityPostCreated, so timing also works on versions
            // without post-create callbacks.
            if (AppUtil.isMainLauncherActivity(activity)) {
                PerfUtil.markActivityOnCreateEnd();
                PerfUtil.reportColdStartPerf();
            }

            // wasBackground is true only when no Activity is started and the app has been in the
            // foreground before, so the very first start is not treated as a return from the
            // background.
            boolean wasBackground = (activeActivityCount == 0 && hasBeenForegrounded);
            // Each start adds one and each stop takes one away; for example, going from A to B
            // runs B's start before A's stop, so the count goes 1, 2, 1 and never reaches 0.
            activeActivityCount++;

            // Only the change from 0 to 1 counts as entering the foreground, so the event is
            // posted once per visible period.
            if (activeActivityCount == 1) {
                appInBackground = false;
                hasBeenForegrounded = true;
                EventBus.getDefault().post(new AppVisibilityEvent(appInBackground));
                // For example: first start gives count 1 with wasBackground false; stop gives 0;
                // the next start finds 0 and hasBeenForegrounded true, so logcat restore runs.
                if (wasBackground) {
                    LogcatManager.getInstance().onAppForegroundRestored();
                }
                // Startup is reported on each return to the foreground only after full
                // initialization and with a game Activity recorded; earlier returns send no
                // report.
                if (isFullyInitialized() && gameActivity != null) {
                    ReportProvider.reportStartup();
                }
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            // Reaching 0 means no started Activity is left, so the app is treated as being in the
            // background.
            activeActivityCount--;
            if (activeActivityCount == 0) {
                appInBackground = true;
                EventBus.getDefault().post(new AppVisibilityEvent(appInBackground));
                // The background event is logged and then pushed at once, because the process may
                // be killed while it is in the background.
                IxriZaLogger.logInfo("common", "enterBackground", new HashMap<>(1, 1f), null);
                IxriZaLogger.immediatelyPushLog();
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Logs every resumed Activity by its simple class name, with no filter on SDK or game
            // Activities.
            Map<String, Object> params = new HashMap<>(1, 1);
            params.put("activity", activity.getClass().getSimpleName());
            IxriZaLogger.logInfo("common", "onActivityResumed", params, null);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            // Ignored
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            // Ignored
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Ignored
        }
    };
}
