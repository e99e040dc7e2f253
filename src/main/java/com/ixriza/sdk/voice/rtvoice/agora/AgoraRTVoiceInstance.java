/*
 * Puts Agora's RtcEngine behind IRTVoiceInstance. init creates the engine with an event handler
 * that turns each Agora callback into a listener call, with numeric uids given as strings. Most
 * control methods pass the engine's return code to check, which sends refused calls to the
 * listener's onError. The getters and getAudioFileInfo return the engine's value directly.
 * setAudioVolumeIndicationInterval has to be called before init, because the interval is only
 * applied once, right after the engine is created.
 */
package com.ixriza.sdk.voice.rtvoice.agora;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.voice.rtvoice.base.IRTVoiceInstance;
import com.ixriza.sdk.voice.rtvoice.base.OnRTVoiceEventListener;

import io.agora.rtc.Constants;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * Real-time voice on Agora's RTC engine. The Agora app id is the application's meta-data
 * "agora_app_id". User ids are Agora's numeric uids, passed as strings. Volume indications are
 * asked for at the interval set before init.
 */
public class AgoraRTVoiceInstance implements IRTVoiceInstance {

    /**
     * Package-visible name of the manifest meta-data entry that appId reads.
     */
    static final String META_APP_ID = "agora_app_id";
    /**
     * A fixed smoothing value, passed unchanged as the second argument of
     * enableAudioVolumeIndication.
     */
    private static final int VOLUME_INDICATION_SMOOTH = 3;

    private RtcEngine engine;
    private OnRTVoiceEventListener listener;
    /**
     * Stays 0 unless the setter runs before init; it is read only in init.
     */
    private int audioVolumeIndicationInterval;

    public static AgoraRTVoiceInstance createInstance() {
        return new AgoraRTVoiceInstance();
    }

    public void setAudioVolumeIndicationInterval(int interval) {
        audioVolumeIndicationInterval = interval;
    }

    @Override
    public void init(Context context, OnRTVoiceEventListener listener) {
        // check reports through this field, while the event handler below uses the init parameter
        // it captures; both refer to the same listener.
        this.listener = listener;
        try {
            // appId returns null when the application has no meta-data bundle. Its
            // NameNotFoundException, like any exception from create, is caught below and reported
            // as an initialization error.
            engine = RtcEngine.create(context, appId(context), new IRtcEngineEventHandler() {
                @Override
                public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
                    listener.onJoinChannelSuccess(channel, String.valueOf(uid));
                }

                @Override
                public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
                    listener.onRejoinChannelSuccess(channel, String.valueOf(uid));
                }

                @Override
                public void onLeaveChannel(RtcStats stats) {
                    listener.onLeaveChannel();
                }

                @Override
                public void onError(int err) {
                    listener.onError(RtcEngine.getErrorDescription(err));
                }

                @Override
                public void onUserJoined(int uid, int elapsed) {
                    listener.onUserJoined(String.valueOf(uid));
                }

                @Override
                public void onUserOffline(int uid, int reason) {
                    listener.onUserOffline(String.valueOf(uid));
                }

                @Override
                public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
                    // The two arrays run in parallel, so index i holds one speaker's uid and that
                    // speaker's volume; an empty speakers array gives two empty arrays.
                    String[] uids = new String[speakers.length];
                    int[] volumes = new int[speakers.length];
                    for (int i = 0; i < speakers.length; i++) {
                        uids[i] = String.valueOf(speakers[i].uid);
                        volumes[i] = speakers[i].volume;
                    }
                    listener.onActiveSpeaker(uids, volumes);
                }

                @Override
                public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
                    listener.onRtmpStreamingStateChanged(state, errCode);
                }

                @Override
                public void onAudioMixingStateChanged(int state, int reason) {
                    listener.onAudioMixingStateChanged(state, reason);
                }

