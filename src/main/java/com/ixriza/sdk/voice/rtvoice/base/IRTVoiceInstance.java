package com.ixriza.sdk.voice.rtvoice.base;

import android.content.Context;

/**
 * A real-time voice engine as OneMTRTVoice drives it. Roles are 1 audience and 2 broadcaster;
 * channel modes 1 communication and 2 live broadcasting. Getters return a negative code on error.
 */
public interface IRTVoiceInstance {

    /** Creates the engine; reports its events, or onInitializeError, to the listener. */
    void init(Context context, OnRTVoiceEventListener listener);

    void joinChannel(String channelName, String userId);

    void leaveChannel(String channelName);

    void setClientRole(int role);

    void setChannelMode(int mode);

    void enableAudio();

    void disableAudio();

    /** Mutes or unmutes one remote user, or all of them when userId is null. */
    void muteRemote(String userId, boolean muted);

    /** Mutes or unmutes the local microphone's stream. */
    void muteLocal(boolean muted);

    void setSpeakerphone(boolean enabled);

    boolean isSpeakerphoneEnabled();

    void addPublishStreamUrl(String url);

    void removePublishStreamUrl(String url);

    void startAudioMixing(String filePath, int cycle);

    void stopAudioMixing();

    void pauseAudioMixing();

    void resumeAudioMixing();

    void adjustAudioMixingVolume(int volume);

    int getAudioMixingDuration();

    int getAudioMixingCurrentPosition();

    void setAudioMixingPosition(int position);

    void adjustRecordingSignalVolume(int volume);

    void adjustPlaybackSignalVolume(int volume);

    void setAudioProfile(int profile, int scenario);

    /** The info itself arrives through onRequestAudioFileInfo. */
    int getAudioFileInfo(String filePath);
}
