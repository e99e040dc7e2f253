/*
 * Schedules, stores, fires and cancels local notifications using AlarmManager broadcasts and
 * SharedPreferences. scheduleNotificationIntent checks the live-alarm count, saves the intent
 * under its id, and arms a broadcast alarm whose request code is the notification id.
 * sendNotification turns the fired intent into a ReceivedPushData for PushNotificationManager and
 * then drops one-shot entries. One prefs file holds the set of ids, and a separate prefs file per
 * id holds the serialised intent. Every read-modify-write of that shared state locks on the class
 * so that concurrent callers cannot overwrite each other's id set.
 */
package com.ixriza.sdk.push.local;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationManagerCompat;

import com.ixriza.sdk.callback.push.LocalPushSendCallback;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.push.base.PushNotificationManager;
import com.ixriza.sdk.push.base.model.PushInfo;
import com.ixriza.sdk.push.base.model.ReceivedPushData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Instances obtained from getNotificationManagerImpl are the Oreo subclass on API 26 and above.
 */
public class LocalNotificationCenter {

    // Keys
    public static final String KEY_NOTIFICATION_ID= "notificationId";
    public static final String KEY_NOTIFICATION_EXTRA_DATA = "notificationExtraData";
    public static final String KEY_NOTIFICATION_FIRE_TIMES = "fireTime";
    public static final String KEY_NOTIFICATION_REPEAT_INTERVAL = "repeatInterval";
    public static final String KEY_NOTIFICATION_TITLE = "notificationTitle";
    public static final String KEY_NOTIFICATION_CONTENT = "notificationContent";

    // Persistent Storage
    protected static final String NOTIFICATION_IDS_SHARED_PREFS = "IXRIZA_LOCAL_STORED_NOTIFICATION_IDS";
    protected static final String NOTIFICATION_IDS_SHARED_PREFS_KEY = "IXRIZA_LOCAL_NOTIFICATION_IDS";
    /**
     * When true, scheduled intents are persisted, and cancelling removes their stored data as well
     * as the alarm.
     */
    protected boolean mRescheduleOnRestart = true;
    /**
     * Holds the application context so that a long-lived center does not keep an activity alive.
     */
    protected Context mContext;

    protected LocalPushSendCallback mNotificationCallback;

    public static LocalNotificationCenter getNotificationManagerImpl(Context context) {
        LocalNotificationCenter localCenter;
        if (Build.VERSION.SDK_INT >= 26) {
            localCenter = new LocalNotificationCenterOreo(context);
        } else {
            localCenter = new LocalNotificationCenter(context);
        }
        return localCenter;
    }

