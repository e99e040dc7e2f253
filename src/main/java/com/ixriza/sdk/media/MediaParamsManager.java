package com.ixriza.sdk.media;

import android.net.Uri;

/**
 * Holds the media settings and the state of the current upload: video time limit (seconds), video
 * size limit (MB), whether the media flow is shown, the upload type (0 picture, 1 video) and the
 * Uri of the file to upload.
 */
public class MediaParamsManager {

    private static volatile MediaParamsManager instance;

    // Until the game sets them, the limits are the defaults of mediakit VideoConfigManager: 30 s and
    // 20 MB.
    private int videoTime = 30;
    private long videoSize = 20;
    private boolean show;
    private int uploadType;
    private Uri uriSource;

    private MediaParamsManager() {
    }

    public static MediaParamsManager getInstance() {
        if (instance == null) {
            synchronized (MediaParamsManager.class) {
                if (instance == null) {
                    instance = new MediaParamsManager();
                }
            }
        }
        return instance;
    }

    public int getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(int videoTime) {
        this.videoTime = videoTime;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public int getUploadType() {
        return uploadType;
    }

    public void setUploadType(int uploadType) {
        this.uploadType = uploadType;
    }

    public Uri getUriSource() {
        return uriSource;
    }

    public void setUriSource(Uri uriSource) {
        this.uriSource = uriSource;
    }
}
