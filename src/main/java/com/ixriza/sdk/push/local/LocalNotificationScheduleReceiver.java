package com.ixriza.sdk.push.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the alarms set by LocalNotificationCenter and shows the notification that the
 * alarm's intent carries. Must be declared in the manifest.
 */
public class LocalNotificationScheduleReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The process may have been started by the alarm, so the manager gets a context here.
        LocalNotificationManager.getInstance().init(context.getApplicationContext());
        LocalNotificationManager.getInstance().sendNotification(intent);
    }
}
