/*
 * Shows push messages as system notifications that reopen the game when tapped. Local and remote
 * pushes differ only in their channel: remote uses the channel id from resources, and local adds
 * the "_local" suffix to it. On Android O and later, each method creates its channel the first
 * time it is used. Both then call show, which builds the launch intent, wraps it in a
 * PendingIntent keyed by the notify id, and posts the notification under that same id.
 */
package com.ixriza.sdk.push.base;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.gson.Gson;
import com.ixriza.sdk.push.base.model.ReceivedPushData;

/**
 * 推送通知的展示。点击通知打开游戏，启动 Intent 中以 KEY_PUSH_INFO 携带 PushInfo 的 json，
 * 由 PushManager.checkPushMessage 读取。
 */
public class PushNotificationManager {

    /**
     * 启动 Intent 中推送信息（PushInfo json）的 key
     */
    public static final String KEY_PUSH_INFO = "ixriza_push_info";

    /**
     * 本地推送的通知 Channel id 后缀，与远程推送的 Channel 区分
     */
    private static final String LOCAL_CHANNEL_SUFFIX = "_local";

    /**
     * 本地推送使用的通知 Channel id，Android O 及以上时确保该 Channel 已创建
     */
    public static String getChannelIdOfLocal(Context context) {
        // For example, if the resource reads "push", the local channel id is "push_local".
        final String channelId = context.getString(R.string.sdk_push_notification_channel_id) + LOCAL_CHANNEL_SUFFIX;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            // The channel is created only when the lookup finds none, so the name and default
            // importance apply only to that first creation.
            if (notificationManager != null && notificationManager.getNotificationChannel(channelId) == null) {
                NotificationChannel channel = new NotificationChannel(channelId,
                        context.getString(R.string.sdk_push_notification_channel_name),
                        NotificationManager.IMPORTANCE_DEFAULT);
                notificationManager.createNotificationChannel(channel);
            }
        }
        return channelId;
    }

    /**
     * 展示本地推送通知，通知 id 为 receivedPushData 的 notifyId
     */
    public static void notifyLocal(Context context, ReceivedPushData receivedPushData) {
        // Null inputs are skipped without error, so callers do not have to check them.
        if (context == null || receivedPushData == null) {
            return;
        }
        show(context, getChannelIdOfLocal(context), receivedPushData);
    }

    /**
     * 展示远程推送通知，使用 PushBaseModuleService 创建的推送 Channel
     */
    public static void notifyRemote(Context context, ReceivedPushData receivedPushData) {
        if (context == null || receivedPushData == null) {
            return;
        }
        final String channelId = context.getString(R.string.sdk_push_notification_channel_id);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
            if (notificationManager != null && notificationManager.getNotificationChannel(channelId) == null) {
                notificationManager.createNotificationChannel(new NotificationChannel(channelId,
                        context.getString(R.string.sdk_push_notification_channel_name),
                        NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
        show(context, channelId, receivedPushData);
    }

    private static void show(Context context, String channelId, ReceivedPushData receivedPushData) {
        final int notifyId = receivedPushData.getNotifyId();

        // If the package has no launcher activity, a bare intent limited to this package is used
        // instead.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            intent = new Intent();
            intent.setPackage(context.getPackageName());
        }
        // NEW_TASK is needed because the context may not be an activity. SINGLE_TOP sends the tap
        // to a running top activity instead of stacking a second copy of it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        // Without a PushInfo, the tap only opens the game, and the intent carries nothing for
        // checkPushMessage to read.
        if (receivedPushData.getPushInfo() != null) {
            intent.putExtra(KEY_PUSH_INFO, new Gson().toJson(receivedPushData.getPushInfo()));
        }
        // Using notifyId as the request code gives each notification its own PendingIntent. With
        // one shared code, FLAG_UPDATE_CURRENT would overwrite the extras of earlier notifications
        // with the latest push.
        PendingIntent contentIntent = PendingIntent.getActivity(context, notifyId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // The small icon is the app's own icon, and the body is also set as BigTextStyle text so a
        // long message can be expanded.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(receivedPushData.getTitle())
                .setContentText(receivedPushData.getBody())
                .setStyle(new NotificationCompat.BigTextStyle().bigText(receivedPushData.getBody()))
                .setAutoCancel(true)
                .setContentIntent(contentIntent);
        // A later push with the same notifyId replaces this notification instead of adding
        // another.
        NotificationManagerCompat.from(context).notify(notifyId, builder.build());
    }
}
