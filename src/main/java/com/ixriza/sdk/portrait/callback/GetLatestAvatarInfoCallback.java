package com.ixriza.sdk.portrait.callback;

import com.ixriza.sdk.media.callback.BaseCallback;
import com.ixriza.sdk.portrait.entity.GetLatestAvatarInfoResp;

/**
 * Result of asking for the player's latest submitted avatar.
 */
public interface GetLatestAvatarInfoCallback extends BaseCallback {

    void onSuccess(GetLatestAvatarInfoResp resp);
}