                @Override
                public void onRequestAudioFileInfo(AudioFileInfo info, int error) {
                    // A null info reaches the listener as a null map. Otherwise the map has
                    // exactly two entries, filePath and duration, with the duration taken from
                    // durationMs.
                    Map<String, Object> fileInfo = null;
                    if (info != null) {
                        fileInfo = new HashMap<>(2);
                        fileInfo.put("filePath", info.filePath);
                        fileInfo.put("duration", info.durationMs);
                    }
                    listener.onRequestAudioFileInfo(fileInfo, error);
                }
            });
        } catch (Exception e) {
            IxriZaLogger.logError("voice", e);
            // Clearing the engine and returning skips the volume-indication setup, which needs a
            // created engine.
            engine = null;
            listener.onInitializeError();
            return;
        }
        // Runs only after create succeeded, with the interval as it stood when init was called.
        engine.enableAudioVolumeIndication(audioVolumeIndicationInterval, VOLUME_INDICATION_SMOOTH, false);
    }

    private static String appId(Context context) throws PackageManager.NameNotFoundException {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        Bundle metaData = info.metaData;
        return metaData == null ? null : metaData.getString(META_APP_ID);
    }

    /** A refused call is told to the listener as an error. */
    private void check(int result) {
        // A negative result -N is looked up as error code N, so the listener gets the same kind of
        // description as an engine-reported error. Zero and positive results are not reported.
        if (result < 0) {
            listener.onError(RtcEngine.getErrorDescription(-result));
        }
    }

    @Override
    public void joinChannel(String channelName, String userId) {
        // The user id must parse as an int. A non-numeric id, or one outside the int range, throws
        // NumberFormatException before the engine is called, and nothing here catches it.
        check(engine.joinChannel(null, channelName, "", Integer.parseInt(userId)));
    }

    @Override
    public void leaveChannel(String channelName) {
        // The engine is in one channel at a time, so the name is not needed to leave it.
        check(engine.leaveChannel());
    }

    @Override
    public void setClientRole(int role) {
        // Role 1 selects audience; every other value selects broadcaster.
        check(engine.setClientRole(role == 1 ? Constants.CLIENT_ROLE_AUDIENCE : Constants.CLIENT_ROLE_BROADCASTER));
    }

    @Override
    public void setChannelMode(int mode) {
        // Mode 1 selects the communication profile; every other value selects live broadcasting.
        check(engine.setChannelProfile(mode == 1 ? Constants.CHANNEL_PROFILE_COMMUNICATION
                : Constants.CHANNEL_PROFILE_LIVE_BROADCASTING));
    }

    @Override
    public void enableAudio() {
        check(engine.enableAudio());
    }

    @Override
    public void disableAudio() {
        check(engine.disableAudio());
    }

    @Override
    public void muteRemote(String userId, boolean muted) {
        // A null user id mutes or unmutes every remote stream at once; any other id must parse as
        // an int, as in joinChannel.
        check(userId == null ? engine.muteAllRemoteAudioStreams(muted)
                : engine.muteRemoteAudioStream(Integer.parseInt(userId), muted));
    }

    @Override
    public void muteLocal(boolean muted) {
        check(engine.muteLocalAudioStream(muted));
    }

    @Override
    public void setSpeakerphone(boolean enabled) {
        check(engine.setEnableSpeakerphone(enabled));
    }

    @Override
    public boolean isSpeakerphoneEnabled() {
        // Returned directly without check, as are the two mixing getters and getAudioFileInfo
        // below, so a negative engine result reaches the caller rather than the listener.
        return engine.isSpeakerphoneEnabled();
    }

    @Override
    public void addPublishStreamUrl(String url) {
        // Uni-cast: the stream is pushed as it is, without transcoding.
        check(engine.addPublishStreamUrl(url, false));
    }

    @Override
    public void removePublishStreamUrl(String url) {
        check(engine.removePublishStreamUrl(url));
    }

    @Override
    public void startAudioMixing(String filePath, int cycle) {
        // Mixed into what the others hear, beside the microphone.
        check(engine.startAudioMixing(filePath, false, false, cycle));
    }

    @Override
    public void stopAudioMixing() {
        check(engine.stopAudioMixing());
    }

    @Override
    public void pauseAudioMixing() {
        check(engine.pauseAudioMixing());
    }

    @Override
    public void resumeAudioMixing() {
        check(engine.resumeAudioMixing());
    }

    @Override
    public void adjustAudioMixingVolume(int volume) {
        check(engine.adjustAudioMixingVolume(volume));
    }

    @Override
    public int getAudioMixingDuration() {
        return engine.getAudioMixingDuration();
    }

    @Override
    public int getAudioMixingCurrentPosition() {
        return engine.getAudioMixingCurrentPosition();
    }

    @Override
    public void setAudioMixingPosition(int position) {
        check(engine.setAudioMixingPosition(position));
    }

    @Override
    public void adjustRecordingSignalVolume(int volume) {
        check(engine.adjustRecordingSignalVolume(volume));
    }

    @Override
    public void adjustPlaybackSignalVolume(int volume) {
        check(engine.adjustPlaybackSignalVolume(volume));
    }

    @Override
    public void setAudioProfile(int profile, int scenario) {
        // Both values are passed through unchanged, so callers must supply the engine's own
        // profile and scenario constants.
        check(engine.setAudioProfile(profile, scenario));
    }

    @Override
    public int getAudioFileInfo(String filePath) {
        return engine.getAudioFileInfo(filePath);
    }
}
