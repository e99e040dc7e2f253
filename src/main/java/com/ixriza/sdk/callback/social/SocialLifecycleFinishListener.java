package com.ixriza.sdk.callback.social;

/**
 * Called once when a social page (FAQ, community, questionnaire, H5 view) closes.
 */
public interface SocialLifecycleFinishListener {
    void onFinish();
}
