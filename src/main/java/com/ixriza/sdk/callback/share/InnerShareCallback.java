package com.ixriza.sdk.callback.share;

import com.ixriza.sdk.callback.share.bean.ShareInfo;

/**
 * Outcome of a share through the share module.
 */
public interface InnerShareCallback {
    void onShareSuccess();

    void onShareCancel();

    void onShareFailed(int platform, String errorMessage);

    /**
     * The share screen closed; some platforms give no clearer result than this.
     */
    void onShareFinish(String platform, ShareInfo shareInfo);

    void onShareUnknownResult();
}
