package com.ixriza.sdk.push.local;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixriza.sdk.component.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Turns a local notification intent into a string for SharedPreferences and back. Only the
 * extras that LocalNotificationCenter reads are kept; the intent rebuilt from them targets
 * LocalNotificationScheduleReceiver, which shows the notification when its alarm fires.
 */
public class LocalNotificationUtil {

    /**
     * Returns "" when the extras cannot be written, which LocalNotificationCenter treats as an
     * expired entry.
     */
    public static String serializeNotificationIntent(Intent notificationIntent) {
        try {
            JSONObject object = new JSONObject();
            object.put(LocalNotificationCenter.KEY_NOTIFICATION_ID, notificationIntent.getIntExtra(LocalNotificationCenter.KEY_NOTIFICATION_ID, 0));
            object.put(LocalNotificationCenter.KEY_NOTIFICATION_TITLE, notificationIntent.getStringExtra(LocalNotificationCenter.KEY_NOTIFICATION_TITLE));
            object.put(LocalNotificationCenter.KEY_NOTIFICATION_CONTENT, notificationIntent.getStringExtra(LocalNotificationCenter.KEY_NOTIFICATION_CONTENT));
            object.put(LocalNotificationCenter.KEY_NOTIFICATION_EXTRA_DATA, notificationIntent.getStringExtra(LocalNotificationCenter.KEY_NOTIFICATION_EXTRA_DATA));
            object.put(LocalNotificationCenter.KEY_NOTIFICATION_REPEAT_INTERVAL, notificationIntent.getLongExtra(LocalNotificationCenter.KEY_NOTIFICATION_REPEAT_INTERVAL, 0L));
            object.put(LocalNotificationCenter.KEY_NOTIFICATION_FIRE_TIMES, notificationIntent.getLongExtra(LocalNotificationCenter.KEY_NOTIFICATION_FIRE_TIMES, 0L));
            return object.toString();
        } catch (JSONException e) {
            LogUtil.e(Log.getStackTraceString(e));
            return "";
        }
    }

    public static Intent deserializeNotificationIntent(Context context, String serializedIntent) {
        Intent intent = new Intent(context, LocalNotificationScheduleReceiver.class);
        try {
            JSONObject object = new JSONObject(serializedIntent);
            intent.putExtra(LocalNotificationCenter.KEY_NOTIFICATION_ID, object.optInt(LocalNotificationCenter.KEY_NOTIFICATION_ID, 0));
            intent.putExtra(LocalNotificationCenter.KEY_NOTIFICATION_TITLE, optString(object, LocalNotificationCenter.KEY_NOTIFICATION_TITLE));
            intent.putExtra(LocalNotificationCenter.KEY_NOTIFICATION_CONTENT, optString(object, LocalNotificationCenter.KEY_NOTIFICATION_CONTENT));
            intent.putExtra(LocalNotificationCenter.KEY_NOTIFICATION_EXTRA_DATA, optString(object, LocalNotificationCenter.KEY_NOTIFICATION_EXTRA_DATA));
            intent.putExtra(LocalNotificationCenter.KEY_NOTIFICATION_REPEAT_INTERVAL, object.optLong(LocalNotificationCenter.KEY_NOTIFICATION_REPEAT_INTERVAL, 0L));
            intent.putExtra(LocalNotificationCenter.KEY_NOTIFICATION_FIRE_TIMES, object.optLong(LocalNotificationCenter.KEY_NOTIFICATION_FIRE_TIMES, 0L));
        } catch (JSONException e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        return intent;
    }

    /**
     * A value that was written as null reads back as null instead of "null".
     */
    private static String optString(JSONObject object, String key) {
        return object.isNull(key) ? null : object.optString(key);
    }

    /**
     * Reads a number sent by the game, which may arrive as any Number type or as a numeric
     * string. A missing key gives 0; a null map throws, as the callers expect.
     */
    public static long getMapValueLong(Map<String, Object> map, String key) {
        Object value = map.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            return (long) Double.parseDouble(((String) value).trim());
        }
        return 0L;
    }
}
