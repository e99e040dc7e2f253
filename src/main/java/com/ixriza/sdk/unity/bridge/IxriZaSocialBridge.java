/*
 * Bridges Discord account support between Unity and the SDK's social entry point.
 * u3d_isDiscordSupported answers synchronously. The query and bind methods return null at once and
 * later push a result map to Unity through nativeCallbackUnity, with one code per operation: 2200
 * for the status query and 2201 for binding. Success maps carry isSuccess true plus the bind flag.
 * Both failure paths, onFailed and onServerError, send the same shape with isSuccess false,
 * errorCode and errorMsg, so Unity only has to branch on isSuccess.
 */
package com.ixriza.sdk.unity.bridge;

import android.os.Bundle;

import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.entry.IxriZaSocial;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IxriZaSocialBridge {

    Object u3d_isDiscordSupported() {
        // Catching Throwable rather than Exception means Errors raised by the SDK call also become
        // a plain false instead of propagating to the caller.
        try {
            return IxriZaSocial.isDiscordSupported();
        } catch (Throwable throwable) {
            LogUtil.e(LogUtil.getStackTraceString(throwable));
            return false;
        }
    }

    Object u3d_queryDiscordBindStatus() {
        try {
            IxriZaSocial.queryDiscordBindStatus(new IxriZaSocial.OnDiscordBindCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Bundle result) {
                    Map<String, Object> data = new HashMap<>(3);
                    // Missing bundle keys fall back to false and 0, so a success result without
                    // them reports unbound with status 0.
                    boolean discordBound = result.getBoolean("discordBound", false);
                    int bindState = result.getInt("bindState", 0);
                    data.put("isSuccess", true);
                    data.put("isBind", discordBound);
                    data.put("status", bindState);
                    OneMTSDKUnityBridge.nativeCallbackUnity(2200, data);
                }

                @Override
                public void onFailed(String code, String message) {
                    Map<String, Object> data = new HashMap<>(3);
                    data.put("isSuccess", false);
                    // A null code or message is replaced with an empty string, so the map never
                    // carries null values to Unity.
                    data.put("errorCode", code == null ? "" : code);
                    data.put("errorMsg", message == null ? "" : message);
                    OneMTSDKUnityBridge.nativeCallbackUnity(2200, data);
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onServerError(String code, String message) {
                    Map<String, Object> data = new HashMap<>(3);
                    data.put("isSuccess", false);
                    data.put("errorCode", code == null ? "" : code);
                    data.put("errorMsg", message == null ? "" : message);
                    OneMTSDKUnityBridge.nativeCallbackUnity(2200, data);
                }
            });
        } catch (Exception ex) {
            LogUtil.e(LogUtil.getStackTraceString(ex));
        }
        // The return is always null because the real answer arrives later through code 2200. If
        // the SDK call itself throws, the exception is only logged and no callback is sent.
        return null;
    }

    Object u3d_bindWithDiscord(JSONObject json) {
        String playerDisplayId = "";
        if (json != null) {
            // A null json or an absent key leaves playerDisplayId as the empty string, and that
            // empty value is still passed to the bind call.
            playerDisplayId = json.optString("playerDisplayId", "");
        }
        try {
            IxriZaSocial.bindWithDiscord(OneMTSDKUnityBridge.activity, playerDisplayId, new IxriZaSocial.OnDiscordBindCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(Bundle result) {
                    // A bind success reports only isBind. Unlike the status query, no bindState is
                    // included.
                    Map<String, Object> data = new HashMap<>(2);
                    boolean discordBound = result.getBoolean("discordBound", false);
                    data.put("isSuccess", true);
                    data.put("isBind", discordBound);
                    OneMTSDKUnityBridge.nativeCallbackUnity(2201, data);
                }

                @Override
                public void onFailed(String code, String message) {
                    Map<String, Object> data = new HashMap<>(3);
                    data.put("isSuccess", false);
                    data.put("errorCode", code == null ? "" : code);
                    data.put("errorMsg", message == null ? "" : message);
                    OneMTSDKUnityBridge.nativeCallbackUnity(2201, data);
                }

                @Override
                public void onComplete() {

                }

                @Override
                public void onServerError(String code, String message) {
                    Map<String, Object> data = new HashMap<>(3);
                    data.put("isSuccess", false);
                    data.put("errorCode", code == null ? "" : code);
                    data.put("errorMsg", message == null ? "" : message);
                    OneMTSDKUnityBridge.nativeCallbackUnity(2201, data);
                }
            });
        } catch (Exception ex) {
            LogUtil.e(LogUtil.getStackTraceString(ex));
        }
        return null;
    }

}
