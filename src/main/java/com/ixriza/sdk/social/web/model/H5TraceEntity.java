package com.ixriza.sdk.social.web.model;

/**
 * Timings of one page load as reported in the h5trace log: when the web view was set up, when
 * the page started and finished loading, and the result code (1 loaded, 0 failed).
 */
public class H5TraceEntity {

    private long webviewStartTime;
    private long webviewEndTime;
    private long nativeLoadingStartTime;
    private long nativeLoadingEndTime;
    private int code;

    public H5TraceEntity(long webviewStartTime, long webviewEndTime, long nativeLoadingStartTime,
                         long nativeLoadingEndTime, int code) {
        this.webviewStartTime = webviewStartTime;
        this.webviewEndTime = webviewEndTime;
        this.nativeLoadingStartTime = nativeLoadingStartTime;
        this.nativeLoadingEndTime = nativeLoadingEndTime;
        this.code = code;
    }

    public long getWebviewStartTime() {
        return webviewStartTime;
    }

    public long getWebviewEndTime() {
        return webviewEndTime;
    }

    public long getNativeLoadingStartTime() {
        return nativeLoadingStartTime;
    }

    public long getNativeLoadingEndTime() {
        return nativeLoadingEndTime;
    }

    public int getCode() {
        return code;
    }
}
