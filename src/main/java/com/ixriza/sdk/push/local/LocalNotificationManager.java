/*
 * Accepts local notification requests as maps and turns them into an Intent whose extras carry the
 * id, title, body, repeat interval, fire time and JSON extras. It passes that Intent to a
 * LocalNotificationCenter, fetched with the stored context on each call, either to post at once or
 * to schedule. Removal and lookup are delegated to the same center, and removal chooses cancel,
 * clear or both by a mode flag. One shared instance holds the context and the list of receive
 * callbacks. init must supply a context before any send, remove or find call reaches the center.
 */
package com.ixriza.sdk.push.local;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixriza.sdk.callback.push.LocalPushHandleCallback;
import com.ixriza.sdk.callback.push.LocalPushQueryCallback;
import com.ixriza.sdk.callback.push.LocalPushSendCallback;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.util.GsonUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class LocalNotificationManager {

    private Context context;

    /**
     * volatile so that the double-checked creation in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile LocalNotificationManager notificationManager;

    public static LocalNotificationManager getInstance() {
        if (notificationManager == null) {
            synchronized (LocalNotificationManager.class) {
                if (notificationManager == null) {
                    notificationManager = new LocalNotificationManager();
                }
            }
        }
        return notificationManager;
    }

    private LocalNotificationManager() {
    }

    protected void init(Context context) {
        // Keeps the first non-null context it is given, so later init calls change nothing once a
        // context is stored.
        if (this.context == null) {
            this.context = context;
        }
    }

    /**
     * Callbacks for received notifications, read by
     * LocalNotificationProviderServiceImpl.onHandleMessage through getLocalPushCallbacks.
     */
    private List<LocalPushHandleCallback> pushHandleListeners = new ArrayList<>();

    public void sendNotification(final int notificationId, final Map<String, Object> notification, final Map<String, Object> schedule, final LocalPushSendCallback callback) {
        try {
            // Schedule values are taken as seconds and turned into milliseconds: timeInterval 60
            // becomes 60000 and fireDate 90 becomes 90000.
            long repeatInterval = LocalNotificationUtil.getMapValueLong(schedule, "timeInterval") * 1000L;
            long fireTime = LocalNotificationUtil.getMapValueLong(schedule, "fireDate") * 1000L;
            String notificationTitle = (String) notification.get("title");
            String notificationContent = (String) notification.get("body");
            // If the notification map is null, or its title or body is not a String, or its extras
            // is not a map, this throws; the catch then reports "params error" to the callback.
            Map<String, Object> notificationExtraData = (Map<String, Object>) notification.get("extras");

            String extStr = GsonUtil.toJsonStr(notificationExtraData);
            Intent notificationIntent = new Intent();
            notificationIntent.putExtra("notificationId", notificationId);
            notificationIntent.putExtra("notificationTitle", notificationTitle);
            notificationIntent.putExtra("notificationContent", notificationContent);
            notificationIntent.putExtra("repeatInterval", repeatInterval);
            notificationIntent.putExtra("fireTime", fireTime);
            notificationIntent.putExtra("notificationExtraData", extStr);
            LocalNotificationCenter notificationCenter = LocalNotificationCenter.getNotificationManagerImpl(context);
            // This method never calls the callback when no exception occurs, so reporting the
            // outcome of a hand-off is left to the center that receives it here.
            notificationCenter.setNotificationCallback(callback);
            Date now = Calendar.getInstance().getTime();
            Date notificationTime = new Date(fireTime);
            // A positive interval marks a repeating notification.
            boolean repeatNotification = repeatInterval > 0;
            // The notification is posted at once only when its fire time is not later than now and
            // it does not repeat. For example, fireDate 0 with timeInterval 0 gives the epoch and
            // is posted immediately, while the same fireDate with timeInterval 60 is scheduled.
            if (!notificationTime.after(now) && !repeatNotification) {
                notificationCenter.sendNotification(notificationIntent);
            } else {
                notificationCenter.scheduleNotificationIntent(notificationIntent);
            }
        } catch (Exception ex) {
            IxriZaLogger.logError("common", ex);
            if (callback != null) {
                callback.onSendPush(false, "params error");
            }
        }
    }

    /**
     * Posts a prebuilt Intent directly, skipping the fire-time and repeat check of the public
     * sendNotification.
     */
    protected void sendNotification(Intent intent) {
        LocalNotificationCenter notificationCenter = LocalNotificationCenter.getNotificationManagerImpl(context);
        notificationCenter.sendNotification(intent);
    }

    /**
     * Failures are logged and swallowed, so a bad id does not stop the loop in
     * removeLocalNotification.
     */
    private void clearLocalPushById(int id) {
        try {
            LocalNotificationCenter notificationCenter = LocalNotificationCenter.getNotificationManagerImpl(context);
            notificationCenter.clearLocalPushById(id);
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    private void clearAllLocalPush() {
        try {
            LocalNotificationCenter notificationCenter = LocalNotificationCenter.getNotificationManagerImpl(context);
            notificationCenter.clearAllLocalPush();
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    /**
     * 删除推送
     *
     * @param notificationIds 推送id，为空时作用于所有推送
     * @param mode            0: 取消待发送推送并清除推送，1: 只取消待发送推送, 2: 只清除推送
     */
    public void removeLocalNotification(List<Integer> notificationIds, int mode) {
        try {
            LocalNotificationCenter notificationCenter = LocalNotificationCenter.getNotificationManagerImpl(context);
            // A null or empty list means every notification. A mode other than 0, 1 or 2 matches
            // no branch and does nothing.
            if (notificationIds == null || notificationIds.size() == 0) {
                if (mode == 0) {
                    notificationCenter.cancelAllPendingNotificationIntents();
                    clearAllLocalPush();
                    // Only the clear-all branches report; the per-id loop below reports nothing.
                    LocalNotificationReport.reportClearAll();
                } else if (mode == 1) {
                    notificationCenter.cancelAllPendingNotificationIntents();
                } else if (mode == 2) {
                    clearAllLocalPush();
                    LocalNotificationReport.reportClearAll();
                }
            } else {
                for (Integer notificationId : notificationIds) {
                    // Null entries are skipped so unboxing them for the center calls cannot throw.
                    if (notificationId == null) {
                        continue;
                    }
                    if (mode == 0) {
                        notificationCenter.cancelPendingNotificationIntent(notificationId);
                        clearLocalPushById(notificationId);
                    } else if (mode == 1) {
                        notificationCenter.cancelPendingNotificationIntent(notificationId);
                    } else if (mode == 2) {
                        clearLocalPushById(notificationId);
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    /**
     * onFindPush is called even when the lookup throws, and then receives the empty list created
     * here.
     */
    public void findLocalNotification(List<Integer> pushIds, boolean isAndroid, LocalPushQueryCallback localPushQueryCallback) {
        List<Map<String, Object>> localPush = new ArrayList<>();
        try {
            LocalNotificationCenter notificationCenter = LocalNotificationCenter.getNotificationManagerImpl(context);
            localPush = notificationCenter.findLocalNotification(pushIds, isAndroid);
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        if (localPushQueryCallback != null) {
            localPushQueryCallback.onFindPush(localPush);
        }
    }

    public void registerDidReceiveLocalMessageCallback(final LocalPushHandleCallback localPushHandleCallback) {
        // contains uses equals, so a callback registered twice is kept once, and null is ignored.
        if (localPushHandleCallback != null && !pushHandleListeners.contains(localPushHandleCallback)) {
            pushHandleListeners.add(localPushHandleCallback);
        }
    }

    public void removeReceiveLocalMessageCallback(LocalPushHandleCallback localPushHandleCallback) {
        pushHandleListeners.remove(localPushHandleCallback);
    }

    /**
     * Returns the live list rather than a copy, so any change made by the caller affects later
     * dispatch.
     */
    public List<LocalPushHandleCallback> getLocalPushCallbacks() {
        return pushHandleListeners;
    }
}
