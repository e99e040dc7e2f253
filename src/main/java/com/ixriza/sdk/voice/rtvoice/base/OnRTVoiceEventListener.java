package com.ixriza.sdk.voice.rtvoice.base;

import java.util.Map;

/**
 * Events of the real-time voice engine, with user ids as strings. They may arrive on the engine's
 * own thread.
 */
public interface OnRTVoiceEventListener {

    /** The engine could not be created. */
    void onInitializeError();

    void onJoinChannelSuccess(String channel, String uid);

    void onRejoinChannelSuccess(String channel, String uid);

    void onError(String errorMsg);

    void onLeaveChannel();

    void onUserJoined(String uid);

    void onUserOffline(String uid);

    /** Speakers and their volumes, paired by index. */
    void onActiveSpeaker(String[] uid, int[] volume);

    void onRtmpStreamingStateChanged(int state, int errorCode);

    void onAudioMixingStateChanged(int state, int errorCode);

    /** fileInfo holds "filePath" and "duration" (ms); it is null when errorCode is not 0. */
    void onRequestAudioFileInfo(Map<String, Object> fileInfo, int errorCode);
}
