package com.ixriza.sdk.component.advert;

import com.ixriza.sdk.component.advert.base.AdvertManager;
import com.ixriza.sdk.component.advert.base.exception.AdvertError;
import com.ixriza.sdk.component.advert.base.listener.OnAdLoadResultCallback;
import com.ixriza.sdk.component.advert.base.listener.OnAdPreloadResultCallback;
import com.ixriza.sdk.component.advert.base.listener.OnInitCompleteCallback;
import com.ixriza.sdk.component.advert.base.listener.OnInterstitialAdLoadResultCallback;
import com.ixriza.sdk.component.advert.base.model.ADBaseAd;
import com.ixriza.sdk.component.advert.base.model.ADInterstitialAd;
import com.ixriza.sdk.component.advert.base.model.ADRewardedAd;
import com.ixriza.sdk.component.advert.base.model.AdPreloadInfo;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.util.CheckUtil;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static facade over AdvertManager. Every entry point except getAdvertPlatform ends in
 * mustCallAfterSdkFullyInitialize, and the deprecated overloads reach it through their delegates.
 */
public class IxriZaAdvert {

    public static final String KEY_CHILD_DIRECTED_TREATMENT = "kAdTagForChildDirectedTreatment";

    public static final String KEY_UNDER_AGE_CONSENT = "kAdTagForUnderAgeOfConsent";

    public static final String KEY_MAX_CONTENT_RATING = "kAdMaxAdContentRating";

    public static final String KEY_APPLICATION_MUTE = "kAdApplicationMute";

    public static final String KEY_APPLICATION_VOLUME = "kAdApplicationVolume";

    /**
     * Every dispatch below tests only for AD_FORMAT_INTERSTITIAL. Any other value, such as 0 or 3,
     * is handled as rewarded.
     */
    public static final int AD_FORMAT_REWARDED = 1;
    public static final int AD_FORMAT_INTERSTITIAL = 2;

    /**
     * 初始化广告
     *
     * @param adUnitIDs      广告单元 ID 集合
     * @param extra          广告扩展信息
     * @param initCompleteCB 初始化完成回调 (可选)
     */
    public static void init(Map<String, Object> adUnitIDs, Map<String, Object> extra, OnInitCompleteCallback initCompleteCB) {
        // Must run before getGameActivity, so init never proceeds before the SDK has fully
        // initialized.
        CheckUtil.mustCallAfterSdkFullyInitialize();
        AdvertManager.getInstance().init(IxriZaCore.getGameActivity(), adUnitIDs, extra, initCompleteCB);
    }

