package com.ixriza.sdk.media.callback;

import android.net.Uri;

/**
 * Steps of a picked video's compression: before it starts, its output Uri, or its failure.
 */
public interface OnVideoCompressCallback extends BaseCallback {

    void onVideoCompressSuccess(Uri outputUri);

    void onVideoCompressBefore();

    void onVideoCompressFail();
}
