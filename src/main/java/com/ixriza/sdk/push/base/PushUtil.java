/*
 * Tells local pushes apart from remote ones by the action string found in a push's custom info.
 */
package com.ixriza.sdk.push.base;

import android.text.TextUtils;

public class PushUtil {

    /**
     * 本地推送的 action，本地推送通知中的 CustomInfo 使用该值
     */
    public static final String ACTION_PUSH_LOCAL = "PUSH_LOCAL";

    /**
     * 是否为本地推送的 action
     */
    public static boolean isLocalPushAction(String action) {
        return TextUtils.equals(ACTION_PUSH_LOCAL, action);
    }
}
