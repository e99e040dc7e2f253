/*
 * Answers whether the user lets this app post notifications, by asking the system through the
 * AndroidX compat manager.
 */
package com.ixriza.sdk.push.base;

import android.content.Context;

import androidx.core.app.NotificationManagerCompat;

public class NotificationUtil {

    /**
     * 应用的通知是否开启
     */
    public static boolean isNotificationEnable(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
