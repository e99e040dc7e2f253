package com.ixriza.sdk.media.callback;

import android.net.Uri;

import java.util.List;

/**
 * Result of a picture pick or capture: one (cropped) picture Uri, or the list of picked paths of a
 * multi selection.
 */
public interface OnPictureSelectCallback extends BaseCallback {

    void OnCropSuccess(Uri uri);

    void onMultiSelected(List<String> pathList);
}
