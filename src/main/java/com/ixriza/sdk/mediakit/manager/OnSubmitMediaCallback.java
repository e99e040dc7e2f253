/*
 * Upload listener: success gives an UploadMediaResp and failure gives an error message string.
 */
package com.ixriza.sdk.mediakit.manager;

import com.ixriza.sdk.media.callback.BaseCallback;

public interface OnSubmitMediaCallback extends BaseCallback {

    void onSuccess(UploadMediaResp resp);

    void onFailed(String errorMsg);
}
