/*
 * Exposes a real-time voice engine to Unity. Each u3d_ method is found by name and invoked by
 * reflection from OneMTSDKUnityBridge.UnityNativeMethod, which makes a fresh instance of this
 * class for every call. That caller passes the JSON argument object when the request has one and
 * returns the method's result in its reply. u3d_initVoiceSDK builds the engine instance and
 * registers the listener that turns engine events into asynchronous messages. All those events go
 * through sendRTVoiceCallback under the single code OneMTSDKCallback.RTVoice.RTVoiceCallback, told
 * apart by an "action" string.
 */
package com.ixriza.sdk.unity.bridge;

import android.util.Log;

import com.ixriza.sdk.component.permission.OnPermissionResultListener;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.voice.rtvoice.agora.AgoraRTVoiceInstance;
import com.ixriza.sdk.voice.rtvoice.base.OnRTVoiceEventListener;
import com.ixriza.sdk.voice.rtvoice.base.OneMTRTVoice;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OneMTRTVoiceBridge {
    /**
     * Static because every reflective call runs on a new instance. It is read only inside
     * initVoice, so a value set through u3d_setAudioVolumeIndicationInterval after initialisation
     * never reaches the instance already created.
     */
    private static int mAudioVolumeIndicationInterval = 500;

    private static final int ERROR_CODE_PERMISSION_DENIED = -1;
    private static final String ERROR_MESSAGE_PERMISSION_DENIED = "permissionDenied";

    /**
     * Both error paths report under the same "onError" action. Unity can tell an initialisation
     * failure (-2, fixed message) from an engine-reported error (-3, the engine's own message)
     * only by errorCode.
     */
    private static final int ERROR_CODE_INITIALIZE_ERROR = -2;
    private static final String ERROR_MESSAGE_INITIALIZE_ERROR = "InitializeError";

    private static final int ERROR_CODE_OTHER = -3;


    /**
     * Wraps an event as {"action", "data"} and sends it with code 1000. nativeCallbackUnity then
     * nests it under "method_params", so user "7" joining reaches Unity as
     * {"method_name":1000,"method_params":{"action":"userJoinChannel","data":{"uid":"7"}}}, with
     * key order following the maps.
     */
    private void sendRTVoiceCallback(String action, HashMap data) {
        HashMap msg = new HashMap(2);
        msg.put("action", action);
        msg.put("data", data);
        OneMTSDKUnityBridge.nativeCallbackUnity(OneMTSDKCallback.RTVoice.RTVoiceCallback, msg);
    }

    /**
     * Takes no parameters, so the bridge calls it only when the request has no method_params.
     * Calling it again repeats createInstance and OneMTRTVoice.init.
     */
    Object u3d_initVoiceSDK() {
        OneMTRTVoiceBridge.this.initVoice();
        return null;
    }

    private void initVoice() {
        AgoraRTVoiceInstance instance = AgoraRTVoiceInstance.createInstance();
        // Set before init, so the interval in effect now is already on the instance when it is
        // handed over.
        instance.setAudioVolumeIndicationInterval(mAudioVolumeIndicationInterval);
        // Every listener method builds a new map per event, so nothing is shared between
        // callbacks. The action string is the only field that names the event type.
        OneMTRTVoice.init(instance, new OnRTVoiceEventListener() {
            @Override
            public void onInitializeError() {
                HashMap data = new HashMap(2);
                data.put("errorMsg", ERROR_MESSAGE_INITIALIZE_ERROR);
                data.put("errorCode", ERROR_CODE_INITIALIZE_ERROR);
                sendRTVoiceCallback("onError", data);
            }

            @Override
            public void onJoinChannelSuccess(String channel, String uid) {
                HashMap data = new HashMap(2);
                data.put("channel", channel);
                data.put("uid", uid);
                sendRTVoiceCallback("joinChannel", data);
            }

            @Override
            public void onRejoinChannelSuccess(String channel, String uid) {
                HashMap data = new HashMap(2);
                data.put("channel", channel);
                data.put("uid", uid);
                sendRTVoiceCallback("rejoinChannel", data);
            }

            @Override
            public void onError(String errorMsg) {
                HashMap data = new HashMap(2);
                data.put("errorMsg", errorMsg);
                data.put("errorCode", ERROR_CODE_OTHER);
                sendRTVoiceCallback("onError", data);
            }

            @Override
            public void onLeaveChannel() {
                // Leaving still sends an empty map, so Unity receives "data":{} rather than no
                // data key.
                HashMap data = new HashMap(1);
                sendRTVoiceCallback("leaveChannel", data);
            }

            @Override
            public void onUserJoined(String uid) {
                HashMap data = new HashMap(1);
                data.put("uid", uid);
                sendRTVoiceCallback("userJoinChannel", data);
            }

            @Override
            public void onUserOffline(String uid) {
                HashMap data = new HashMap(1);
                data.put("uid", uid);
                sendRTVoiceCallback("userLeaveChannel", data);
            }

            @Override
            public void onActiveSpeaker(String[] uid, int[] volume) {
                // Both arrays are passed on as given and Gson writes them as two JSON arrays.
                // Entries pair up by index only as the engine supplies them.
                HashMap data = new HashMap(2);
                data.put("userIds", uid);
                data.put("volumes", volume);
                sendRTVoiceCallback("activeSpeaker", data);
            }

            @Override
            public void onRtmpStreamingStateChanged(int state, int errorCode) {
                HashMap data = new HashMap(2);
                data.put("state", state);
                data.put("errorCode", errorCode);
                sendRTVoiceCallback("rtmpStreamingStateChanged", data);
                LogUtil.e("rtmpStreamingStateChanged");
            }

            @Override
            public void onAudioMixingStateChanged(int state, int errorCode) {
                HashMap data = new HashMap(2);
                data.put("state", state);
                data.put("errorCode", errorCode);
                sendRTVoiceCallback("audioMixingStateChanged", data);
            }

            @Override
            public void onRequestAudioFileInfo(Map<String, Object> fileInfo, int errorCode) {
                HashMap data = new HashMap(2);
                data.put("errorCode", errorCode);
                // The file info sits under a nested "data" key, so Unity finds it at
                // method_params.data.data, with errorCode beside it.
                data.put("data", fileInfo);
                sendRTVoiceCallback("requestAudioFileInfo", data);
            }
        });
    }

    /**
     * If "interval" is missing or not an integer, the error is logged and the old value is kept.
     * Returning null leaves the reply with only the code.
     */
    Object u3d_setAudioVolumeIndicationInterval(JSONObject jsonObject) {
        try {
            mAudioVolumeIndicationInterval = jsonObject.getInt("interval");
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * If reading "channelName" or "userId" throws, the exception is logged and joinChannel is not
     * called. The reply still reports Success because nothing escapes this method. The join result
     * arrives later as a "joinChannel" or "onError" event.
     */
    Object u3d_joinChannel(JSONObject jsonObject) {
        try {
            String channelName = jsonObject.getString("channelName");
            String userId = jsonObject.getString("userId");
            OneMTRTVoice.joinChannel(channelName, userId);
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return null;
    }

    Object u3d_leaveChannel(JSONObject jsonObject) {
        try {
            String channelName = jsonObject.getString("channelName");
            OneMTRTVoice.leaveChannel(channelName);
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * The two role setters and the two channel-mode setters differ only in the fixed integer
     * passed to OneMTRTVoice. What each number selects is decided there.
     */
    Object u3d_setAudienceClientRole() {
        OneMTRTVoice.setClientRole(1);
        return null;
    }

    Object u3d_setBroadcasterClientRole() {
        OneMTRTVoice.setClientRole(2);
        return null;
    }

    Object u3d_setChannelCommuniactionMode() {
        OneMTRTVoice.setChannelMode(1);
        return null;
    }

    Object u3d_setChannelLiveBroadcastingMode() {
        OneMTRTVoice.setChannelMode(2);
        return null;
    }

    Object u3d_enableAudio() {
        OneMTRTVoice.enableAudio();
        return null;
    }

    Object u3d_disableAudio() {
        OneMTRTVoice.disableAudio();
        return null;
    }

    Object u3d_muteUser(JSONObject jsonObject) {
        try {
            String userId = jsonObject.getString("userId");
            OneMTRTVoice.mute(userId);
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return null;
    }

    Object u3d_unmuteUser(JSONObject jsonObject) {
        try {
            String userId = jsonObject.getString("userId");
            OneMTRTVoice.unmute(userId);
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Changes nothing. It returns OneMTRTVoice.isSpeakerphoneEnabled(), which the bridge places
     * under "result" in the reply.
     */
    Object u3d_enableLoudspeakerPlay() {
        return OneMTRTVoice.isSpeakerphoneEnabled();
    }

    Object u3d_openLoudspeaker() {
        OneMTRTVoice.openSpeakerphone();
        return null;
    }

    Object u3d_closeLoudspeaker() {
        OneMTRTVoice.closeSpeakerphone();
        return null;
    }

    Object u3d_openMic() {
        OneMTRTVoice.openMic();
        return null;
    }

    Object u3d_closeMic() {
        OneMTRTVoice.closeMic();
        return null;
    }

    Object u3d_mute() {
        OneMTRTVoice.mute();
        return null;
    }

    Object u3d_unmute() {
        OneMTRTVoice.unmute();
        return null;
    }

    /**
     * Reads the shared static OneMTSDKUnityBridge.activity at call time. The volume it gets back
     * becomes the reply's "result".
     */
    Object u3d_getMediaVolume() {
        return OneMTRTVoice.getMediaVolume(OneMTSDKUnityBridge.activity);
    }

    Object u3d_setMediaVolume(JSONObject jsonObject) {
        try {
            int volume = jsonObject.getInt("volume");
            OneMTRTVoice.setMediaVolume(OneMTSDKUnityBridge.activity, volume);
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return null;
    }

    Object u3d_addPublishStreamUrlForUniCast(JSONObject jsonObject) {
        try {
            String url = jsonObject.getString("streamUrl");
            OneMTRTVoice.addPublishStreamUrlForUniCast(url);
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return null;
    }

    Object u3d_removePublishStreamUrl(JSONObject jsonObject) {
        try {
            String url = jsonObject.getString("streamUrl");
            OneMTRTVoice.removePublishStreamUrl(url);
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return null;
    }

    Object u3d_startAudioMixing(JSONObject jsonObject) {
        try {
            String filePath = jsonObject.getString("filePath");
            int cycle = jsonObject.getInt("cycle");
            OneMTRTVoice.startAudioMixing(filePath, cycle);
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Catching Exception here means an engine failure is only logged, and the reply still reports
     * Success. The pause and resume calls below behave the same way.
     */
    Object u3d_stopAudioMixing() {
        try {
            OneMTRTVoice.stopAudioMixing();
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return null;
    }

    Object u3d_pauseAudioMixing() {
        try {
            OneMTRTVoice.pauseAudioMixing();
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return null;
    }

    Object u3d_resumeAudioMixing() {
        try {
            OneMTRTVoice.resumeAudioMixing();
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Catches only JSONException, so a runtime exception from the engine escapes and reaches
     * Method.invoke as an InvocationTargetException. The bridge then replies with the Fail code.
     * The position, recording, playback and profile setters below work the same way.
     */
    Object u3d_adjustAudioMixingVolume(JSONObject jsonObject) {
        try {
            int volume = jsonObject.getInt("volume");
            OneMTRTVoice.adjustAudioMixingVolume(volume);
        } catch (JSONException e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return null;
    }

    /**
     * Any exception yields null, so the reply carries the code but no "result" key. The
     * current-position getter below does the same.
     */
    Object u3d_getAudioMixingDuration() {
        try {
            return OneMTRTVoice.getAudioMixingDuration();
        } catch (Exception e) {
            return null;
        }
    }

    Object u3d_getAudioMixingCurrentPosition() {
        try {
            return OneMTRTVoice.getAudioMixingCurrentPosition();
        } catch (Exception e) {
            return null;
        }
    }

    Object u3d_setAudioMixingPosition(JSONObject jsonObject) {
        try {
            int position = jsonObject.getInt("position");
            OneMTRTVoice.setAudioMixingPosition(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    Object u3d_adjustRecordingSignalVolume(JSONObject jsonObject) {
        try {
            int volume = jsonObject.getInt("volume");
            OneMTRTVoice.adjustRecordingSignalVolume(volume);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    Object u3d_adjustPlaybackSignalVolume(JSONObject jsonObject) {
        try {
            int volume = jsonObject.getInt("volume");
            OneMTRTVoice.adjustPlaybackSignalVolume(volume);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    Object u3d_setAudioProfile(JSONObject jsonObject) {
        try {
            int profile = jsonObject.getInt("profile");
            int scenario = jsonObject.getInt("scenario");
            OneMTRTVoice.setAudioProfile(profile, scenario);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns at once. The outcome arrives later as a separate message outside the RTVoiceCallback
     * channel: code 1001 with an empty map when granted, or code 1002 with {"result": list} when
     * denied.
     */
    Object u3d_requestPermission() {
        OneMTRTVoice.requestPermissions(OneMTSDKUnityBridge.activity, new OnPermissionResultListener() {
            @Override
            public void onGranted() {
                OneMTSDKUnityBridge.nativeCallbackUnity(OneMTSDKCallback.RTVoice.onPermissonGranted, new HashMap());
            }

            @Override
            public void onDenied(List<String> result) {
                HashMap callbackData = new HashMap(2);
                callbackData.put("result", result);
                OneMTSDKUnityBridge.nativeCallbackUnity(OneMTSDKCallback.RTVoice.onPermissonDenied, callbackData);
            }
        });
        return null;
    }

    /**
     * Returns the engine's file info synchronously as the reply's result. If "filePath" is missing
     * or the call throws, it logs and falls through to return null.
     */
    Object u3d_getAudioFileInfo(JSONObject jsonObject) {
        try {
            String filePath = jsonObject.getString("filePath");
            return OneMTRTVoice.getAudioFileInfo(filePath);
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return null;
    }
}
