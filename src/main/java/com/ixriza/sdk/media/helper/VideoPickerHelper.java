package com.ixriza.sdk.media.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.ixriza.sdk.media.callback.OnVideoCompressCallback;

/**
 * Takes the video picked in the gallery and hands it to CompressHelper; the compressed video's Uri
 * reaches the callback.
 */
public class VideoPickerHelper {

    private static volatile VideoPickerHelper instance;

    private VideoPickerHelper() {
    }

    public static VideoPickerHelper getInstance() {
        if (instance == null) {
            synchronized (VideoPickerHelper.class) {
                if (instance == null) {
                    instance = new VideoPickerHelper();
                }
            }
        }
        return instance;
    }

    public void onGalleryResult(Activity activity, Intent data, OnVideoCompressCallback callback) {
        Uri uri = data == null ? null : data.getData();
        if (uri == null) {
            callback.onError(1006);
            return;
        }
        callback.onVideoCompressBefore();
        CompressHelper.getInstance().compressVideo(activity, uri, callback);
    }
}
