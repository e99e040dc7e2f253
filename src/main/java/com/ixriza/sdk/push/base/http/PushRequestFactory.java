/*
 * Builds the HTTP client and request payload used to register this device for push delivery.
 * createApiService binds PushApiService to the base URL configured under the "push" key.
 * createRequestBody gathers device, app and player fields into one map and hands it to
 * SdkRequestBodyFactory to encode. It reads the application context and identifier singleton, so
 * the core is expected to be initialised before either method is called.
 */
package com.ixriza.sdk.push.base.http;

import android.content.Context;
import android.text.TextUtils;

import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.DateTimeUtil;
import com.ixriza.sdk.component.util.DeviceUtil;
import com.ixriza.sdk.component.util.NetworkUtil;
import com.ixriza.sdk.component.util.ScreenUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.identifier.IxriZaIdentifierV2;

import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class PushRequestFactory {

    /**
     * A new service object is requested on every call; callers that send several requests can hold
     * on to the returned instance.
     */
    public static PushApiService createApiService() {
        String baseUrl = SdkHttpUrlManager.getBaseUrl("push");
        return IxriZaHttp.getApiService(baseUrl, PushApiService.class);
    }

    /**
     * openId is sent as "userid", dvId as the push "devicetoken", and pushChannel is passed
     * through unchanged; none of them is checked for null here.
     */
    public static RequestBody createRequestBody(String openId, String dvId, String pushChannel) {
        Context context = IxriZaCore.getApplicationContext();
        Map<String, Object> params = new HashMap<>();
        params.put("deviceid", IxriZaIdentifierV2.getInstance().getDeviceId());
        String adId = IxriZaIdentifierV2.getInstance().getAdId();
        // The "adDeviceId" key is always present: an empty or null ad id becomes "", and any other
        // value is upper-cased, so "ab12-cd" is sent as "AB12-CD".
        if (TextUtils.isEmpty(adId)) {
            adId = "";
        } else {
            adId = adId.toUpperCase();
        }
        params.put("adDeviceId", adId);
        params.put("network", NetworkUtil.getNetworkType(context));
        params.put("channel", IxriZaCore.getGameChannel());
        params.put("screenWidth", String.valueOf(ScreenUtil.getScreenWidth(context)));
        params.put("screenHeight", String.valueOf(ScreenUtil.getScreenHeight(context)));
        params.put("deviceModel", DeviceUtil.getDeviceModel());
        params.put("bundleId", AppUtil.getPackageName(context));
        params.put("isJailbreak", DeviceUtil.isJailbreak());
        params.put("carrier", NetworkUtil.getCarrier(context)); // operator
        params.put("carrierName", NetworkUtil.getCarrierName(context));
        params.put("timezone", DateTimeUtil.getTimeZone());
        // These two flags are fixed values and do not reflect any real permission or setting on
        // the device.
        params.put("isAllowLocation", false);
        params.put("isTurnOn", true);
        params.put("lang", DeviceUtil.getDeviceLanguage());
        params.put("clientVersion", AppUtil.getAppVersion(context));
        params.put("sdkVersion", IxriZaCore.getSdkVersion());
        params.put("osVersion", DeviceUtil.getOSVersion());
        params.put("userid", openId);
        params.put("uid", IxriZaCore.getGamePlayerId());
        params.put("devicetoken", dvId);
        params.put("pushChannel", pushChannel);
        return SdkRequestBodyFactory.createRequestBody(params);
    }
}
