/*
 * Stand-in for Agora's real-time voice SDK (io.agora.rtc 3.x, not served by Maven Central): the
 * engine. It carries no audio: it keeps the state the calls set (channel, role, mutes, speaker,
 * volumes, mixing, push URLs) and reports joins, leaves, mixing, streaming and file info back
 * through the handler on its own thread, as the real engine does. Members the SDK calls only.
 */
package io.agora.rtc;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RtcEngine {

    private final IRtcEngineEventHandler handler;
    private final ExecutorService events = Executors.newSingleThreadExecutor();
    private final Set<Integer> mutedRemote = new HashSet<>();
    private final Set<String> publishUrls = new HashSet<>();
    private int channelProfile = Constants.CHANNEL_PROFILE_COMMUNICATION;
    private int clientRole = Constants.CLIENT_ROLE_BROADCASTER;
    private boolean audioEnabled = true;
    private boolean localMuted;
    private boolean allRemoteMuted;
    private boolean speakerphone;
    private int volumeIndicationInterval;
    private int recordingVolume = 100;
    private int playbackVolume = 100;
    private int audioProfile;
    private int audioScenario;
    private String channel;
    private long joinedAt;
    private String mixingFile;
    private int mixingDurationMs;
    private int mixingVolume = 100;
    private int mixingPositionMs;
    private long mixingResumedAt = -1;

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || handler == null) {
            throw new Exception("Failed to initialize Agora Rtc Engine");
        }
        return new RtcEngine(handler);
    }

    /**
     * Returns only "error " followed by the code, such as "error 17", where Agora's engine returns
     * a readable description of the error.
     */
    public static String getErrorDescription(int error) {
        return "error " + error;
    }

    public synchronized int setChannelProfile(int profile) {
        if (channel != null) {
            return -Constants.ERR_REFUSED;
        }
        channelProfile = profile;
        return Constants.ERR_OK;
    }

    public synchronized int setClientRole(int role) {
        clientRole = role;
        return Constants.ERR_OK;
    }

    public synchronized int enableAudio() {
        audioEnabled = true;
        return Constants.ERR_OK;
    }

    public synchronized int disableAudio() {
        audioEnabled = false;
        return Constants.ERR_OK;
    }

    /** An optionalUid of 0 lets the engine pick one. */
    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channel != null) {
            return -Constants.ERR_JOIN_CHANNEL_REJECTED;
        }
        if (channelName == null || channelName.isEmpty()) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        channel = channelName;
        joinedAt = System.currentTimeMillis();
        int uid = optionalUid != 0 ? optionalUid : (int) (Math.random() * Integer.MAX_VALUE) + 1;
        // The token and optionalInfo are ignored, and the join always succeeds at once with
        // elapsed 0, while Agora's engine connects to its servers and can report failure through
        // onError. No remote user ever joins, so onUserJoined and onUserOffline never arrive.
        events.execute(() -> handler.onJoinChannelSuccess(channelName, uid, 0));
        return Constants.ERR_OK;
    }

    public synchronized int leaveChannel() {
        if (channel == null) {
            return Constants.ERR_OK;
        }
        IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
        stats.totalDuration = (int) ((System.currentTimeMillis() - joinedAt) / 1000);
        channel = null;
        publishUrls.clear();
        events.execute(() -> handler.onLeaveChannel(stats));
        return Constants.ERR_OK;
    }

    public synchronized int muteRemoteAudioStream(int uid, boolean muted) {
        if (muted) {
            mutedRemote.add(uid);
        } else {
            mutedRemote.remove(uid);
        }
        return Constants.ERR_OK;
    }

    public synchronized int muteAllRemoteAudioStreams(boolean muted) {
        allRemoteMuted = muted;
        return Constants.ERR_OK;
    }

    public synchronized int muteLocalAudioStream(boolean muted) {
        localMuted = muted;
        return Constants.ERR_OK;
    }

    public synchronized int setEnableSpeakerphone(boolean enabled) {
        speakerphone = enabled;
        return Constants.ERR_OK;
    }

    public synchronized boolean isSpeakerphoneEnabled() {
        return speakerphone;
    }

    /**
     * The interval is only stored and onAudioVolumeIndication is never called, whereas Agora's
     * engine reports speaker volumes at each interval when it is above 0.
     */
    public synchronized int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        volumeIndicationInterval = interval;
        return Constants.ERR_OK;
    }

    /** Pushing needs a broadcaster in a live channel. */
    public synchronized int addPublishStreamUrl(String url, boolean transcodingEnabled) {
        if (url == null || url.isEmpty()) {
            return -Constants.ERR_INVALID_ARGUMENT;
        }
        boolean canPush = channel != null && channelProfile == Constants.CHANNEL_PROFILE_LIVE_BROADCASTING
                && clientRole == Constants.CLIENT_ROLE_BROADCASTER;
        if (canPush) {
            publishUrls.add(url);
        }
        // Success goes straight to RUNNING with nothing pushed, skipping the CONNECTING state that
        // Agora's engine reports first.
        int state = canPush ? Constants.RTMP_STREAM_PUBLISH_STATE_RUNNING : Constants.RTMP_STREAM_PUBLISH_STATE_FAILURE;
        int error = canPush ? Constants.RTMP_STREAM_PUBLISH_ERROR_OK : Constants.RTMP_STREAM_PUBLISH_ERROR_INVALID_ARGUMENT;
        events.execute(() -> handler.onRtmpStreamingStateChanged(url, state, error));
        return Constants.ERR_OK;
    }

    public synchronized int removePublishStreamUrl(String url) {
        if (publishUrls.remove(url)) {
            events.execute(() -> handler.onRtmpStreamingStateChanged(url, Constants.RTMP_STREAM_PUBLISH_STATE_IDLE,
                    Constants.RTMP_STREAM_PUBLISH_ERROR_OK));
        }
        return Constants.ERR_OK;
    }

    /**
     * loopback, replace and cycle are ignored, and no event marks the end of the file, so the
     * position just stops at the duration. Agora's engine plays the file cycle times and then
     * reports the mixing stopped.
     */
    public synchronized int startAudioMixing(String filePath, boolean loopback, boolean replace, int cycle) {
        if (filePath == null || !new File(filePath).isFile()) {
            events.execute(() -> handler.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_FAILED,
                    Constants.AUDIO_MIXING_REASON_CAN_NOT_OPEN));
            return Constants.ERR_OK;
        }
        mixingFile = filePath;
        mixingDurationMs = durationMs(filePath);
        mixingPositionMs = 0;
        mixingResumedAt = System.currentTimeMillis();
        events.execute(() -> handler.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_PLAYING,
                Constants.AUDIO_MIXING_REASON_STARTED_BY_USER));
        return Constants.ERR_OK;
    }

    public synchronized int stopAudioMixing() {
        if (mixingFile == null) {
            return Constants.ERR_OK;
        }
        mixingFile = null;
        mixingResumedAt = -1;
        events.execute(() -> handler.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_STOPPED,
                Constants.AUDIO_MIXING_REASON_STOPPED_BY_USER));
        return Constants.ERR_OK;
    }

    public synchronized int pauseAudioMixing() {
        if (mixingFile == null || mixingResumedAt < 0) {
            return -Constants.ERR_REFUSED;
        }
        mixingPositionMs = getAudioMixingCurrentPosition();
        mixingResumedAt = -1;
        events.execute(() -> handler.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_PAUSED,
                Constants.AUDIO_MIXING_REASON_PAUSED_BY_USER));
        return Constants.ERR_OK;
    }

    public synchronized int resumeAudioMixing() {
        if (mixingFile == null || mixingResumedAt >= 0) {
            return -Constants.ERR_REFUSED;
        }
        mixingResumedAt = System.currentTimeMillis();
        events.execute(() -> handler.onAudioMixingStateChanged(Constants.AUDIO_MIXING_STATE_PLAYING,
                Constants.AUDIO_MIXING_REASON_RESUMED_BY_USER));
        return Constants.ERR_OK;
    }

    public synchronized int adjustAudioMixingVolume(int volume) {
        mixingVolume = volume;
        return Constants.ERR_OK;
    }

    public synchronized int getAudioMixingDuration() {
        return mixingFile == null ? -Constants.ERR_NOT_READY : mixingDurationMs;
    }

    public synchronized int getAudioMixingCurrentPosition() {
        if (mixingFile == null) {
            return -Constants.ERR_NOT_READY;
        }
        long position = mixingPositionMs + (mixingResumedAt < 0 ? 0 : System.currentTimeMillis() - mixingResumedAt);
        return (int) Math.min(position, mixingDurationMs);
    }

    public synchronized int setAudioMixingPosition(int pos) {
        if (mixingFile == null) {
            return -Constants.ERR_NOT_READY;
        }
        mixingPositionMs = pos;
        if (mixingResumedAt >= 0) {
            mixingResumedAt = System.currentTimeMillis();
        }
        return Constants.ERR_OK;
    }

    public synchronized int adjustRecordingSignalVolume(int volume) {
        recordingVolume = volume;
        return Constants.ERR_OK;
    }

    public synchronized int adjustPlaybackSignalVolume(int volume) {
        playbackVolume = volume;
        return Constants.ERR_OK;
    }

    public synchronized int setAudioProfile(int profile, int scenario) {
        audioProfile = profile;
        audioScenario = scenario;
        return Constants.ERR_OK;
    }

    /** The file's length arrives through onRequestAudioFileInfo. */
    public int getAudioFileInfo(String filePath) {
        if (filePath == null || !new File(filePath).isFile()) {
            events.execute(() -> handler.onRequestAudioFileInfo(null, Constants.ERR_INVALID_ARGUMENT));
            return Constants.ERR_OK;
        }
        IRtcEngineEventHandler.AudioFileInfo info = new IRtcEngineEventHandler.AudioFileInfo();
        info.filePath = filePath;
        info.durationMs = durationMs(filePath);
        events.execute(() -> handler.onRequestAudioFileInfo(info, Constants.ERR_OK));
        return Constants.ERR_OK;
    }

    private static int durationMs(String filePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filePath);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return duration == null ? 0 : Integer.parseInt(duration);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