    public LocalNotificationCenter(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setNotificationCallback(LocalPushSendCallback callback) {
        this.mNotificationCallback = callback;
    }

    /**
     * Schedule a notification to be triggered by the AlarmManager.
     */
    public void scheduleNotificationIntent(Intent notificationIntent) {
        // The intent is passed through the same serialisation used for storage, so the alarm
        // carries exactly what would be reloaded from prefs later.
        String serializedIntent = LocalNotificationUtil.serializeNotificationIntent(notificationIntent);
        notificationIntent = LocalNotificationUtil.deserializeNotificationIntent(mContext, serializedIntent);
        // The id doubles as the PendingIntent request code, so scheduling an id that already
        // exists replaces that alarm's extras through FLAG_UPDATE_CURRENT instead of adding a
        // second alarm.
        int notificationId = notificationIntent.getIntExtra(KEY_NOTIFICATION_ID, 0);
        Intent alarmIntent;
        // A null result means the concurrent-alarm limit was reached; nothing is saved or armed
        // and the callback reports failure.
        if ((alarmIntent = buildNotificationIntent(mContext, notificationIntent)) != null) {
            if (mRescheduleOnRestart) {
                saveNotificationIntent(mContext, notificationIntent);
            }
            PendingIntent pendingIntent = null;
            // From API 31, a PendingIntent must declare whether it is mutable, so FLAG_MUTABLE is
            // added only on those versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getBroadcast(
                        mContext,
                        notificationId,
                        alarmIntent,
                        PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
                );
            } else {
                pendingIntent = PendingIntent.getBroadcast(
                        mContext,
                        notificationId,
                        alarmIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT
                );
            }
            // The callback reports success as soon as the alarm is armed, not when the
            // notification is shown.
            scheduleNotificationIntentAlarm(mContext, alarmIntent, pendingIntent);
            handleCallback(true, notificationIntent, "");
        }else {
            handleCallback(false, notificationIntent, "Attempting to schedule more than 500 notifications.");
        }
    }

    /**
     * Works on a clone so the caller's intent is never modified. It rewrites the stored id set to
     * keep only ids that still have a live broadcast, then either adds the new id or returns null
     * when the limit applies. For example, stored {1,2,3} with live alarms only for 1 and 3
     * becomes {1,3,new}.
     */
    protected static synchronized Intent buildNotificationIntent(Context context, Intent notificationIntent) {
        notificationIntent = (Intent) notificationIntent.clone();

        SharedPreferences preferences = context.getSharedPreferences(NOTIFICATION_IDS_SHARED_PREFS, Context.MODE_PRIVATE);
        Set<String> notificationIDs = new HashSet<>(preferences.getStringSet(NOTIFICATION_IDS_SHARED_PREFS_KEY, new HashSet<>()));
        Set<String> newNotificationIDs = new HashSet<>();

        // FLAG_NO_CREATE only looks up an existing PendingIntent and returns null when none
        // matches, so ids whose alarm is gone are dropped from the set.
        for (String notificationID : notificationIDs) {
            PendingIntent pendingIntent = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getBroadcast(
                        context,
                        Integer.valueOf(notificationID),
                        notificationIntent,
                        PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE
                );
            } else {
                pendingIntent = PendingIntent.getBroadcast(
                        context,
                        Integer.valueOf(notificationID),
                        notificationIntent,
                        PendingIntent.FLAG_NO_CREATE
                );
            }
            if (pendingIntent != null)
                newNotificationIDs.add(notificationID);
        }

        // The 499 cap applies only to the one manufacturer string checked here; on other devices
        // there is no limit.
        if (Build.MANUFACTURER.equals("samsung") && newNotificationIDs.size() >= 499) {
            LogUtil.e("Attempting to schedule more than 500 notifications. There is a limit of 500 concurrently scheduled Alarms on Samsung devices" +
                    " either wait for the currently scheduled ones to be triggered or cancel them if you wish to schedule additional notifications.");
            notificationIntent = null;
        } else {
            newNotificationIDs.add(Integer.toString(notificationIntent.getIntExtra(KEY_NOTIFICATION_ID, 0)));
            notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }


        // The pruned set is written back even when the limit is hit, so stale ids are cleared on
        // every scheduling attempt.
        SharedPreferences.Editor editor = preferences.edit().clear();
        editor.putStringSet(NOTIFICATION_IDS_SHARED_PREFS_KEY, newNotificationIDs);
        editor.apply();
        return notificationIntent;
    }

    // Persistent Storage Management
    protected static synchronized void saveNotificationIntent(Context context, Intent notificationIntent) {
        // A missing id becomes "0", so all intents without an id share one storage slot.
        String notificationID = Integer.toString(notificationIntent.getIntExtra(KEY_NOTIFICATION_ID, 0));

        // add notification specific preferences
        SharedPreferences preferences = context.getSharedPreferences(getSharedPrefsNameByNotificationId(notificationID), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit().clear();
        editor.putString("data", LocalNotificationUtil.serializeNotificationIntent(notificationIntent));
        editor.apply();

        // Update notificationID cache
        preferences = context.getSharedPreferences(NOTIFICATION_IDS_SHARED_PREFS, Context.MODE_PRIVATE);
        Set<String> notificationIDList = new HashSet<>(preferences.getStringSet(NOTIFICATION_IDS_SHARED_PREFS_KEY, new HashSet<>()));
        notificationIDList.add(notificationID);

        editor = preferences.edit().clear();
        editor.putStringSet(NOTIFICATION_IDS_SHARED_PREFS_KEY, notificationIDList);
        editor.apply();
        // Reloading here has the side effect of deleting ids whose per-id data is empty; the
        // returned list is not used.
        loadNotificationIntents(context);
    }

    /**
     * For example, id 42 is stored in the prefs file "u_notification_data_42".
     */
    protected static String getSharedPrefsNameByNotificationId(String notificationID) {
        return String.format("u_notification_data_%s", notificationID);
    }

    /**
     * Returns the stored intents in no particular order, because the ids come from a HashSet. Ids
     * with no stored data are treated as expired and cleaned up before the method returns.
     */
    protected static synchronized List<Intent> loadNotificationIntents(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(NOTIFICATION_IDS_SHARED_PREFS, Context.MODE_PRIVATE);

        Set<String> notificationIDs = new HashSet<>(preferences.getStringSet(NOTIFICATION_IDS_SHARED_PREFS_KEY, new HashSet<>()));
        List<Intent> notificationList = new ArrayList<>();
        Set<String> expiredNotificationIDs = new HashSet<>();

        for (String notificationID : notificationIDs) {
            String serializedIntent = context.getSharedPreferences(getSharedPrefsNameByNotificationId(notificationID), Context.MODE_PRIVATE).getString("data", "");
            // An empty "data" string, which is the default when the per-id file was cleared, marks
            // the entry as expired.
            if (serializedIntent.length() > 1) {
                Intent notificationIntent = LocalNotificationUtil.deserializeNotificationIntent(context, serializedIntent);
                notificationList.add(notificationIntent);
            } else {
                expiredNotificationIDs.add(notificationID);
            }
        }

        for (String notificationID : expiredNotificationIDs) {
            deleteExpiredNotificationIntent(context, notificationID);
        }

        return notificationList;
    }
    /**
     * The fire time is read as wall-clock milliseconds for RTC_WAKEUP. A missing value of 0 lies
     * in the past, so the alarm fires right away.
     */
    protected static void scheduleNotificationIntentAlarm(Context context, Intent notificationIntent, PendingIntent contentIntent) {
        long repeatInterval = notificationIntent.getLongExtra(KEY_NOTIFICATION_REPEAT_INTERVAL, 0l);
        long when = notificationIntent.getLongExtra(KEY_NOTIFICATION_FIRE_TIMES, 0l);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // A one-shot alarm is exact and can fire in idle mode whenever exact alarms are allowed;
        // from API 31 without that permission, it falls back to an inexact set().
        if (repeatInterval <= 0) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.S || alarmManager.canScheduleExactAlarms()){
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, when, contentIntent);
            }else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, when, contentIntent);
            }
        } else {
            // On current platform versions, repeating alarms are inexact, so each firing can drift
            // from the interval.
            alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, when, repeatInterval, contentIntent);
        }
    }

    /**
     * Cancel all scheduled notifications, and clears the AlarmManager queue.
     */
    public void cancelAllPendingNotificationIntents() {
        // Iterates over a snapshot array, so each cancel can rewrite the stored id set without
        // disturbing the loop.
        for (int notificationId : getScheduledNotificationIDs()) {
            cancelPendingNotificationIntent(notificationId);
        }
    }

    /**
     * Returns the ids currently in the stored set, converted back to ints, in no fixed order.
     */
    protected int[] getScheduledNotificationIDs() {
        synchronized (LocalNotificationCenter.class) {
            SharedPreferences preferences = mContext.getSharedPreferences(NOTIFICATION_IDS_SHARED_PREFS, Context.MODE_PRIVATE);
            Set<String> notificationIDs = new HashSet<>(preferences.getStringSet(NOTIFICATION_IDS_SHARED_PREFS_KEY, new HashSet<>()));
            int[] scheduledIDs = new int[notificationIDs.size()];
            int index = 0;
            for (String notificationID : notificationIDs) {
                scheduledIDs[index++] = Integer.valueOf(notificationID);
            }
            return scheduledIDs;
        }
    }

    /**
     * Cancel a single scheduled notification, also removes it from persistence.
     *
     * @param notificationId
     */
    public void cancelPendingNotificationIntent(int notificationId) {
        // The static helpers are synchronized on the same class lock, so nesting them here
        // re-enters the lock instead of deadlocking.
        synchronized (LocalNotificationCenter.class) {
            cancelPendingNotificationIntent(mContext, notificationId);
            // Removing the stored data as well keeps the notification from being found or reloaded
            // later.
            if (mRescheduleOnRestart) {
                deleteExpiredNotificationIntent(mContext, Integer.toString(notificationId));
            }
        }
    }

    /**
     * A null context is ignored. The stored id is removed even when no live PendingIntent is
     * found, so the stored state always ends without that id.
     */
    protected static synchronized void cancelPendingNotificationIntent(Context context, int notificationId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LocalNotificationScheduleReceiver.class);
        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            pendingIntent = PendingIntent.getBroadcast(
                    context,
                    notificationId,
                    intent,
                    PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_MUTABLE
            );
        } else {
            pendingIntent = PendingIntent.getBroadcast(
                    context,
                    notificationId,
                    intent,
                    PendingIntent.FLAG_NO_CREATE
            );
        }
        // Both the alarm and the PendingIntent token are cancelled, so later FLAG_NO_CREATE
        // lookups for this id return null.
        if (pendingIntent != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pendingIntent);
            pendingIntent.cancel();
        }

        // Prefs are rewritten only when the id is actually present, which avoids an empty write
        // for unknown ids.
        SharedPreferences preferences = context.getSharedPreferences(NOTIFICATION_IDS_SHARED_PREFS, Context.MODE_PRIVATE);
        Set<String> notificationIDList = new HashSet<>(preferences.getStringSet(NOTIFICATION_IDS_SHARED_PREFS_KEY, new HashSet<>()));
        if (notificationIDList.contains(Integer.toString(notificationId))) {
            notificationIDList.remove(Integer.toString(notificationId));
            SharedPreferences.Editor editor = preferences.edit().clear();
            editor.putStringSet(NOTIFICATION_IDS_SHARED_PREFS_KEY, notificationIDList);
            editor.apply();
        }
    }

    /**
     * Cancels the alarm, removes the id from the stored set and clears the per-id data file.
     * notificationId must be a numeric string, as produced by Integer.toString.
     */
    protected static synchronized void deleteExpiredNotificationIntent(Context context, String notificationId) {
        SharedPreferences preferences = context.getSharedPreferences(NOTIFICATION_IDS_SHARED_PREFS, Context.MODE_PRIVATE);

        Set<String> notificationIDs = new HashSet<>(preferences.getStringSet(NOTIFICATION_IDS_SHARED_PREFS_KEY, new HashSet<>()));
        // This call also rewrites the id set; the removal and write below then store the same set
        // without the id.
        cancelPendingNotificationIntent(context, Integer.valueOf(notificationId));
        notificationIDs.remove(notificationId);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putStringSet(NOTIFICATION_IDS_SHARED_PREFS_KEY, notificationIDs);
        editor.apply();

        // Clearing the per-id file makes its "data" empty, which loadNotificationIntents treats as
        // expired.
        context.getSharedPreferences(getSharedPrefsNameByNotificationId(notificationId), Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Sends a notification to the notification center using the NotificationManager.
     *
     * @param notificationIntent
     */
    public void sendNotification(Intent notificationIntent) {
        // When notifications are disabled, the failure is reported and the stored entry is left in
        // place, even for a one-shot.
        if (!areNotificationsEnabled(PushNotificationManager.getChannelIdOfLocal(mContext))) {
            handleCallback(false, notificationIntent, "Notification is disabled");
            return;
        }
        // A missing ID defaults to 0 here, as when scheduling.
        int notificationId = notificationIntent.getIntExtra(KEY_NOTIFICATION_ID, 0);
        String title = notificationIntent.getStringExtra(KEY_NOTIFICATION_TITLE);
        String content = notificationIntent.getStringExtra(KEY_NOTIFICATION_CONTENT);
        String extraData = notificationIntent.getStringExtra(KEY_NOTIFICATION_EXTRA_DATA);
        // Wraps the local payload in the same PushInfo and ReceivedPushData shape used for remote
        // pushes, tagged with the action "PUSH_LOCAL", so PushNotificationManager can handle both
        // the same way.
        PushInfo.CustomInfo customInfo = new PushInfo.CustomInfo();
        customInfo.setAction("PUSH_LOCAL");
        customInfo.setData(extraData);
        customInfo.setNotificationId(notificationId);
        PushInfo pushInfo = new PushInfo();
        pushInfo.setCustomInfo(customInfo);
        ReceivedPushData receivedPushData = new ReceivedPushData();
        receivedPushData.setTitle(title);
        receivedPushData.setBody(content);
        receivedPushData.setNotifyId(notificationId);
        receivedPushData.setPushInfo(pushInfo);
        PushNotificationManager.notifyLocal(mContext, receivedPushData);
        handleCallback(true, notificationIntent, "" );

        // Only one-shot notifications are deleted after showing; repeating ones keep their stored
        // data and alarm so they can fire again.
        long repeatInterval = notificationIntent.getLongExtra(LocalNotificationCenter.KEY_NOTIFICATION_REPEAT_INTERVAL, 0L);
        if (repeatInterval <= 0) {
            deleteExpiredNotificationIntent(mContext, String.valueOf(notificationId));
        }
    }

    /**
     * Removes the shown notification with the given id.
     *
     * @param notificationId
     */
    public void clearLocalPushById(int notificationId) {
        if(mContext == null){
            return;
        }
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mContext);
        notificationManagerCompat.cancel(notificationId);
    }
    public void clearAllLocalPush() {
        if(mContext == null){
            return;
        }
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager == null) {
            return;
        }
        // From API 26, only active notifications on the local channel are removed, so remote
        // pushes stay visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try{
                String channelId=PushNotificationManager.getChannelIdOfLocal(mContext);
                for (StatusBarNotification statusBarNotification : notificationManager.getActiveNotifications()) {
                    if (statusBarNotification != null && TextUtils.equals(statusBarNotification.getNotification().getChannelId(), channelId)) {
                        notificationManager.cancel(statusBarNotification.getId());
                    }
                }
            }catch (Exception e){
                // If channel filtering fails, every notification of the app is cleared, including
                // remote ones.
                LogUtil.e(Log.getStackTraceString(e));
                notificationManager.cancelAll();
            }
        } else {
            notificationManager.cancelAll();
        }
    }
    /**
     * Returns one map per stored intent, holding "notificationId" and, when there is extra data,
     * "extras" parsed from JSON. For example, ids [5] with stored 5 and 7 yields only the entry
     * for 5.
     */
    public List<Map<String, Object>> findLocalNotification(List<Integer> localPushIds, boolean isActive) {
        List<Intent> intents = loadNotificationIntents(mContext);
        Map<String, Object> data;
        // A null or empty id list selects every stored notification.
        boolean isAll = localPushIds == null || localPushIds.size() == 0;
        List<Map<String, Object>> localPush = new ArrayList<>();
        for (Intent intent : intents) {
            try {
                // Intents without an id report -1 here, unlike the default of 0 used when
                // scheduling.
                int id = intent.getIntExtra(KEY_NOTIFICATION_ID, -1);
                if (!isAll && !localPushIds.contains(id)) {
                    continue;
                }
                String extraData = intent.getStringExtra(KEY_NOTIFICATION_EXTRA_DATA);
                data = new HashMap<>();
                // A parse failure for one entry is logged and only that entry is skipped; the
                // others are still returned.
                if (!TextUtils.isEmpty(extraData)) {
                    data.put("extras", GsonUtil.parseToMap(extraData));
                }
                data.put("notificationId", id);
                localPush.add(data);
            } catch (Exception e) {
                LogUtil.e(Log.getStackTraceString(e));
            }
        }
        return localPush;
    }
    /**
     * With no context, this assumes notifications are enabled and returns true.
     */
    public boolean areNotificationsEnabled() {
        if(mContext == null){
            return true;
        }
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(mContext);
        return notificationManagerCompat.areNotificationsEnabled();
    }
    public boolean areNotificationsEnabled(String channelId) {
        // Pre-8.0
        return areNotificationsEnabled();
    }


    /**
     * The report is sent whether or not a callback is registered.
     */
    private void handleCallback(boolean isSuccess, Intent notificationIntent, String message) {
        if (mNotificationCallback != null) {
            mNotificationCallback.onSendPush(isSuccess, message);
        }
        LocalNotificationReport.reportAddPush(isSuccess, notificationIntent, message);
    }

}
