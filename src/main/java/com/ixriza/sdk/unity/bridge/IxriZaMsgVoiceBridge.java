/*
 * Bridges Unity calls to IxriZaMsgVoice for recording, uploading, downloading and playing voice
 * messages, reading their duration and managing their cache. Most outcomes arrive later through
 * listeners. Each is wrapped by sendMsgVoiceCallback as an action name plus a data map and sent to
 * Unity under code 900, while permission results use codes 901 and 902. Only stopCapture,
 * getVoiceDuration and stopPlayVoice return a value directly, and the other methods return null. A
 * missing JSON key makes getString or getJSONArray throw, and the catch blocks only log or drop
 * the exception, so Unity then receives no callback.
 */
package com.ixriza.sdk.unity.bridge;

import android.text.TextUtils;
import android.util.Log;

import com.ixriza.sdk.component.permission.OnPermissionResultListener;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.voice.msgvoice.MsgVoiceCallback;
import com.ixriza.sdk.voice.msgvoice.IxriZaMsgVoice;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class IxriZaMsgVoiceBridge {
    /**
     * One capture session reports three kinds of events: progress with decibel and timeInterval,
     * auto-stop with recordId and duration, and failure with an error code. Each progress event is
     * also written to logcat.
     */
    Object u3d_capture(){
        IxriZaMsgVoice.capture(new MsgVoiceCallback.OnCaptureListener() {
            @Override
            public void onProgress(float decibel, int timeInterval) {
                HashMap<String,Object> data = new HashMap<>();
                data.put("decibel",decibel);
                data.put("timeInterval",timeInterval);
                sendMsgVoiceCallback("CaptureProgress",data);
                Log.d("录音回调:",data.toString());
            }

            @Override
            public void onCaptureAutoStop(String recordId, int duration) {
                HashMap<String,Object> data = new HashMap<>();
                data.put("recordId",recordId);
                data.put("duration",duration);
                sendMsgVoiceCallback("CaptureAutoStop",data);
            }

            @Override
            public void onFailed(int errorCode) {
                HashMap<String,Object> data = new HashMap<>();
                data.put("code",errorCode);
                sendMsgVoiceCallback("CaptureFailed",data);
            }
        }
        );
        return null;
    }

    Object u3d_cancelCapture(){
        IxriZaMsgVoice.cancelCapture();
        return null;
    }

    /**
     * The SDK's return value is passed straight back to Unity, unlike the listener-based calls.
     */
    Object u3d_stopCapture(){
        return IxriZaMsgVoice.stopCapture();
    }

    /**
     * If localRecId is missing, getString throws and the exception is logged, so no
     * "UploadCompleted" reply is ever sent. The reply reports the success flag as "finished"
     * together with both identifiers.
     */
    Object u3d_uploadVoice(final JSONObject data){
        try {
            IxriZaMsgVoice.upload(data.getString("localRecId"), new MsgVoiceCallback.OnCompleteListener() {
                @Override
                public void onComplete(boolean isSuccess,String localRecId,String remoteRecId) {
                    HashMap<String,Object> result = new HashMap<>();
                    result.put("finished",isSuccess);
                    result.put("localIdentifier",localRecId);
                    result.put("remoteIdentifier",remoteRecId);
                    sendMsgVoiceCallback("UploadCompleted", result);
                }
            });
        }catch (Exception e){
            LogUtil.e(Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * This mirrors upload but keys on remoteRecId, and sends the same reply shape under
     * "DownloadCompleted".
     */
    Object u3d_downloadVoice(final JSONObject data){
        try {
            IxriZaMsgVoice.download(data.getString("remoteRecId"), new MsgVoiceCallback.OnCompleteListener() {
                @Override
                public void onComplete(boolean isSuccess,String localRecId,String remoteRecId) {
                    HashMap<String,Object> result = new HashMap<>();
                    result.put("finished",isSuccess);
                    result.put("localIdentifier",localRecId);
                    result.put("remoteIdentifier",remoteRecId);
                    sendMsgVoiceCallback("DownloadCompleted", result);
                }
            });
        }catch (Exception e){
            LogUtil.e(Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Only progress events are reported, under "PlayOrStopProgress". A missing localRecId is
     * logged, and playback is not started.
     */
    Object u3d_playOrStopVoice(final JSONObject data){
        try {
            IxriZaMsgVoice.playOrStop(data.getString("localRecId"), new MsgVoiceCallback.OnProgressListener() {
                @Override
                public void onProgress(float decibel, int timeInterval) {
                    HashMap<String, Object> result = new HashMap<>();
                    result.put("decibel", decibel);
                    result.put("timeInterval", timeInterval);
                    sendMsgVoiceCallback("PlayOrStopProgress", result);
                }
            });
        }catch (Exception e){
            LogUtil.e(Log.getStackTraceString(e));
        }
        return null;
    }

    Object u3d_stopPlayVoice(){
        IxriZaMsgVoice.stopPlay();
        return 0;
    }

    /**
     * Returns 0 when localRecId is missing or getDuration throws, so Unity cannot tell a failure
     * from a zero-length record.
     */
    Object u3d_getVoiceDuration(final JSONObject data){
        try {
            return IxriZaMsgVoice.getDuration(data.getString("localRecId"));
        }catch (Exception e){
            return 0;
        }
    }

    /**
     * Empty strings are dropped before cleaning, so ["a", "", "b"] cleans a and b. If the array is
     * missing or empty, the exception or the length check skips cleaning and no
     * "CleanCacheCompleted" is sent.
     */
    Object u3d_cleanMsgVoiceCache(final JSONObject data){
        try {
            JSONArray param = data.getJSONArray("localRecIds");
            if (param != null && param.length() > 0) {
                List<String> localRecIds = new ArrayList<>();
                for (int i = 0; i < param.length(); i++) {
                    String str = (String) param.opt(i);
                    if (!TextUtils.isEmpty(str)) {
                        localRecIds.add(str);
                    }
                }

                IxriZaMsgVoice.cleanRecordsCache(localRecIds, new MsgVoiceCallback.OnCleanCacheListener() {
                    @Override
                    public void onComplete(boolean isSuccess) {
                        HashMap<String, Object> result = new HashMap<>();
                        result.put("isSuccess", isSuccess);
                        sendMsgVoiceCallback("CleanCacheCompleted", result);
                    }
                });
            }
        }catch (Exception e){
        }
        return null;
    }

    Object u3d_cleanAllMsgVoiceCache(){
        try {
            IxriZaMsgVoice.cleanAllRecords(new MsgVoiceCallback.OnCleanCacheListener() {
                @Override
                public void onComplete(boolean isSuccess) {
                    HashMap<String,Object> result = new HashMap<>();
                    result.put("isSuccess",isSuccess);
                    sendMsgVoiceCallback("CleanAllCacheCompleted",result);
                }
            });
        }catch (Exception e){
        }
        return null;
    }

    Object u3d_getAllMsgVoiceCache(){
        try {
            IxriZaMsgVoice.getRecordsCacheSize(new MsgVoiceCallback.OnGetCacheSizeListener() {
                @Override
                public void onComplete(long size) {
                    HashMap<String, Object> result = new HashMap<>();
                    result.put("cacheSize", size);
                    sendMsgVoiceCallback("GetAllCacheCompleted", result);
                }
            });
        }catch (Exception e){
        }
        return null;
    }

    /**
     * Every voice event sent to Unity shares this envelope, {"action": name, "data": map}, under
     * code 900.
     */
    private void sendMsgVoiceCallback(String action,HashMap data){
        HashMap<String,Object> result = new HashMap<>();
        result.put("action",action);
        result.put("data",data);
        OneMTSDKUnityBridge.nativeCallbackUnity(900, result);
    }

    /**
     * A grant sends code 901 with an empty map. A denial sends code 902 with the denied permission
     * list under "result".
     */
    Object u3d_requestMsgVoicePermission() {
        IxriZaMsgVoice.requestPermission(new OnPermissionResultListener() {
            @Override
            public void onGranted() {
                OneMTSDKUnityBridge.nativeCallbackUnity(901, new HashMap());
            }

            @Override
            public void onDenied(List<String> permissions) {
                HashMap<String, Object> result = new HashMap<>(2);
                result.put("result", permissions);
                OneMTSDKUnityBridge.nativeCallbackUnity(902, result);
            }
        });
        return null;
    }

}
