/*
 * Boots the SDK from the Application lifecycle: attachBaseContext installs crash handling, and
 * onCreate initialises logging and the user agent before running the static install routine. That
 * routine loads SDKConfig, works out which process it is in, and only in the main process sets the
 * environment, router, HTTP stack, image loader, thread monitor, locale and analytics before
 * starting sampled logcat upload. isMainProcess writes the current process name into the shared
 * static processName, and the WebView data-directory calls read it afterwards, so that call has to
 * come first. Every step is wrapped in a PerfUtil start and end mark. The install and environment
 * methods are static and take the Application or Context as an argument, so they can run without
 * extending this class.
 */
package com.ixriza.sdk.entry;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

import com.alibaba.android.arouter.launcher.ARouter;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.imageloader.IxriZaImageLoader;
import com.ixriza.sdk.component.logger.LogcatCollector;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.threadmonitor.IxriZaThreadMonitor;
import com.ixriza.sdk.component.threadmonitor.ThreadMonitorCallback;
import com.ixriza.sdk.component.util.DeviceUtil;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.UserAgentUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.core.config.SDKConfigManager;
import com.ixriza.sdk.core.http.HttpEventListener;
import com.ixriza.sdk.core.http.NetworkAnalysisInterceptor;
import com.ixriza.sdk.core.http.OneMTSDKHttpEnvironment;
import com.ixriza.sdk.core.http.SdkPacketInterceptor;
import com.ixriza.sdk.core.http.SdkUrlInterceptor;
import com.ixriza.sdk.core.serverconfig.ServerConfig;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.core.util.AppCrashHelper;
import com.ixriza.sdk.core.util.EnvUtil;
import com.ixriza.sdk.core.util.LanguageUtil;
import com.ixriza.sdk.core.util.LogcatConfigUtil;
import com.ixriza.sdk.core.util.PerfUtil;
import com.ixriza.sdk.entry.util.AppRestoreHandler;
import com.umeng.commonsdk.UMConfigure;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class IxriZaApplication extends MultiDexApplication {
    /**
     * Set as a side effect of isMainProcess to the name the ActivityManager reports for this pid.
     * It stays empty if no entry matches, and that also makes isMainProcess return false.
     */
    public static String processName = "";
    public static final String LOGCAT_RULE_KEY = "log.tag.ixriza.logcatrule";
    public static final String SDK_ENV_KEY = "com.ixriza.sdk.env";
    public static final String PLAYER_PREFS_FORMAT = "%s.v2.playerprefs";

    /**
     * The Application is stored in IxriZaCore before anything else so that later steps can reach
     * it. A null config or missing appInfo skips only the app token, and a null config also skips
     * the UMConfigure step. Secondary processes return right after the WebView suffix call, so no
     * router, HTTP or logcat setup happens there.
     */
    public static void installOneMTSDK(Application application) {
        IxriZaCore.setApplication(application);
        PerfUtil.markSdkConfigManagerInitStart();
        SDKConfig sdkConfig = SDKConfigManager.init(application);
        PerfUtil.markSdkConfigManagerInitEnd();
        if (sdkConfig != null && sdkConfig.appInfo != null) {
            IxriZaCore.setGameAppToken(sdkConfig.appInfo.appId, sdkConfig.appInfo.appKey);
        }

        PerfUtil.markIsMainProcessStart();
        boolean isMainProcess = isMainProcess(application);
        PerfUtil.markIsMainProcessEnd();
        
        // On Android 9 and later, each process that uses WebView needs its own data-directory
        // suffix. WebView.setDataDirectorySuffix throws IllegalStateException once WebView is
        // already initialised in the process, so any Throwable is logged and the install carries
        // on.
        if (!isMainProcess) {
            // 在子进程中也需要调用WebView.setDataDirectorySuffix
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                try {
                    PerfUtil.markWebViewSetDataDirectorySuffixSubProcessStart();
                    WebView.setDataDirectorySuffix(processName);
                    PerfUtil.markWebViewSetDataDirectorySuffixSubProcessEnd();
                } catch (Throwable e) {
                    Map<String, String> extra = new HashMap<>(2);
                    extra.put("isMainProcess", "false");
                    IxriZaLogger.logError("common", e, extra);
                }
            }
            return;
        }

        // The manufacturer is normalised to an empty string so that toLowerCase below never runs
        // on null.
        String manu = Build.MANUFACTURER;
        if (TextUtils.isEmpty(manu)) {
            manu = "";
        }

        // 对不适配的设备做兼容(9.0及以上系统，三星设备)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P &&
                manu.toLowerCase().contains("samsung")) {
            // 在调用 WebView 之前调用 setDataDirectorySuffix 方法
            try {
                PerfUtil.markWebViewSetDataDirectorySuffixSamsungStart();
                WebView.setDataDirectorySuffix(processName);
                PerfUtil.markWebViewSetDataDirectorySuffixSamsungEnd();
            } catch (Throwable e) {
                // Capacity 3 with load factor 1.0 holds the two entries without resizing.
                Map<String, String> extra = new HashMap<>(3, 1.0f);
                extra.put("isMainProcess", "true");
                extra.put("device", "samsung");
                IxriZaLogger.logError("common", e, extra);
            }
        }
        
        String packageName = application.getPackageName();
        // Only package names ending in .test or .beta turn on ARouter logging and debug.
        // setSdkEnvironment instead matches test anywhere in the name, so com.game.testing gets
        // BETA but no router debug.
        if (packageName.endsWith(".test") || packageName.endsWith(".beta")) {
            ARouter.openLog();
            ARouter.openDebug();
        }

        IxriZaCore.setSdkVersion("5.35.1");
        IxriZaCore.setSdkPublishDate("20260820174540");

        PerfUtil.markSetSdkEnvironmentStart();
        // Runs before router and HTTP setup, so the environment is already stored in IxriZaCore
        // when they initialise.
        setSdkEnvironment(application);
        PerfUtil.markSetSdkEnvironmentEnd();
        PerfUtil.markARouterInitStart();
        ARouter.init(application);
        PerfUtil.markARouterInitEnd();
        PerfUtil.markIxriZaHttpInitStart();
        IxriZaHttp.init(application);
        PerfUtil.markIxriZaHttpInitEnd();
        PerfUtil.markIxriZaHttpConfigStart();
        // The event listener goes on the OkHttp client builder, while the interceptors are added
        // through the config in the order URL, packet, network analysis.
        IxriZaHttp.getInstance().config()
                .getOkHttpClientBuilder()
                .eventListener(new HttpEventListener("Common"));
        PerfUtil.markIxriZaHttpConfigEnd();
        PerfUtil.markIxriZaHttpAddInterceptorsStart();
        IxriZaHttp.getInstance().config()
                .addInterceptor(new SdkUrlInterceptor())
                .addInterceptor(new SdkPacketInterceptor())
                .addInterceptor(new NetworkAnalysisInterceptor());
        PerfUtil.markIxriZaHttpAddInterceptorsEnd();
        PerfUtil.markAppRestoreHandlerInitStart();
        AppRestoreHandler.init(application);
        PerfUtil.markAppRestoreHandlerInitEnd();
        PerfUtil.markIxriZaImageLoaderInitStart();
        IxriZaImageLoader.getInstance(application);
        PerfUtil.markIxriZaImageLoaderInitEnd();
        
        // Initialize thread monitor
        PerfUtil.markIxriZaThreadMonitorInitStart();
        // Monitor errors are logged with the throwable and no extra map. Limit hits are logged
        // with no throwable and the monitor's labels as the extra map.
        IxriZaThreadMonitor.init(new ThreadMonitorCallback() {
            @Override
            public void onError(Throwable throwable) {
                IxriZaLogger.logError("common", throwable);
            }

            @Override
            public void onLimitTriggered(Map<String, String> labels) {
                IxriZaLogger.logError("common", null, labels);
            }
        });
        PerfUtil.markIxriZaThreadMonitorInitEnd();
        
        PerfUtil.markLogUtilSetLogLevelStart();
        LogUtil.setLogLevel(3);
        PerfUtil.markLogUtilSetLogLevelEnd();
        PerfUtil.markLanguageUtilGetDeviceLocaleStart();
        IxriZaCore.setSystemLocale(LanguageUtil.getDeviceLocale(application));
        PerfUtil.markLanguageUtilGetDeviceLocaleEnd();
        // sdkConfig.umeng and sdkConfig.appInfo are dereferenced without checks, so a
        // NullPointerException there lands in the catch and is logged. A NoClassDefFoundError,
        // raised when the analytics library classes are not on the classpath, is dropped silently.
        if (sdkConfig != null) {
            try {
                // 友盟SDK配置
                PerfUtil.markUMConfigureInitStart();
                UMConfigure.init(application, sdkConfig.umeng.appkey, sdkConfig.appInfo.channel,
                        1, "");
                PerfUtil.markUMConfigureInitEnd();
            } catch (Throwable e) {
                if (!(e instanceof NoClassDefFoundError)) {
                    IxriZaLogger.logError("common", e);
                }
            }
        }

        // 最后启动Logcat采样上报
        startLogcat(application);
    }
    
    /**
     * 启动Logcat采样上报
     * 只有在通过采样规则后才开始上报
     */
    public static void startLogcat(Context context) {
        if (context == null) {
            return;
        }
        // Every Throwable in here is swallowed, so logcat setup cannot break the install that
        // calls it last.
        try {
            // 特定游戏AppId不采集；国内版只在未授权隐私政策的情况下不采集
            if ("100000811".equals(IxriZaCore.getGameAppId())
                    || ((IxriZaCore.isChinaV2() || IxriZaCore.getChinaVersion())
                        && !IxriZaCore.isTermsGranted())){
                return;
            }
            
            ServerConfigManager configManager = ServerConfigManager.getInstance();
            ServerConfig remoteConfig = configManager.getServerConfig();
            
            // 获取logcatRule：如果服务器配置已拉取则从服务器获取，否则使用配表默认值
            String[] logcatRule;
            boolean serverConfigFetched = configManager.isServerConfigFetched();
            // 支持 adb shell setprop log.tag.ixriza.logcatrule "10,20,30"
            // 如果服务器配置已读取过，则不再支持命令的配置
            String sysLogcatRule = EnvUtil.getProp(LOGCAT_RULE_KEY);
            // A non-empty property such as "10,20,30" is split into {"10","20","30"} and
            // overwrites the static ServerConfigManager.DEFAULT_LOGCAT_RULE for the rest of the
            // process. Once the server config has been fetched, the branch below uses the remote
            // rule instead.
            if (!TextUtils.isEmpty(sysLogcatRule)) {
                try {
                    ServerConfigManager.DEFAULT_LOGCAT_RULE = sysLogcatRule.split(",");
                } catch (Exception ignored) {

                }
            }
            
            if (serverConfigFetched) {
                logcatRule = remoteConfig.getLogcatRule();
            } else {
                logcatRule = ServerConfigManager.getDefaultLogcatRule(IxriZaCore.getGameAppId());
            }
            
            // A null or empty rule, from either source, disables collection.
            if (logcatRule == null || logcatRule.length == 0) {
                return;
            }
            
            // 获取androidid进行采样判断
            String androidId = DeviceUtil.getAndroidId(context);
            if (!LogcatConfigUtil.isLogcatSampled(androidId, logcatRule)) {
                return;
            }
            
            // 构建配置并启动logcat采集
            LogcatCollector.Config config = new LogcatCollector.Config.Builder()
                    .maxFileSizeBytes(LogcatConfigUtil.parseMaxFileSizeBytes(remoteConfig.getLogcatMaxFileSize()))
                    .create();
            LogcatCollector.start(context, config);
        } catch (Throwable ignored) {

        }
    }
    
    /**
     * Priority order: the "<package>.v2.playerprefs" value under SDK_ENV_KEY, then the
     * log.tag.ixriza.sdkenv property ("none" counts as unset), then the package name. "debug" and
     * "beta" select those environments. Any other non-empty value selects RELEASE. Example:
     * package "com.game.test" with no overrides selects BETA.
     */
    public static void setSdkEnvironment(Context context) {
        // The preferences file is named after the package, e.g. com.game.v2.playerprefs, and a
        // missing key reads as an empty string.
        String playerPrefs = context.getSharedPreferences(String.format(PLAYER_PREFS_FORMAT,
                context.getPackageName()), Context.MODE_PRIVATE).getString(SDK_ENV_KEY, "");
        if (TextUtils.isEmpty(playerPrefs)) {
            // 支持 adb shell setprop log.tag.ixriza.sdkenv
            PerfUtil.markEnvUtilGetPropSdkEnvStart();
            String env = EnvUtil.getProp("log.tag.ixriza.sdkenv");
            PerfUtil.markEnvUtilGetPropSdkEnvEnd();
            // Both the literal none and an empty property leave playerPrefs empty, so control
            // falls through to the package-name rule.
            if (!"none".equals(env) && !TextUtils.isEmpty(env)) {
                playerPrefs = env;
            }
        }


        // Only the DEBUG and BETA outcomes also switch the logger's environment; RELEASE leaves
        // the logger as it is.
        if (TextUtils.isEmpty(playerPrefs)) {
            // 未配置环境时根据包名决定环境
            String packageName = context.getPackageName();
            if (packageName.contains("test")) {
                IxriZaCore.setAppEnvironment(OneMTSDKHttpEnvironment.BETA);
                IxriZaLogger.setBetaEnvironment();
            } else {
                IxriZaCore.setAppEnvironment(OneMTSDKHttpEnvironment.RELEASE);
            }
        } else {
            // Matching is exact and case-sensitive, so Beta, release or any other text selects
            // RELEASE.
            if (TextUtils.equals(playerPrefs, "debug")) {
                IxriZaCore.setAppEnvironment(OneMTSDKHttpEnvironment.DEBUG);
                IxriZaLogger.setDebugEnvironment();
            } else if (TextUtils.equals(playerPrefs, "beta")) {
                IxriZaCore.setAppEnvironment(OneMTSDKHttpEnvironment.BETA);
                IxriZaLogger.setBetaEnvironment();
            } else {
                // 设置的其他情况，默认release环境
                IxriZaCore.setAppEnvironment(OneMTSDKHttpEnvironment.RELEASE);
            }
        }
    }
    
    /**
     * Any exception, or a missing ActivityManager, counts as the main process, so the full install
     * runs instead of being skipped.
     */
    public static boolean isMainProcess(Context context) {
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null) {
                return true;
            }

            int pid = android.os.Process.myPid();
            // The list is iterated directly. If it comes back null, the NullPointerException is
            // caught below and the method answers true.
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    processName = info.processName;
                    break;
                }
            }

            return context.getPackageName().equals(processName);
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Loads secondary dex files for an Application that does not extend MultiDexApplication. This
     * class already gets that through its superclass.
     */
    public static void installMultiDex(Application application) {
        MultiDex.install(application);
    }

    @Override
    public void attachBaseContext(Context base) {
        // Crash handling is initialised and patched right after the base context is attached, so
        // it is in place before onCreate and the SDK install run.
        super.attachBaseContext(base);
        PerfUtil.markAppCrashHelperInitStart();
        AppCrashHelper.init(base);
        PerfUtil.markAppCrashHelperInitEnd();
        PerfUtil.markAppCrashHelperPatchStart();
        AppCrashHelper.patch();
        PerfUtil.markAppCrashHelperPatchEnd();
    }

    @Override
    public File getExternalCacheDir() {
        // When external storage is unavailable, callers get the internal cache directory instead
        // of null. The superclass is queried twice.
        if (super.getExternalCacheDir() == null) {
            return super.getCacheDir();
        }
        return super.getExternalCacheDir();
    }

    @Override
    public File getExternalFilesDir(String type) {
        // The same fallback applies per type: a null external directory for that type returns the
        // internal files directory.
        if (super.getExternalFilesDir(type) == null) {
            return super.getFilesDir();
        }
        return super.getExternalFilesDir(type);
    }

    @Override
    public void onCreate() {
        PerfUtil.markApplicationOnCreateStart();
        super.onCreate();
        PerfUtil.markLogUtilInitStart();
        // The logger is initialised before the install step, which itself calls
        // LogUtil.setLogLevel and logs errors.
        LogUtil.init(this);
        PerfUtil.markLogUtilInitEnd();
        LogUtil.d("内存:onCreate");
        PerfUtil.markUserAgentUtilInitStart();
        UserAgentUtil.init(this);
        PerfUtil.markUserAgentUtilInitEnd();
        PerfUtil.markInstallOneMTSDKStart();
        installOneMTSDK(this);
        PerfUtil.markInstallOneMTSDKEnd();
        PerfUtil.markApplicationOnCreateEnd();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        LogUtil.d("内存:onLowMemory");

    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        LogUtil.d("内存:onTrimMemory(" + level + ")");

    }
}
