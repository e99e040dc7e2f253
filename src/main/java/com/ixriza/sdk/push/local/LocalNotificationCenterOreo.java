package com.ixriza.sdk.push.local;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.RequiresApi;

/**
 * From Android 8.0 a notification is shown only if both the app and its channel are enabled.
 */
@RequiresApi(api = Build.VERSION_CODES.O)
public class LocalNotificationCenterOreo extends LocalNotificationCenter {

    public LocalNotificationCenterOreo(Context context) {
        super(context);
    }

    /**
     * A channel that does not exist yet counts as enabled; it is created when the notification is
     * shown.
     */
    @Override
    public boolean areNotificationsEnabled(String channelId) {
        if (!areNotificationsEnabled()) {
            return false;
        }
        if (mContext == null || TextUtils.isEmpty(channelId)) {
            return true;
        }
        NotificationManager notificationManager = mContext.getSystemService(NotificationManager.class);
        if (notificationManager == null) {
            return true;
        }
        NotificationChannel channel = notificationManager.getNotificationChannel(channelId);
        return channel == null || channel.getImportance() != NotificationManager.IMPORTANCE_NONE;
    }
}
