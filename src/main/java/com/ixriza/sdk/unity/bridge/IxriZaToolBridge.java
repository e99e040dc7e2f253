/*
 * Exposes device and app utilities to Unity: carrier, OS and model info, memory and disk figures,
 * notch and status-bar geometry, emulator checks, screenshot monitoring, store and external-app
 * launching, in-app review and base62 conversion. Plain getters return the toolkit's value
 * directly. Asynchronous methods return null and deliver results through nativeCallbackUnity with
 * codes 1900 to 1906. Almost every call passes the shared OneMTSDKUnityBridge.activity as its
 * context.
 */
package com.ixriza.sdk.unity.bridge;

import android.text.TextUtils;
import android.util.Log;

import com.ixriza.sdk.callback.reviews.IReviewCompleteListener;
import com.ixriza.sdk.component.toolkit.OMTToolKit;
import com.ixriza.sdk.component.toolkit.callback.AppUsedMemoryListener;
import com.ixriza.sdk.component.toolkit.callback.OpenExternalAppListener;
import com.ixriza.sdk.component.toolkit.callback.ScreenshotListener;
import com.ixriza.sdk.component.toolkit.notch.callback.OnNotchScreenListener;
import com.ixriza.sdk.component.toolkit.notch.model.NotchProperty;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.update.UpdateCallback;
import com.ixriza.sdk.core.update.UpdateManager;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.entry.IxriZaAppReviews;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@SuppressWarnings("unused, unchecked, rawtypes")
public class IxriZaToolBridge {

    Object u3d_carrier() {
        return OMTToolKit.getCarrier(OneMTSDKUnityBridge.activity);
    }

    Object u3d_carrierName() {
        return OMTToolKit.getCarrierName(OneMTSDKUnityBridge.activity);
    }

    Object u3d_platfom() {
        return "android";
    }

    Object u3d_OSVersion() {
        return OMTToolKit.getOsVersion();
    }

    Object u3d_deviceModel() {
        return OMTToolKit.getDeviceModel();
    }

    Object u3d_deviceLanguage() {
        return OMTToolKit.getDeviceLanguage();
    }

