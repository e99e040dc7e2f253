package com.ixriza.sdk.portrait.callback;

import com.ixriza.sdk.media.callback.BaseCallback;

/**
 * Result of reporting another player's avatar.
 */
public interface OnReportAvatarCallback extends BaseCallback {

    void onSuccess();
}
