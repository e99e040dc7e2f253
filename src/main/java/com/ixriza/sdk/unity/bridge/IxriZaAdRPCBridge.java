/*
 * Exposes the advertising SDK and its consent calls to Unity through u3d_ methods that read an
 * "args" object from the request JSON. Query methods return their value directly. Initialize,
 * preload, consent and start reply later through SDK2Unity, reusing the original request. Show
 * events such as present, fail, dismiss, reward, skip and cancel go to request objects that the
 * register methods keep in static fields. Registration must therefore happen before an ad is
 * shown, or those events are dropped. Format 2 means interstitial, and every other value is
 * treated as reward.
 */
package com.ixriza.sdk.unity.bridge;

import com.google.gson.Gson;
import com.ixriza.sdk.component.advert.OMTAdConsent;
import com.ixriza.sdk.component.advert.OMTAdInitParameters;
import com.ixriza.sdk.component.advert.IxriZaAdvert;
import com.ixriza.sdk.component.advert.base.consent.AbsConsent;
import com.ixriza.sdk.component.advert.base.exception.AdvertError;
import com.ixriza.sdk.component.advert.base.listener.OnAdPreloadResultCallback;
import com.ixriza.sdk.component.advert.base.listener.OnInitCompleteCallback;
import com.ixriza.sdk.component.advert.base.listener.OnShowInterstitialAdCallback;
import com.ixriza.sdk.component.advert.base.listener.OnShowRewardAdCallback;
import com.ixriza.sdk.component.advert.base.model.ADBaseAd;
import com.ixriza.sdk.component.advert.base.model.ADInterstitialAd;
import com.ixriza.sdk.component.advert.base.model.ADRewardedAd;
import com.ixriza.sdk.component.advert.base.model.AdPreloadInfo;
import com.ixriza.sdk.component.advert.base.model.AdPreloadResult;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.util.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class IxriZaAdRPCBridge {

    /** C# enum AdFormat：1=Reward, 2=Interstitial。 */
    private static final int AD_FORMAT_UNKNOWN = 0;

    /**
     * Normalises the Unity format before it is sent back. For example, 2 stays 2, while 0, 1 or 3
     * all become 1 (Reward).
     */
    private static int toAdFormat(int adFormat) {
        return adFormat == 2 ? 2 : 1; // default Reward for anything else
    }

    /**
     * Shared by every instance and every shown ad. Each one is null until its register method is
     * called, and a later registration replaces the earlier one.
     */
    private static JSONObject didPresentRequestArgs;
    private static JSONObject failToPresentRequestArgs;
    private static JSONObject didDismissRequestArgs;
    private static JSONObject earnRewardRequestArgs;
    private static JSONObject adSkipRequestArgs;
    private static JSONObject adCancelRequestArgs;

    /**
     * The mediationInfo and configuration objects are both required, because getJSONObject throws
     * when either is missing. In that case the error is only logged and Unity gets no reply.
     */
    Object u3d_initialize(final JSONObject requestJSON){
        try {
            JSONObject requestObject = requestJSON.getJSONObject("args");
            JSONObject jMediationInfo = requestObject.getJSONObject("mediationInfo");
            JSONObject jConfiguration = requestObject.getJSONObject("configuration");

            Map<String, Object> mediationInfo = GsonUtil.parseToMapWithTypeToken(jMediationInfo == null ? "" : jMediationInfo.toString());
            Map<String, Object> configuration = GsonUtil.parseToMapWithTypeToken(jConfiguration == null ? "" : jConfiguration.toString());

            IxriZaAdvert.init(mediationInfo, configuration,new OnInitCompleteCallback() {
                @Override
                public void onInitComplete(boolean i, Map<String, Integer> err) {
                    HashMap<String, Object> resultMap = new HashMap<>();
                    // The completion flag and the SDK's per-entry integer map are passed back
                    // unchanged under "success" and "status".
                    resultMap.put("success",i);
                    resultMap.put("status",err);
                    OneMTSDKUnityBridge.SDK2Unity(requestJSON,resultMap);
                }
            });
        }catch (Exception e){
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_preload(final JSONObject requestJSON){
        try {
        JSONObject requestObject = requestJSON.getJSONObject("args");
        String adUnitID = requestObject.getString("adUnitID");
        // An empty adUnitID ends the call without preloading and without any reply to Unity.
        if(adUnitID.isEmpty()){
            return null;
        }
        // C# adFormat: 1=Reward, 2=Interstitial；默认 1 处理缺字段的极端情况
        final int adFormat = requestObject.optInt("adFormat", 1);
        // ext is required. If it is missing, getJSONObject throws and the preload is skipped, with
        // the error only logged.
        JSONObject jExt = requestObject.getJSONObject("ext");
            AdPreloadInfo adPreloadInfo = new AdPreloadInfo(adUnitID,GsonUtil.parseToMap(jExt.toString()));
            IxriZaAdvert.preloadWithInfo(adPreloadInfo, adFormat, new OnAdPreloadResultCallback() {
                @Override
                public void onPreloadComplete(List<AdPreloadResult> result) {
                    // An empty result list produces no reply, so the Unity side waits without an
                    // answer.
                    if (result.isEmpty()){
                        return;
                    }
                    Map<String, Object> resultMap = new HashMap<>();
                    // Only the first preload result is forwarded, and any further entries in the
                    // list are ignored.
                    Map<String,Object> eachMap =  GsonUtil.parseToMap(result.get(0));
                    if(eachMap == null){
                        eachMap = new HashMap<>();
                    }
                    // callback 不携带 adFormat，这里根据 C# 请求值注入回传给 C#
                    eachMap.put("adFormat", toAdFormat(adFormat));
                    // The result is sent as a JSON string inside the map rather than as a nested
                    // object.
                    resultMap.put("result",new Gson().toJson(eachMap));

                    OneMTSDKUnityBridge.SDK2Unity(requestJSON,resultMap);
                }
            });
        }catch (Exception e) {
            LogUtil.d(e.getMessage());
        }

        return null;
    }

    Object u3d_startPreload(final JSONObject requestJSON){
       // Reads no arguments from the request.
       IxriZaAdvert.startPreload();
        return null;
    }

    Object u3d_setTestDeviceIdentifiers(final JSONObject requestJSON){
        try {
            JSONObject requestObject = requestJSON.getJSONObject("args");

            // A parse error aborts before the SDK is called, so a partial list is never passed on.
            JSONArray jsonArray = requestObject.getJSONArray("testDeviceIdentifiers");
            List<String> devices = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                String device = jsonArray.getString(i);
                devices.add(device);
            }
            IxriZaAdvert.setTestDeviceIdentifiers(devices);

        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }


    /**
     * Returns the show result synchronously as a JSON string. The method falls back to "{}" when
     * parsing fails or when the ad is not ready.
     */
    Object u3d_show(final JSONObject requestJSON) {
        try {
            JSONObject requestObject = requestJSON.getJSONObject("args");
            final String placementId = requestObject.getString("placemendID");
            final String uuid = requestObject.getString("uuid");
            String adUnitID = requestObject.getString("adUnitID");
            final boolean preload = requestObject.getBoolean("preload");
            // C# adFormat: 1=Reward, 2=Interstitial，缺字段默认 1
            final int adFormat = requestObject.optInt("adFormat", 1);
            JSONObject jExt = requestObject.getJSONObject("ext");

            HashMap<String, Object> extMap = (HashMap<String, Object>) GsonUtil.parseToMap(jExt == null ? "" : jExt.toString());

            // Only format 2 goes to the interstitial path. Any other value, including the default
            // 1, shows a reward ad, which matches how toAdFormat reports formats.
            if (adFormat == 2) {
                return showInterstitialAd(adUnitID, placementId, uuid, preload, extMap, adFormat);
            }

            return showRewardAd(adUnitID, placementId, uuid, preload, extMap, adFormat);
        }catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return "{}";
    }

    /**
     * Looks up a ready reward ad, wires its events to the registered Unity requests, and posts the
     * show to the UI thread. It then returns a description of the ad.
     */
    private String showRewardAd(String adUnitID, String placementId,final String uuid,final boolean preload, final HashMap<String, Object> extMap, final int adFormat) {
        ADRewardedAd rewardedAd = null;

        // A non-empty uuid selects the uuid-aware lookup. A null or empty uuid uses the plain
        // lookup instead.
        if(uuid != null && !uuid.isEmpty()){
            rewardedAd = IxriZaAdvert.isReady(adUnitID,placementId, uuid, extMap);
        }else {
            rewardedAd = IxriZaAdvert.isReady(adUnitID,placementId, extMap);
        }

        // No ready ad means nothing is shown and no events will fire for this request.
        if((rewardedAd == null)){
            return "{}";
        }

        // Each event builds the common fields and forwards them only if the matching register
        // method was called. Otherwise the event is dropped silently.
        OnShowRewardAdCallback callback = new OnShowRewardAdCallback() {
            @Override
            public void rewardedAdCancelled(ADRewardedAd ad) {
                HashMap<String, Object> map = buildCallbackParams(ad, uuid, adFormat);
                if(adCancelRequestArgs != null){
                    OneMTSDKUnityBridge.SDK2Unity(adCancelRequestArgs,map);
                }
            }

            @Override
            public void rewardedAdSkipped(ADRewardedAd ad, String s) {
                HashMap<String, Object> map = buildCallbackParams(ad, uuid, adFormat);
                // The skip event adds the SDK-supplied string under "optType".
                map.put("optType", s);
                if(adSkipRequestArgs != null){
                    OneMTSDKUnityBridge.SDK2Unity(adSkipRequestArgs,map);
                }
            }

            @Override
            public void rewardedAdUserDidEarnReward(ADRewardedAd ad) {
                HashMap<String, Object> map = buildCallbackParams(ad, uuid, adFormat);
                if(earnRewardRequestArgs != null){
                    OneMTSDKUnityBridge.SDK2Unity(earnRewardRequestArgs,map);
                }
            }

            @Override
            public void rewardedAd(ADRewardedAd ad, AdvertError advertError) {
                // A show failure adds the SDK's error code and message to the common fields.
                HashMap<String, Object> map = buildCallbackParams(ad, uuid, adFormat);
                map.put("code", advertError.getCode());
                map.put("message", advertError.getMessage());
                if(failToPresentRequestArgs != null){
                    OneMTSDKUnityBridge.SDK2Unity(failToPresentRequestArgs,map);
                }
            }

            @Override
            public void rewardedAdDidPresent(ADRewardedAd ad) {
                HashMap<String, Object> map = buildCallbackParams(ad, uuid, adFormat);
                if(didPresentRequestArgs != null){
                    OneMTSDKUnityBridge.SDK2Unity(didPresentRequestArgs,map);
                }
            }

            @Override
            public void rewardedAdDidDismiss(ADRewardedAd ad) {
                HashMap<String, Object> map = buildCallbackParams(ad, uuid, adFormat);
                if(didDismissRequestArgs != null){
                    OneMTSDKUnityBridge.SDK2Unity(didDismissRequestArgs,map);
                }
            }

        };

        // The anonymous Runnable needs an effectively final reference, so the non-final local is
        // copied first.
        final ADRewardedAd finalRewardedAd = rewardedAd;
        Runnable showTask = new Runnable() {
            @Override
            public void run() {
                // With preload set, the SDK is asked to show the ad and preload the next one,
                // instead of only showing it.
                if(preload){
                    finalRewardedAd.showAndPreload(extMap,callback);
                }else {
                    finalRewardedAd.show(extMap,callback);
                }
            }
        };
        // The show runs later on the UI thread, so this method returns before it starts. The
        // returned JSON describes the ad, not the outcome of the show.
        OneMTSDKUnityBridge.activity.runOnUiThread(showTask);

        HashMap<String, Object> map = buildShowResult(rewardedAd, uuid, adFormat);
        // A reward result also reports the reward's type and amount taken from the ready ad.
        map.put("type", rewardedAd.getType());
        map.put("amount", rewardedAd.getAmount());
        return new Gson().toJson(map);
    }

    /**
     * Mirrors the reward path for interstitial ads. Their callback has no skip or earn-reward
     * events, so those registrations affect only reward ads.
     */
    private String showInterstitialAd(String adUnitID, String placementId,final String uuid,final boolean preload, final HashMap<String, Object> extMap, final int adFormat) {
        ADInterstitialAd interstitialAd = null;

        if(uuid != null && !uuid.isEmpty()){
            interstitialAd = IxriZaAdvert.isInterstitialReady(adUnitID,placementId, uuid, extMap);
        }else {
            interstitialAd = IxriZaAdvert.isInterstitialReady(adUnitID,placementId, extMap);
        }

        if((interstitialAd == null)){
            return "{}";
        }

        OnShowInterstitialAdCallback callback = new OnShowInterstitialAdCallback() {
            @Override
            public void interstitialAdCancelled(ADInterstitialAd ad) {
                HashMap<String, Object> map = buildCallbackParams(ad, uuid, adFormat);
                if(adCancelRequestArgs != null){
                    OneMTSDKUnityBridge.SDK2Unity(adCancelRequestArgs,map);
                }
            }

            @Override
            public void interstitialAdDidClick(ADInterstitialAd ad) {
                buildCallbackParams(ad, uuid, adFormat);
            }

            @Override
            public void interstitialAd(ADInterstitialAd ad, AdvertError advertError) {
                HashMap<String, Object> map = buildCallbackParams(ad, uuid, adFormat);
                map.put("code", advertError.getCode());
                map.put("message", advertError.getMessage());
                if(failToPresentRequestArgs != null){
                    OneMTSDKUnityBridge.SDK2Unity(failToPresentRequestArgs,map);
                }
            }

            @Override
            public void interstitialAdDidPresent(ADInterstitialAd ad) {
                HashMap<String, Object> map = buildCallbackParams(ad, uuid, adFormat);
                if(didPresentRequestArgs != null){
                    OneMTSDKUnityBridge.SDK2Unity(didPresentRequestArgs,map);
                }
            }

            @Override
            public void interstitialAdDidDismiss(ADInterstitialAd ad) {
                HashMap<String, Object> map = buildCallbackParams(ad, uuid, adFormat);
                if(didDismissRequestArgs != null){
                    OneMTSDKUnityBridge.SDK2Unity(didDismissRequestArgs,map);
                }
            }

        };

        final ADInterstitialAd finalInterstitialAd = interstitialAd;
        Runnable showTask = new Runnable() {
            @Override
            public void run() {
                if(preload){
                    finalInterstitialAd.showAndPreload(extMap,callback);
                }else {
                    finalInterstitialAd.show(extMap,callback);
                }
            }
        };
        OneMTSDKUnityBridge.activity.runOnUiThread(showTask);

        HashMap<String, Object> map = buildShowResult(interstitialAd, uuid, adFormat);
        // Empty type and zero amount give the reply the same keys as a reward result.
        map.put("type", "");
        map.put("amount", 0);
        return new Gson().toJson(map);
    }

    /** 回调通用字段：adUnitID + adFormat(C# enum) + uuid */
    private HashMap<String, Object> buildCallbackParams(ADBaseAd ad, String callbackUuid, int adFormat) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("adUnitID", ad.getAdUnitID());
        map.put("adFormat", toAdFormat(adFormat));
        Map<String, Object> adExt = ad.getExt();
        if (adExt != null && adExt.containsKey("uuid")) {
            map.put("uuid", adExt.get("uuid").toString());
        } else {
            map.put("uuid", callbackUuid);
        }
        return map;
    }

    /**
     * Builds the reply for a show request. It carries the same uuid and format rules as
     * buildCallbackParams, plus the network class name, form and platform of the ad.
     */
    private HashMap<String, Object> buildShowResult(ADBaseAd ad, String callbackUuid, int adFormat) {
        HashMap<String, Object> map = new HashMap<>();
        map.put("adUnitID", ad.getAdUnitID());
        map.put("adNetworkClassName", ad.getAdNetworkClassName());
        map.put("adForm", ad.getAdForm());
        map.put("adPlatform", ad.getAdPlatform());
        map.put("adFormat", toAdFormat(adFormat));
        Map<String, Object> adExt = ad.getExt();
        if (adExt != null && adExt.containsKey("uuid")) {
            map.put("uuid", adExt.get("uuid").toString());
        } else {
            map.put("uuid", callbackUuid);
        }
        return map;
    }

    Object u3d_setApplicationMuted(final JSONObject requestJSON){
        try {
            JSONObject requestObject = requestJSON.getJSONObject("args");
            IxriZaAdvert.setAppMuted(requestObject.getBoolean("muted"));
        }catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_applicationVolume(final JSONObject requestJSON){
        try {
            JSONObject requestObject = requestJSON.getJSONObject("args");
            // The JSON double is narrowed to float for the SDK. A missing volume throws, and the
            // error is only logged.
            float volume = (float) requestObject.getDouble("volume");
            IxriZaAdvert.setAppVolume(volume);
        }catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_hasLoadedAd(final JSONObject requestJSON){
        try {
            JSONObject requestObject = requestJSON.getJSONObject("args");
            String adUnitID = requestObject.getString("adUnitID");
            // C# adFormat: 1=Reward, 2=Interstitial，缺字段默认 1
            int adFormat = requestObject.optInt("adFormat", 1);
            // The SDK's answer is returned directly. The method yields null when adUnitID is
            // missing or the args cannot be read.
            return IxriZaAdvert.hasLoadedAd(adUnitID, adFormat);
        }catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_registerUserDidEarnReward(final JSONObject requestJSON){
        // The stored request becomes the routing target for every later earn-reward event, across
        // all reward ads.
        earnRewardRequestArgs = requestJSON;
        return null;
    }

    Object u3d_registerdidFailToPresent(final JSONObject requestJSON){
        failToPresentRequestArgs = requestJSON;
        return null;
    }

    Object u3d_registerDidPresent(final JSONObject requestJSON){
        didPresentRequestArgs = requestJSON;
        return null;
    }

    Object u3d_registerDidDismiss(final JSONObject requestJSON){
        didDismissRequestArgs = requestJSON;
        return null;
    }

    Object u3d_registerAdSkip(final JSONObject requestJSON){
        adSkipRequestArgs = requestJSON;
        return null;
    }

    Object u3d_registerAdCancel(final JSONObject requestJSON){
        adCancelRequestArgs = requestJSON;
        return null;
    }


    /**
     * Starts consent gathering and replies once, through SDK2Unity, with errCode 0 and an empty
     * errMsg on success. On failure it replies with the SDK's code and message.
     */
    Object u3d_gatherConsentInfo(final JSONObject requestJSON){
        try {
            JSONObject requestObject = requestJSON.getJSONObject("args");
            // testDeviceIdentifier is optional and defaults to an empty string.
            // tagForUnderAgeOfConsent and debugGeography are required and throw when absent.
            String testDeviceIdentifier = requestObject.has("testDeviceIdentifier") ? requestObject.getString("testDeviceIdentifier") : "";
            boolean tagForUnderAgeOfConsent = requestObject.getBoolean("tagForUnderAgeOfConsent");
            int debugGeography = requestObject.getInt("debugGeography");
            OMTAdConsent.gatherConsentInfo(OneMTSDKUnityBridge.activity, tagForUnderAgeOfConsent, debugGeography, testDeviceIdentifier, new AbsConsent.OnCompletionHandler() {
                @Override
                public void onCompletion(boolean success, int code, String error) {
                    HashMap<String, Object> resMap = new HashMap<>();
                    if (success){
                        resMap.put("errCode",0);
                        resMap.put("errMsg","");
                    }else {
                        resMap.put("errCode",code);
                        resMap.put("errMsg",error);
                    }
                    OneMTSDKUnityBridge.SDK2Unity(requestJSON, resMap);
                }
            });
        }catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_presentPrivacyOptions(final JSONObject requestJSON){
        // Reads no arguments. It uses the same errCode and errMsg reply shape as consent
        // gathering.
        OMTAdConsent.presentPrivacyOptions(OneMTSDKUnityBridge.activity, new AbsConsent.OnCompletionHandler() {
            @Override
            public void onCompletion(boolean success, int code, String error) {
                HashMap<String, Object> resMap = new HashMap<>();
                if (success) {
                    resMap.put("errCode", 0);
                    resMap.put("errMsg", "");
                } else {
                    resMap.put("errCode", code);
                    resMap.put("errMsg", error);
                }
                OneMTSDKUnityBridge.SDK2Unity(requestJSON, resMap);
            }
        });
        return null;
    }

    Object u3d_canRequestAds(final JSONObject requestJSON){
        // The boolean from the consent component is returned directly to Unity.
        return  OMTAdConsent.canRequestAds(OneMTSDKUnityBridge.activity);
    }

    Object u3d_isPrivacyOptionsRequired(final JSONObject requestJSON){
        return  OMTAdConsent.isPrivacyOptionsRequired(OneMTSDKUnityBridge.activity);
    }

    Object u3d_reset(final JSONObject requestJSON){
        // Reads no arguments and sends no reply.
        OMTAdConsent.reset(OneMTSDKUnityBridge.activity);
        return null;
    }

    Object u3d_start(final JSONObject requestJSON){
        try {
            JSONObject requestObject = requestJSON.getJSONObject("args");
            // parameters is passed as a JSON string
            String paramsJson = requestObject.optString("parameters", "{}");
            OMTAdInitParameters parameters = GsonUtil.fromJsonStr(paramsJson, OMTAdInitParameters.class);
            OMTAdConsent.startWithParameters(OneMTSDKUnityBridge.activity, parameters, new OnInitCompleteCallback() {
                @Override
                public void onInitComplete(boolean success, Map<String, Integer> status) {
                    HashMap<String, Object> resMap = new HashMap<>();
                    if (success) {
                        resMap.put("errCode", 0);
                        resMap.put("errMsg", "");
                    } else {
                        // Failure is reported as errCode -1, with the status map serialized to
                        // JSON as errMsg.
                        resMap.put("errCode", -1);
                        resMap.put("errMsg", GsonUtil.toJsonStr((Object) status));
                    }
                    OneMTSDKUnityBridge.SDK2Unity(requestJSON, resMap);
                }
            });
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_showAdInspector(final JSONObject requestJSON){
        IxriZaAdvert.openAdInspector();
        return null;
    }

    Object u3d_getAdvertPlatform(final JSONObject requestJSON){
        // The platform value is returned unchanged to Unity.
        return  IxriZaAdvert.getAdvertPlatform();
    }
}