    Object u3d_openAppStore(JSONObject data) {
        try {
            String url = data.getString("url");
            // A url containing com.taptap skips the store link and starts the in-game update flow
            // instead. That flow's cancel and complete callbacks do nothing, so Unity gets true
            // with no follow-up. Any other url returns the toolkit's own result from openAppStore.
            if (!TextUtils.isEmpty(url) && url.contains("com.taptap")) {
                UpdateManager.updateGame(OneMTSDKUnityBridge.activity, new UpdateCallback() {
                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } else {
                return OMTToolKit.openAppStore(OneMTSDKUnityBridge.activity, url);
            }
        } catch (Throwable ex) {
            ex.printStackTrace();
            return false;
        }
        // This line is reached after the update flow starts, so true does not mean a store page
        // opened.
        return true;
    }

    Object u3d_showAppReview(JSONObject data) {
        try {
            IxriZaAppReviews.showAppReview(OneMTSDKUnityBridge.activity, new IReviewCompleteListener() {

                @Override
                public void onSuccess() {
                    // Success and failure use separate codes, 1903 with an empty map and 1904 with
                    // errorCode, rather than one code carrying an isSuccess flag.
                    OneMTSDKUnityBridge.nativeCallbackUnity(1903, new HashMap(0));
                }

                @Override
                public void onFailure(int code) {
                    Map<String, Object> data = new HashMap<String, Object>();
                    data.put("errorCode", code);
                    OneMTSDKUnityBridge.nativeCallbackUnity(1904, data);
                }
            });
        } catch (Throwable ex) {
            ex.printStackTrace();
            return false;
        }
        return true;
    }

    Object u3d_getAvailableMemory() {
        return OMTToolKit.getAvailableMemory(OneMTSDKUnityBridge.activity);
    }

    Object u3d_getUsedMemory() {
        return OMTToolKit.getUsedMemory(OneMTSDKUnityBridge.activity);
    }

    Object u3d_getUsedMemoryForApp() {
        // Unlike u3d_getUsedMemory, which returns at once, this measures the app's usage
        // asynchronously and reports the int under 1906.
        OMTToolKit.useMemoryForApp(OneMTSDKUnityBridge.activity, new AppUsedMemoryListener() {
            @Override
            public void onUsedMemory(int usedMemory) {
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("usedMemory", usedMemory);
                OneMTSDKUnityBridge.nativeCallbackUnity(1906, data);
            }
        });
        return null;
    }

    Object u3d_getTotalMemory() {
        return OMTToolKit.getTotalMemory(OneMTSDKUnityBridge.activity);
    }


    Object u3d_isNotchScreen() {
        return OMTToolKit.isNotchScreen(OneMTSDKUnityBridge.activity);
    }

    Object u3d_isEmulator() {
        return OMTToolKit.isEmulator(OneMTSDKUnityBridge.activity);
    }

    Object u3d_checkEmulator(JSONObject data) {
        try {
            int rule = data.getInt("rule");
            // A missing or non-integer rule makes getInt throw. The exception is logged with its
            // stack trace and the method yields null instead of a verdict.
            return OMTToolKit.checkEmulator(OneMTSDKUnityBridge.activity, rule);
        } catch (Exception e) {
            String errorMsg = Log.getStackTraceString(e);
            LogUtil.e(errorMsg);
        }
        return null;
    }

    Object u3d_getStatusBarHeight() {
        return OMTToolKit.getStatusBarHeight(OneMTSDKUnityBridge.activity);
    }

    /**
     * 监控刘海屏监听回调
     */
    Object u3d_getNotchScreen() {
        OMTToolKit.notchScreen(OneMTSDKUnityBridge.activity, new OnNotchScreenListener() {
            @Override
            public void onNotchComplete(NotchProperty notchProperty) {
                // The notch property is turned into a map by GsonUtil before it is sent under
                // 1900. Errors go to 1901 with errCode and errMsg, keys that differ from the
                // errorCode and errorMsg used by the other bridges.
                OneMTSDKUnityBridge.nativeCallbackUnity(1900, GsonUtil.parseToMap(notchProperty));
            }

            @Override
            public void onNotchError(int errorCode, String errorMsg) {
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("errCode", errorCode);
                data.put("errMsg", errorMsg);
                OneMTSDKUnityBridge.nativeCallbackUnity(1901, data);
            }
        });
        return null;
    }
    /**
     * 同步调用获取刘海屏
     */
    Object u3d_getNotchScreenSync() {
        NotchProperty property = OMTToolKit.getNotchProperty(OneMTSDKUnityBridge.activity);
        // This synchronous variant returns the same notch property serialized as a JSON string,
        // instead of sending a map through a callback.
        return GsonUtil.toJsonStr(property);
    }

    Object u3d_enableScreenScreenshotMonitor() {
        OMTToolKit.enableScreenshotMonitor(OneMTSDKUnityBridge.activity, new ScreenshotListener() {
            @Override
            public void doScreenshot(String filePath) {
                Map<String, Object> data = new HashMap<String, Object>();
                data.put("path", filePath);
                // Each screenshot the listener reports sends its file path under 1902.
                OneMTSDKUnityBridge.nativeCallbackUnity(1902, data);
            }
        });
        return null;
    }

    Object u3d_disableScreenScreenshotMonitor() {
        OMTToolKit.disableScreenshotMonitor();
        return null;
    }

    Object u3d_getTotalDiskSpace() {
        return OMTToolKit.getTotalDiskSpace(OneMTSDKUnityBridge.activity);
    }
    Object u3d_getAvailableDiskSpace() {
        return OMTToolKit.getAvailableDiskSpace(OneMTSDKUnityBridge.activity);
    }
    Object u3d_openExternalApp(JSONObject data) {
        try {
            String url = data.getString("url");
            OMTToolKit.openExternalApp(OneMTSDKUnityBridge.activity, url, new OpenExternalAppListener() {
                @Override
                public void openResult(boolean success) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("isSuccess", success);
                    // Reports only whether opening succeeded. A missing url throws before the
                    // toolkit call and is just printed, so no 1905 callback arrives.
                    OneMTSDKUnityBridge.nativeCallbackUnity(1905, map);
                }
            });
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return null;
    }

    Object u3d_base62Encode(JSONObject data) {
        try {
            // optString turns a missing input into an empty string, so the encoder never receives
            // null. Any throwable from the toolkit gives null.
            String str = data.optString("input");
            return OMTToolKit.base62Encode(str);
        }  catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }

    Object u3d_base62Decode(JSONObject data) {
        try {
            // Decoding follows the same rules as u3d_base62Encode: a missing input becomes an
            // empty string, and any throwable yields null.
            String str = data.optString("input");
            return OMTToolKit.base62Decode(str);
        }  catch (Throwable e) {
            e.printStackTrace();
            return null;
        }
    }
}
