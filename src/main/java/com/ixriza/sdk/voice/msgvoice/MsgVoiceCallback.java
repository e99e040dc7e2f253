package com.ixriza.sdk.voice.msgvoice;

/**
 * Listeners of the voice-message calls of IxriZaMsgVoice. Levels are in decibels, times in
 * milliseconds, durations in seconds.
 */
public class MsgVoiceCallback {

    /** One capture: its progress, its stop at the longest length, or its failure. */
    public interface OnCaptureListener {
        void onProgress(float decibel, int timeInterval);

        void onCaptureAutoStop(String recordId, int duration);

        void onFailed(int errorCode);
    }

    /** An upload or download: both ids of the record, the one not got is null. */
    public interface OnCompleteListener {
        void onComplete(boolean isSuccess, String localRecId, String remoteRecId);
    }

    /** Playback progress. */
    public interface OnProgressListener {
        void onProgress(float decibel, int timeInterval);
    }

    public interface OnCleanCacheListener {
        void onComplete(boolean isSuccess);
    }

    public interface OnGetCacheSizeListener {
        void onComplete(long size);
    }
}