    /**
     * 预加载广告
     *
     * @param preloadInfo      预加载信息
     * @param preloadCompleted 预加载完成回调 (可为null)
     */
    public static void preloadWithInfo(AdPreloadInfo preloadInfo, int adFormat, OnAdPreloadResultCallback preloadCompleted) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        // Wraps the info in an immutable one-element list. A null info becomes [null], and the
        // init check runs again in the delegate.
        preloadWithInfos(Collections.singletonList(preloadInfo), adFormat, preloadCompleted);
    }

    /**
     * 预加载广告
     *
     * @param preloadInfos     预加载信息集合
     * @param preloadCompleted 预加载完成回调 (可为null)
     */
    public static void preloadWithInfos(List<AdPreloadInfo> preloadInfos, int adFormat, OnAdPreloadResultCallback preloadCompleted) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        // Interstitial infos go to their own preload queue. Everything else goes to the rewarded
        // queue.
        if (adFormat == AD_FORMAT_INTERSTITIAL) {
            AdvertManager.getInstance().preLoadInterstitialAds(preloadInfos, preloadCompleted);
        } else {
            AdvertManager.getInstance().preLoadAds(preloadInfos, preloadCompleted);
        }
    }

    /**
     * 预加载广告
     *
     * @deprecated 方法将被移除，请使用上方的 preloadWithInfo(AdPreloadInfo, int, OnAdPreloadResultCallback)
     */
    @Deprecated
    public static void preloadWithInfo(AdPreloadInfo preloadInfo, OnAdPreloadResultCallback preloadCompleted) {
        // Old signature: the format is fixed to rewarded.
        preloadWithInfo(preloadInfo, AD_FORMAT_REWARDED, preloadCompleted);
    }

    /**
     * 按预加载信息预加载广告
     *
     * @deprecated 方法将被移除，请使用上方的 preloadWithInfos(List<AdPreloadInfo>, int, OnAdPreloadResultCallback)
     */
    @Deprecated
    public static void preloadWithInfos(List<AdPreloadInfo> preloadInfos, OnAdPreloadResultCallback preloadCompleted) {
        // Old signature: the format is fixed to rewarded.
        preloadWithInfos(preloadInfos, AD_FORMAT_REWARDED, preloadCompleted);
    }

    /**
     * 执行预加载操作
     * <p>
     * 此接口将依次执行添加了预加载任务的加载请求
     *
     * @param adFormat 广告格式 (1: 激励广告, 2: 插屏广告)
     */
    public static void startPreload(int adFormat) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        // Starts only the queue for the requested format. The no-argument overload starts both.
        if (adFormat == AD_FORMAT_INTERSTITIAL) {
            AdvertManager.getInstance().startInterstitialPreload();
        } else {
            AdvertManager.getInstance().startPreload();
        }
    }

    /**
     * 执行预加载操作
     * <p>
     * 此接口将依次执行激励广告与插屏广告的预加载请求
     */
    public static void startPreload() {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        // Starts the rewarded queue first, then the interstitial queue.
        AdvertManager.getInstance().startPreload();
        AdvertManager.getInstance().startInterstitialPreload();
    }

    /**
     * 通过广告位置 ID 加载广告
     *
     * @param adUnitID     广告位置 ID
     * @param loadResultCB 加载结果回调 (可选参数)
     * @deprecated 请使用 loadWithAdUnitID(String, int, OnAdLoadResultCallback, HashMap<String, Object>)
     */
    @Deprecated
    public static void loadWithAdUnitID(String adUnitID, OnAdLoadResultCallback loadResultCB) {
        // Old signature: the format is fixed to rewarded and there is no extra config.
        loadWithAdUnitID(adUnitID, AD_FORMAT_REWARDED, loadResultCB, null);
    }

    /**
     * 通过广告位置 ID 加载广告
     *
     * @param adUnitID         广告位置 ID
     * @param loadResultCB     加载结果回调 (可选参数)
     * @param additionalConfig 额外的参数设置
     * @deprecated 请使用 loadWithAdUnitID(String, int, OnAdLoadResultCallback, HashMap<String, Object>)
     */
    @Deprecated
    public static void loadWithAdUnitID(String adUnitID, OnAdLoadResultCallback loadResultCB, HashMap<String, Object> additionalConfig) {
        // Old signature: the format is fixed to rewarded.
        loadWithAdUnitID(adUnitID, AD_FORMAT_REWARDED, loadResultCB, additionalConfig);
    }

    /**
     * 通过广告位置 ID 加载广告
     *
     * @param adUnitID         广告位置 ID
     * @param adFormat         广告格式 (1: 激励广告, 2: 插屏广告)
     * @param loadResultCB     加载结果回调 (可选参数)
     * @param additionalConfig 额外的参数设置, 是一个 HashMap<String, Object> 类型参数 (可选参数)
     */
    public static void loadWithAdUnitID(String adUnitID, int adFormat, OnAdLoadResultCallback loadResultCB, HashMap<String, Object> additionalConfig) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        // Interstitials are refused here because their result callback type differs. With a
        // callback, it gets a null ad and AdvertError code -1. Without one, the call returns
        // silently and nothing loads.
        if (adFormat == AD_FORMAT_INTERSTITIAL) {
            if (loadResultCB != null) {
                loadResultCB.onLoadComplete(null, new AdvertError(-1, "interstitial ad requires loadInterstitialWithAdUnitID"));
            }
            return;
        }
        // additionalConfig may be null when called from the older overloads.
        AdvertManager.getInstance().loadWithAdUnitID(adUnitID, loadResultCB, additionalConfig);
    }

    /**
     * 通过广告位置 ID加载插屏广告
     *
     * @param adUnitID     广告位置 ID
     * @param loadResultCB 加载结果回调 (可选参数)
     */
    public static void loadInterstitialWithAdUnitID(String adUnitID, OnInterstitialAdLoadResultCallback loadResultCB) {
        // Defaults additionalConfig to null.
        loadInterstitialWithAdUnitID(adUnitID, loadResultCB, null);
    }

    /**
     * 通过广告位置 ID 加载插屏广告
     *
     * @param adUnitID         广告位置 ID
     * @param loadResultCB     加载结果回调 (可选参数)
     * @param additionalConfig 额外的参数设置, 是一个 HashMap<String, Object> 类型参数 (可选参数)
     */
    public static void loadInterstitialWithAdUnitID(String adUnitID, OnInterstitialAdLoadResultCallback loadResultCB, HashMap<String, Object> additionalConfig) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        AdvertManager.getInstance().loadInterstitialWithAdUnitID(adUnitID, loadResultCB, additionalConfig);
    }

    /**
     * 检查广告是否能够展示
     *
     * @param adUnitID         广告位置 ID
     * @param scene            广告展示场景名称 (你的游戏定义)
     * @param additionalConfig 可选参数
     * @deprecated 方法将被移除，请使用 isReady(String, String, int, HashMap<String, Object>)
     */
    @Deprecated
    public static ADRewardedAd isReady(String adUnitID, String scene, HashMap<String, Object> additionalConfig) {
        // The cast relies on the rewarded branch returning an ADRewardedAd. A null result stays
        // null.
        return (ADRewardedAd) isReady(adUnitID, scene, AD_FORMAT_REWARDED, additionalConfig);
    }

    /**
     * 检查广告是否能够展示
     *
     * @param adUnitID         广告位置 ID
     * @param scene            广告展示场景名称 (你的游戏定义)
     * @param extra            广告场景扩展信息
     * @param additionalConfig 可选参数
     * @deprecated 方法将被移除，请使用 isReady(String, String, String, int, HashMap<String, Object>)
     */
    @Deprecated
    public static ADRewardedAd isReady(String adUnitID, String scene, String extra, HashMap<String, Object> additionalConfig) {
        // The cast relies on the rewarded branch returning an ADRewardedAd. A null result stays
        // null.
        return (ADRewardedAd) isReady(adUnitID, scene, extra, AD_FORMAT_REWARDED, additionalConfig);
    }

    /**
     * 检查插屏广告是否能够展示
     *
     * @param adUnitID         广告位置 ID
     * @param scene            广告展示场景名称 (你的游戏定义)
     * @param additionalConfig 可选参数
     * @deprecated 方法将被移除，请使用 isReady(String, String, int, HashMap<String, Object>)
     */
    @Deprecated
    public static ADInterstitialAd isInterstitialReady(String adUnitID, String scene, HashMap<String, Object> additionalConfig) {
        // The cast relies on the interstitial branch returning an ADInterstitialAd. A null result
        // stays null.
        return (ADInterstitialAd) isReady(adUnitID, scene, AD_FORMAT_INTERSTITIAL, additionalConfig);
    }

    /**
     * 检查插屏广告是否能够展示
     *
     * @param adUnitID         广告位置 ID
     * @param scene            广告展示场景名称 (你的游戏定义)
     * @param extra            广告场景扩展信息
     * @param additionalConfig 可选参数
     * @deprecated 方法将被移除，请使用 isReady(String, String, String, int, HashMap<String, Object>)
     */
    @Deprecated
    public static ADInterstitialAd isInterstitialReady(String adUnitID, String scene, String extra, HashMap<String, Object> additionalConfig) {
        // The cast relies on the interstitial branch returning an ADInterstitialAd. A null result
        // stays null.
        return (ADInterstitialAd) isReady(adUnitID, scene, extra, AD_FORMAT_INTERSTITIAL, additionalConfig);
    }

    /**
     * 检查广告是否能够展示
     *
     * @param adUnitID         广告位置 ID
     * @param scene            广告展示场景名称 (你的游戏定义)
     * @param adFormat         广告格式 (1: 激励广告, 2: 插屏广告)
     * @param additionalConfig 可选参数
     */
    public static ADBaseAd isReady(String adUnitID, String scene, int adFormat, HashMap<String, Object> additionalConfig) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        // No scene extra is given, so an empty string is passed. The init check runs a second time
        // in the delegate.
        return isReady(adUnitID, scene, "", adFormat, additionalConfig);
    }

    /**
     * 检查广告是否能够展示
     *
     * @param adUnitID         广告位置 ID
     * @param scene            广告展示场景名称 (你的游戏定义)
     * @param extra            广告场景扩展信息
     * @param adFormat         广告格式 (1: 激励广告, 2: 插屏广告)
     * @param additionalConfig 可选参数
     */
    public static ADBaseAd isReady(String adUnitID, String scene, String extra, int adFormat, HashMap<String, Object> additionalConfig) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        // The return type is the common base, so callers cast to ADRewardedAd or ADInterstitialAd
        // according to adFormat.
        if (adFormat == AD_FORMAT_INTERSTITIAL) {
            return AdvertManager.getInstance().isInterstitialReady(adUnitID, scene, extra, additionalConfig);
        } else {
            return AdvertManager.getInstance().isReady(adUnitID, scene, extra, additionalConfig);
        }
    }

    /**
     * 检查是否存在缓存的激励广告
     *
     * @param adUnitID 广告位置 ID
     * @deprecated 方法将被移除，请使用 hasLoadedAd(String, int)
     */
    @Deprecated
    public static boolean hasLoadedAd(String adUnitID) {
        // Old signature: checks the rewarded cache only.
        return hasLoadedAd(adUnitID, AD_FORMAT_REWARDED);
    }

    /**
     * 检查是否存在缓存的插屏广告
     *
     * @param adUnitID 广告位置 ID
     * @deprecated 方法将被移除，请使用 hasLoadedAd(String, int)
     */
    @Deprecated
    public static boolean hasLoadedInterstitialAd(String adUnitID) {
        // Old signature: checks the interstitial cache only.
        return hasLoadedAd(adUnitID, AD_FORMAT_INTERSTITIAL);
    }

    /**
     * 检查是否存在缓存的广告
     *
     * @param adUnitID 广告位置 ID
     * @param adFormat 广告格式 (1: 激励广告, 2: 插屏广告)
     * @return true表示存在缓存, 反之为false
     */
    public static boolean hasLoadedAd(String adUnitID, int adFormat) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        if (adFormat == AD_FORMAT_INTERSTITIAL) {
            return AdvertManager.getInstance().hasLoadedInterstitialAd(adUnitID);
        } else {
            return AdvertManager.getInstance().hasLoadedAd(adUnitID);
        }
    }

    /**
     * 设置App音量大小
     */
    public static void setAppVolume(float volume) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        AdvertManager.getInstance().setAppVolume(volume);
    }

    /**
     * 设置App静音，如果值为true时，则静音
     */
    public static void setAppMuted(boolean muted) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        AdvertManager.getInstance().setAppMuted(muted);
    }

    /**
     * 设置测试设备ID
     */
    public static void setTestDeviceIdentifiers(List<String> testDeviceIds) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        AdvertManager.getInstance().setTestDeviceIdentifiers(testDeviceIds);
    }

    /**
     * 打开广告调试工具
     */
    public static void openAdInspector() {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        AdvertManager.getInstance().openAdInspector();
    }

    /** 获取广告平台名称 */
    public static String getAdvertPlatform() {
        // The only entry point with no init check, so it can be called before the SDK is ready.
        return AdvertManager.getInstance().getAdvertPlatform();
    }
}
