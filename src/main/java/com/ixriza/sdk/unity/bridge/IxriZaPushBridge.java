/*
 * Exposes push-notification operations to Unity by calling IxriZaPush and reporting outcomes
 * through OneMTSDKUnityBridge.nativeCallbackUnity under fixed numeric codes. Most entry points are
 * asynchronous and return null. u3d_pushAuthorizationState returns its result directly. Caught
 * errors are logged through LogUtil.
 */
package com.ixriza.sdk.unity.bridge;

import android.util.Log;

import com.ixriza.sdk.callback.push.PushSwitchCallback;
import com.ixriza.sdk.callback.push.QueryPushSwitchCallback;
import com.ixriza.sdk.callback.push.bean.PushSwitchInfo;
import com.ixriza.sdk.component.permission.OnPermissionResultListener;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.entry.IxriZaPush;
import com.ixriza.sdk.push.base.PushCallback;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Desc IxriZaPush
 */
public class IxriZaPushBridge {

    /**
     * 注册消息推送
     */
    Object u3d_registerForPushNotifications() {
        try {
            // Both outcomes use code 504 and differ only in granted; the denied permission list is
            // not forwarded.
            IxriZaPush.requestNotificationPermission(OneMTSDKUnityBridge.activity, new OnPermissionResultListener() {
                @Override
                public void onGranted() {
                    Map<String, Object> map = new HashMap<>(2, 1);
                    map.put("granted", true);
                    OneMTSDKUnityBridge.nativeCallbackUnity(504, map);
                }

                @Override
                public void onDenied(List<String> permissions) {
                    Map<String, Object> map = new HashMap<>(2, 1);
                    map.put("granted", false);
                    OneMTSDKUnityBridge.nativeCallbackUnity(504, map);
                }
            });
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * 注册消息监听器
     */
    Object u3d_registerDidReceiveMessageListener() {
        try {
            // Every received push goes out under 1100, with its action and the SDK's data map
            // nested inside.
            IxriZaPush.registerDidReceiveMessageCallback(new PushCallback() {
                @Override
                public void onHandlePush(String action, Map<String, Object> data) {
                    Map<String, Object> message = new HashMap<>();
                    message.put("action", action);
                    message.put("data", data);
                    OneMTSDKUnityBridge.nativeCallbackUnity(1100, message);
                }
            });
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * 推送权限状态
     */
    Object u3d_pushAuthorizationState() {
        // Returns the SDK's status as a boxed Integer. If the query throws, 1 is returned instead,
        // so the caller always gets a value.
        int status;
        try {
            status = IxriZaPush.pushAuthorizationState();
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
            status = 1;
        }
        return status;
    }

    /**
     * 推送通知权限设置页
     */
    Object u3d_openPushNotificationsSettings() {
        // The settings screen is opened on the UI thread, so exceptions are caught inside the
        // Runnable. This method may return before the Runnable runs.
        OneMTSDKUnityBridge.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    IxriZaPush.openPushNotificationsSettings(OneMTSDKUnityBridge.activity);
                } catch (Exception e) {
                    LogUtil.e(Log.getStackTraceString(e));
                }
            }
        });
        return null;
    }

    /**
     * 获取用户设置的不同type值的推送开关状态
     */
    Object u3d_getPushSwitch() {
        // Success sends the PushSwitchInfo list under 1101. Failure forwards the SDK's own map
        // under 1103, the same failure code u3d_setPushSwitch uses. No try/catch surrounds this
        // call.
        IxriZaPush.getPushSwitch(new QueryPushSwitchCallback() {
            @Override
            public void onQuerySuccess(List<PushSwitchInfo> infoList) {
                Map<String, Object> map = new HashMap<>();
                map.put("list", infoList);
                OneMTSDKUnityBridge.nativeCallbackUnity(1101, map);
            }

            @Override
            public void onQueryFailed(Map<String, Object> map) {
                OneMTSDKUnityBridge.nativeCallbackUnity(1103, map);
            }
        });
        return null;
    }

    /**
     * 根据 type 值设置推送开关
     */
    Object u3d_setPushSwitch(JSONObject data) {
        try {
            // type and status are both required. If either is missing or has the wrong type, the
            // call throws before reaching the SDK. Only the message is logged, at debug level, and
            // no callback is sent.
            IxriZaPush.setPushSwitch(data.getString("type"), data.getBoolean("status"), new PushSwitchCallback() {
                @Override
                public void onPushSwitchSuccess() {
                    // Success carries no fields; the 1102 code alone tells Unity the change went
                    // through.
                    OneMTSDKUnityBridge.nativeCallbackUnity(1102, new HashMap<>());
                }

                @Override
                public void onPushSwitchFailed(Map<String, Object> map) {
                    OneMTSDKUnityBridge.nativeCallbackUnity(1103, map);
                }
            });

        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }
}
