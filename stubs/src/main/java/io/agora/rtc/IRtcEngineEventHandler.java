/*
 * Stand-in for Agora's real-time voice SDK (io.agora.rtc 3.x, not served by Maven Central): the
 * event handler an app gives RtcEngine.create. Only the callbacks and types the SDK uses.
 */
package io.agora.rtc;

public abstract class IRtcEngineEventHandler {

    public static class RtcStats {
        public int totalDuration;
    }

    public static class AudioVolumeInfo {
        public int uid;
        public int volume;
    }

    public static class AudioFileInfo {
        public String filePath;
        public int durationMs;
    }

    public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
    }

    public void onLeaveChannel(RtcStats stats) {
    }

    public void onError(int err) {
    }

    public void onUserJoined(int uid, int elapsed) {
    }

    public void onUserOffline(int uid, int reason) {
    }

    public void onAudioVolumeIndication(AudioVolumeInfo[] speakers, int totalVolume) {
    }

    public void onRtmpStreamingStateChanged(String url, int state, int errCode) {
    }

    public void onAudioMixingStateChanged(int state, int reason) {
    }

    public void onRequestAudioFileInfo(AudioFileInfo info, int error) {
    }
}
