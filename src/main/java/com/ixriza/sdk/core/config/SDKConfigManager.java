package com.ixriza.sdk.core.config;

import android.content.Context;
import android.util.Log;

import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.service.provider.RouterPathConstants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the SDK's config asset once at the app's start and answers what the SDK asks of it: the
 * init routes of the app's modules ("modules"), the URL hosts, the channel and which optional
 * parts the app integrates. Before init, or when the asset can't be read, the config is empty.
 */
public class SDKConfigManager {

    public static final String CONFIG_FILE_NAME = "onemt-sdk-config.json";

    /**
     * The SDK's own modules, which hold no third-party component and so start at once, before
     * consent; every other module starts in the full init.
     */
    private static final List<String> AUTO_INIT_ROUTES = Arrays.asList(
            RouterPathConstants.ModulesInit.CORE,
            RouterPathConstants.ModulesInit.REPORT_BASE);

    private static String sdkStr;
    private static SDKConfig sdkConfig = new SDKConfig();

    public static SDKConfig init(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_FILE_NAME)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            sdkStr = out.toString(StandardCharsets.UTF_8.name());
            SDKConfig config = GsonUtil.fromJsonStr(sdkStr, SDKConfig.class);
            if (config != null) {
                sdkConfig = config;
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return sdkConfig;
    }

    public static SDKConfig getSDKConfig() {
        return sdkConfig;
    }

    public static String getSDKStr() {
        return sdkStr;
    }

    public static String getChannel() {
        return sdkConfig.appInfo == null ? "" : sdkConfig.appInfo.channel;
    }

    /** The joint operator's channel, given in the config's manifest placeholders. */
    public static String getJointChannel() {
        return sdkConfig.manifestPlaceHolder == null ? null : sdkConfig.manifestPlaceHolder.get("jointChannel");
    }

    public static List<String> getCurrentModulesInitRouterPathList() {
        return sdkConfig.modules == null ? new ArrayList<>() : sdkConfig.modules;
    }

    public static List<String> getAutoInitRouteList() {
        List<String> routes = new ArrayList<>();
        for (String route : getCurrentModulesInitRouterPathList()) {
            if (AUTO_INIT_ROUTES.contains(route)) {
                routes.add(route);
            }
        }
        return routes;
    }

    public static boolean isCmpIntegrated() {
        return sdkConfig.Terms != null && sdkConfig.Terms.Cmp;
    }

    public static boolean isBillingIntegrated() {
        return sdkConfig.hasIxrizaDependency("billing");
    }

    public static boolean hasFCMIntegrated() {
        return getCurrentModulesInitRouterPathList().contains(RouterPathConstants.ModulesInit.PUSH_FIREBASE);
    }

    public static boolean hasBanDetectionIntegrated() {
        return getCurrentModulesInitRouterPathList().contains(RouterPathConstants.ModulesInit.SECURITY);
    }

    public static boolean hasAuthCNIntegrated() {
        return getCurrentModulesInitRouterPathList().contains(RouterPathConstants.ModulesInit.AUTH_CN);
    }

    /** A preview build offers no account login type ("ucLoginType"): it has visitors only. */
    public static boolean isPreViewVersion() {
        return sdkConfig.ucLoginType == null || sdkConfig.ucLoginType.isEmpty();
    }

    public static boolean isShowAccountInfo() {
        return sdkConfig.ucConfig != null && sdkConfig.ucConfig.personalInfo;
    }

    /** Whether the user centre offers the given login type ("ucLoginType"). */
    public static boolean isSupported(String loginType) {
        return sdkConfig.ucLoginType != null && sdkConfig.ucLoginType.contains(loginType);
    }

    public static String getOgsColor(String url) {
        return sdkConfig.getOgsColor(url);
    }
}
