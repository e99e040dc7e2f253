package com.ixriza.sdk.social.faq;

/**
 * The reply of aid/isShowAid: whether the FAQ pages offer the AI chat.
 */
public class IsShowFaqAidWrapper {

    private boolean isShowAid;

    public boolean isShowAid() {
        return isShowAid;
    }
}
