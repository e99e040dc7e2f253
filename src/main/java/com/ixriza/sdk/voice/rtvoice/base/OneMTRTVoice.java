/*
 * Keeps one engine in a static field that init sets, and turns each game call into one call on it
 * through engine(), which throws until init has run. The game's names map onto the engine's: mute
 * and unmute become muteRemote, and openMic and closeMic become muteLocal with the flag inverted.
 * Media volume and the permission request go past the engine to AudioManager and IxriZaPermission,
 * so they work before init. Engine events go straight to the listener handed to init, not through
 * this class.
 */
package com.ixriza.sdk.voice.rtvoice.base;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

import com.ixriza.sdk.component.permission.OnPermissionResultListener;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.IxriZaPermission;

/**
 * Real-time voice: the game's calls on the one engine instance that init was given (channel,
 * roles, mutes, speaker, audio mixing, stream push), plus the device's media volume and the
 * microphone permission. A call before init throws IllegalStateException.
 */
public class OneMTRTVoice {

    /**
     * Shared by every static method; null until the first init.
     */
    private static IRTVoiceInstance instance;

    /** Each call replaces the instance in use. */
    public static void init(IRTVoiceInstance rtVoiceInstance, OnRTVoiceEventListener listener) {
        // Stored before the engine's own init runs, so a listener that calls back into this class
        // during that init already reaches the new engine; a null argument is stored and then
        // fails with NullPointerException on the next line.
        instance = rtVoiceInstance;
        rtVoiceInstance.init(IxriZaCore.getApplicationContext(), listener);
    }

    /**
     * The single guard for all engine-backed methods: each calls this first, so before init they
     * throw IllegalStateException rather than NullPointerException.
     */
    private static IRTVoiceInstance engine() {
        if (instance == null) {
            throw new IllegalStateException("OneMTRTVoice.init has not been called");
        }
        return instance;
    }

    public static void requestPermissions(Activity activity, OnPermissionResultListener listener) {
        IxriZaPermission.requestRecordAudioAndBluetoothConnectPermission(activity, listener);
    }

    public static void joinChannel(String channelName, String userId) {
        engine().joinChannel(channelName, userId);
    }

    public static void leaveChannel(String channelName) {
        engine().leaveChannel(channelName);
    }

    public static void setClientRole(int role) {
        engine().setClientRole(role);
    }

    public static void setChannelMode(int mode) {
        engine().setChannelMode(mode);
    }

    public static void enableAudio() {
        engine().enableAudio();
    }

    public static void disableAudio() {
        engine().disableAudio();
    }

    /** Stops hearing one user. */
    public static void mute(String userId) {
        // A null userId reaches muteRemote as null, which by the engine contract mutes everyone,
        // the same as mute().
        engine().muteRemote(userId, true);
    }

    public static void unmute(String userId) {
        engine().muteRemote(userId, false);
    }

    /** Stops hearing everyone in the channel. */
    public static void mute() {
        engine().muteRemote(null, true);
    }

    public static void unmute() {
        engine().muteRemote(null, false);
    }

    /**
     * muteLocal takes the muted flag, so opening the mic passes false and closing it passes true.
     */
    public static void openMic() {
        engine().muteLocal(false);
    }

    public static void closeMic() {
        engine().muteLocal(true);
    }

    public static boolean isSpeakerphoneEnabled() {
        return engine().isSpeakerphoneEnabled();
    }

    public static void openSpeakerphone() {
        engine().setSpeakerphone(true);
    }

    public static void closeSpeakerphone() {
        engine().setSpeakerphone(false);
    }

    /** The device's media (music stream) volume. */
    public static int getMediaVolume(Activity activity) {
        // Reads the device's current index for the music stream, in AudioManager's range 0 to
        // getStreamMaxVolume; the engine's own volumes are not touched.
        return audioManager(activity).getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    public static void setMediaVolume(Activity activity, int volume) {
        // Flags 0 shows no system volume UI and plays no sound.
        audioManager(activity).setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
    }

    private static AudioManager audioManager(Activity activity) {
        return (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
    }

    public static void addPublishStreamUrlForUniCast(String url) {
        engine().addPublishStreamUrl(url);
    }

    public static void removePublishStreamUrl(String url) {
        engine().removePublishStreamUrl(url);
    }

    public static void startAudioMixing(String filePath, int cycle) {
        engine().startAudioMixing(filePath, cycle);
    }

    public static void stopAudioMixing() {
        engine().stopAudioMixing();
    }

    public static void pauseAudioMixing() {
        engine().pauseAudioMixing();
    }

    public static void resumeAudioMixing() {
        engine().resumeAudioMixing();
    }

    public static void adjustAudioMixingVolume(int volume) {
        engine().adjustAudioMixingVolume(volume);
    }

    /**
     * A negative result is the engine's error code, not a length.
     */
    public static int getAudioMixingDuration() {
        return engine().getAudioMixingDuration();
    }

    public static int getAudioMixingCurrentPosition() {
        return engine().getAudioMixingCurrentPosition();
    }

    public static void setAudioMixingPosition(int position) {
        engine().setAudioMixingPosition(position);
    }

    public static void adjustRecordingSignalVolume(int volume) {
        engine().adjustRecordingSignalVolume(volume);
    }

    public static void adjustPlaybackSignalVolume(int volume) {
        engine().adjustPlaybackSignalVolume(volume);
    }

    public static void setAudioProfile(int profile, int scenario) {
        engine().setAudioProfile(profile, scenario);
    }

    /**
     * The return is only a status code; the path and duration arrive later through
     * onRequestAudioFileInfo on the listener given to init.
     */
    public static int getAudioFileInfo(String filePath) {
        return engine().getAudioFileInfo(filePath);
    }
}
