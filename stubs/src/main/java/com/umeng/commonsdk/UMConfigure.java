/*
 * Stand-in for the Umeng analytics SDK's configuration entry point (an outside analytics service
 * that no registry serves here). It only keeps what it was given, so the app's start can call it.
 */
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    private static String appKey;
    private static String channel;

    public static void init(Context context, String appkey, String channel, int deviceType, String pushSecret) {
        UMConfigure.appKey = appkey;
        UMConfigure.channel = channel;
    }
}
