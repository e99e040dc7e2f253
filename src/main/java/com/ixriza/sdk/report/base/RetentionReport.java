package com.ixriza.sdk.report.base;

import android.content.Context;

import com.ixriza.sdk.component.util.SharedPrefUtil;

import java.util.Calendar;

/**
 * Day-N retention on this device: the first check stores the day the app was first active, and a
 * later check on day 2, 3 or 7 of use (the first day counting as day 1) emits that retention point
 * once. RetentionManager in report.base.v2 is the newer, server-decided form.
 */
public class RetentionReport {

    private static final String PREF_NAME = "retention_report";
    private static final String KEY_FIRST_ACTIVE_DAY = "first_active_day";
    private static final String KEY_REPORTED_PREFIX = "reported_";

    private static final int[] RETENTION_DAYS = {
            IReportInstance.RETENTION_2, IReportInstance.RETENTION_3, IReportInstance.RETENTION_7
    };
    private static final String[] RETENTION_EVENTS = {
            IReportInstance.EVENT_KEY_RETENTION_2, IReportInstance.EVENT_KEY_RETENTION_3,
            IReportInstance.EVENT_KEY_RETENTION_7
    };

    public interface RetentionCallback {
        void report(String eventName, int retentionDays);
    }

    /**
     * Calls back at most once per retention point, and only on its own day: a user who skips day 3
     * never reports Day3Active.
     */
    public static synchronized void checkRetentions(Context context, RetentionCallback callback) {
        if (context == null || callback == null) {
            return;
        }
        SharedPrefUtil prefs = new SharedPrefUtil(context, PREF_NAME);
        long today = localDay(System.currentTimeMillis());
        if (!prefs.contains(KEY_FIRST_ACTIVE_DAY)) {
            prefs.putString(KEY_FIRST_ACTIVE_DAY, String.valueOf(today));
            return;
        }
        long firstDay;
        try {
            firstDay = Long.parseLong(prefs.getString(KEY_FIRST_ACTIVE_DAY, String.valueOf(today)));
        } catch (NumberFormatException e) {
            firstDay = today;
        }
        long dayOfUse = today - firstDay + 1;
        for (int i = 0; i < RETENTION_DAYS.length; i++) {
            String reportedKey = KEY_REPORTED_PREFIX + RETENTION_EVENTS[i];
            if (dayOfUse == RETENTION_DAYS[i] && !prefs.getBoolean(reportedKey, false)) {
                prefs.putBoolean(reportedKey, true);
                callback.report(RETENTION_EVENTS[i], RETENTION_DAYS[i]);
            }
        }
    }

    /**
     * Days since the epoch in the device's time zone, so a day changes at local midnight.
     */
    private static long localDay(long timeMillis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(timeMillis);
        long offset = calendar.get(Calendar.ZONE_OFFSET) + calendar.get(Calendar.DST_OFFSET);
        return Math.floorDiv(timeMillis + offset, 24L * 60 * 60 * 1000);
    }
}
