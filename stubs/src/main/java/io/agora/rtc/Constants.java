/*
 * Stand-in for Agora's real-time voice SDK (io.agora.rtc 3.x, not served by Maven Central): the
 * constants the SDK uses, with Agora's values.
 */
package io.agora.rtc;

/**
 * Holds only the channel, role, audio-mixing, RTMP and error codes used here, unlike Agora's
 * Constants, which defines many more, such as RTMP_STREAM_PUBLISH_STATE_CONNECTING (1).
 */
public class Constants {
    public static final int CHANNEL_PROFILE_COMMUNICATION = 0;
    public static final int CHANNEL_PROFILE_LIVE_BROADCASTING = 1;
    public static final int CLIENT_ROLE_BROADCASTER = 1;
    public static final int CLIENT_ROLE_AUDIENCE = 2;

    public static final int AUDIO_MIXING_STATE_PLAYING = 710;
    public static final int AUDIO_MIXING_STATE_PAUSED = 711;
    public static final int AUDIO_MIXING_STATE_STOPPED = 713;
    public static final int AUDIO_MIXING_STATE_FAILED = 714;
    public static final int AUDIO_MIXING_REASON_CAN_NOT_OPEN = 701;
    public static final int AUDIO_MIXING_REASON_STARTED_BY_USER = 720;
    public static final int AUDIO_MIXING_REASON_PAUSED_BY_USER = 722;
    public static final int AUDIO_MIXING_REASON_STOPPED_BY_USER = 723;
    public static final int AUDIO_MIXING_REASON_RESUMED_BY_USER = 726;

    public static final int RTMP_STREAM_PUBLISH_STATE_IDLE = 0;
    public static final int RTMP_STREAM_PUBLISH_STATE_RUNNING = 2;
    public static final int RTMP_STREAM_PUBLISH_STATE_FAILURE = 4;
    public static final int RTMP_STREAM_PUBLISH_ERROR_OK = 0;
    public static final int RTMP_STREAM_PUBLISH_ERROR_INVALID_ARGUMENT = 1;

    public static final int ERR_OK = 0;
    public static final int ERR_INVALID_ARGUMENT = 2;
    public static final int ERR_NOT_READY = 3;
    public static final int ERR_REFUSED = 5;
    public static final int ERR_JOIN_CHANNEL_REJECTED = 17;
    public static final int ERR_LEAVE_CHANNEL_REJECTED = 18;
}
