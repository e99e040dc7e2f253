package com.ixriza.sdk.portrait.callback;

import com.ixriza.sdk.media.callback.BaseCallback;
import com.ixriza.sdk.portrait.entity.SubmitAvatarResp;

/**
 * Result of submitting an avatar: onUploading when the chosen picture starts to upload, then the
 * server's reply or an error code.
 */
public interface OnSubmitAvatarCallback extends BaseCallback {

    void onUploading();

    void onSuccess(SubmitAvatarResp resp);
}
