/*
 * Exposes avatar operations to Unity. Each u3d_ method reads its arguments from the JSON payload
 * and calls IxriZaAvatar. The callback-based methods report later through
 * OneMTSDKUnityBridge.nativeCallbackUnity, with a fixed id for each method and outcome. Only
 * u3d_getAvatarURLWithPath returns a real value; the other methods return null. Capture and pick
 * send their results through onSuccessHandler and onErrorHandler.
 */
package com.ixriza.sdk.unity.bridge;

import android.util.Log;

import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.media.MediaManager;
import com.ixriza.sdk.portrait.IxriZaAvatar;
import com.ixriza.sdk.portrait.callback.GetLatestAvatarInfoCallback;
import com.ixriza.sdk.portrait.callback.OnReportAvatarCallback;
import com.ixriza.sdk.portrait.callback.OnSubmitAvatarCallback;
import com.ixriza.sdk.portrait.entity.GetLatestAvatarInfoResp;
import com.ixriza.sdk.portrait.entity.SubmitAvatarResp;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class IxriZaAvatarBridge {
    Object u3d_initAvatar(JSONObject jsonObject) {
        try {
            // If cropSize is missing or not numeric, the exception is thrown before either init
            // runs and is only logged at debug level. If IxriZaAvatar.init throws, MediaManager is
            // also left uninitialized.
            int cropSize = jsonObject.getInt("cropSize");
            IxriZaAvatar.init(cropSize);
            MediaManager.init(cropSize);
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        return null;
    }

    Object u3d_captureAvatar() {
        // Runs on the activity held in OneMTSDKUnityBridge.activity. Upload progress goes to id
        // 1420 with no payload, success to 1407 and failure to 1408.
        IxriZaAvatar.captureAvatar(OneMTSDKUnityBridge.activity, new OnSubmitAvatarCallback() {
            @Override
            public void onUploading() {
                OneMTSDKUnityBridge.nativeCallbackUnity(1420, null);
            }

            @Override
            public void onSuccess(SubmitAvatarResp resp) {
                onSuccessHandler(1407,resp);
            }

            @Override
            public void onError(int errorCode) {
               onErrorHandler(1408,errorCode);
            }
        });
        return null;
    }
    Object u3d_pickAvatar() {
        // Same flow as u3d_captureAvatar, but it calls pickAvatar. It also sends progress to 1420,
        // and its results go to 1409 and 1410.
        IxriZaAvatar.pickAvatar(OneMTSDKUnityBridge.activity, new OnSubmitAvatarCallback() {
            @Override
            public void onUploading() {
                OneMTSDKUnityBridge.nativeCallbackUnity(1420, null);
            }

            @Override
            public void onSuccess(SubmitAvatarResp resp) {
                onSuccessHandler(1409,resp);
            }

            @Override
            public void onError(int errorCode) {
                onErrorHandler(1410,errorCode);
            }
        });
        return null;
    }
    Object u3d_reportAvatarWithURL(JSONObject jsonObject) {
        try {
            String url = jsonObject.getString("url");
           // Success and failure both go to id 1401. Unity tells them apart by resCode, which is 0
           // on success and otherwise the SDK error code. If the url key is missing, the stack
           // trace is logged and no callback is sent.
           IxriZaAvatar.reportAvatar(url, new OnReportAvatarCallback() {
                @Override
                public void onSuccess() {
                    Map hashMap =new HashMap(1);
                    hashMap.put("resCode",0);
                    OneMTSDKUnityBridge.nativeCallbackUnity(1401,hashMap);
                }

                @Override
                public void onError(int errorCode) {
                    Map hashMap =new HashMap(1);
                    hashMap.put("resCode",errorCode);
                    OneMTSDKUnityBridge.nativeCallbackUnity(1401,hashMap);
                }
            });
        } catch (Throwable ex) {
            LogUtil.e(Log.getStackTraceString(ex));
        }
        return null;
    }

    Object u3d_getLastestAvatarInfo(){
        // On success, the whole response is converted to a map by GsonUtil and sent to 1411. On
        // failure, only errorCode is sent, to 1412.
        IxriZaAvatar.getLatestAvatarInfo(new GetLatestAvatarInfoCallback() {
            @Override
            public void onSuccess(GetLatestAvatarInfoResp resp) {
                Map map = GsonUtil.parseToMap(resp);
                OneMTSDKUnityBridge.nativeCallbackUnity(1411,map);
            }

            @Override
            public void onError(int errorCode) {
                Map<String, Object> map = new HashMap(1);
                map.put("errorCode", errorCode);
                OneMTSDKUnityBridge.nativeCallbackUnity(1412,map);
            }
        });
        return null;
    }

    Object u3d_getAvatarURLWithPath(JSONObject jsonObject){
        // Synchronous. The value from getAvatarUrl goes straight back to Unity. If reading url or
        // the call throws, an empty string is returned instead.
        try {
            String url = jsonObject.getString("url");
           return IxriZaAvatar.getAvatarUrl(url);
        }catch (Throwable ex){
            LogUtil.e(Log.getStackTraceString(ex));
            return "";
        }
    }

    Object u3d_upload(JSONObject jsonObject){
        try {
            String url = jsonObject.getString("sandboxPath");
            // An empty sandboxPath returns at once, with no upload and no callback.
            if (url.isEmpty()) return null;
            IxriZaAvatar.uploadAvatar(OneMTSDKUnityBridge.activity, url, new OnSubmitAvatarCallback() {
                // Unlike capture and pick, upload progress is not forwarded to Unity. Success goes
                // to 1403 and failure to 1404.
                @Override
                public void onUploading() {

                }

                @Override
                public void onSuccess(SubmitAvatarResp resp) {
                    Map map = GsonUtil.parseToMap(resp);
                    OneMTSDKUnityBridge.nativeCallbackUnity(1403,map);
                }

                @Override
                public void onError(int errorCode) {
                    Map<String, Object> map = new HashMap(1);
                    map.put("errorCode", errorCode);
                    OneMTSDKUnityBridge.nativeCallbackUnity(1404,map);
                }
            });
        }catch (Throwable ex){
            LogUtil.e(Log.getStackTraceString(ex));
        }
        return null;
    }

    /**
     * Shared success path for capture and pick. GsonUtil turns the response fields into map
     * entries under the given id.
     */
    private void onSuccessHandler(int callBackId, SubmitAvatarResp resp){
        Map map = GsonUtil.parseToMap(resp);
        OneMTSDKUnityBridge.nativeCallbackUnity(callBackId,map);
    }

    /**
     * Shared error path that sends a one-entry map. For example, callback 1408 gets {errorCode:
     * 5}.
     */
    private void onErrorHandler(int callBackId, int errorCode){
        Map<String, Object> map = new HashMap(1);
        map.put("errorCode", errorCode);
        OneMTSDKUnityBridge.nativeCallbackUnity(callBackId,map);
    }
}
