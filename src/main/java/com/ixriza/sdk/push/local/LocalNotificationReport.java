/*
 * Builds parameter maps from notification Intents and id lists and logs them through IxriZaLogger
 * as "common" records named addNotifyById, clearNotifyById and clearAllNotify. Each method catches
 * its own exceptions, so a reporting failure never reaches the send or removal that called it.
 */
package com.ixriza.sdk.push.local;

import android.content.Intent;
import android.util.Log;

import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class LocalNotificationReport {
    static void reportAddPush(boolean success, Intent notificationIntent, String errorMsg) {
        //添加成功不上报,只上报添加失败
        if (success) {
            return;
        }
        try {
            // The defaults -1 and 0 mark extras that are absent from the Intent.
            int notefyId = notificationIntent.getIntExtra("notificationId", -1);
            String notifyContent = notificationIntent.getStringExtra("notificationContent");
            String notifyExtra = notificationIntent.getStringExtra("notificationExtraData");
            long repeatInterval = notificationIntent.getLongExtra("repeatInterval", 0L);
            long setTime = notificationIntent.getLongExtra("fireTime", 0L);
            boolean setResult = success;
            Map<String, Object> params = new HashMap<>();
            params.put("notifyId", String.valueOf(notefyId));
            params.put("notifyContent", notifyContent);
            // A fire time of 0 is replaced by the current time, so the report carries the moment
            // of reporting instead of the epoch.
            params.put("notifyAtTime", setTime == 0L ? System.currentTimeMillis() : setTime);
            params.put("notifyRepeat", repeatInterval);
            params.put("notifyExtra", notifyExtra);
            params.put("notifyResult", setResult);
            params.put("notifyErrorMsg", errorMsg);
            IxriZaLogger.logInfo("common", "addNotifyById", params, null);
        } catch (Exception ex) {
            LogUtil.e(Log.getStackTraceString(ex));
        }
    }

    /**
     * A null list reports nothing, and null ids are skipped, so [3, null, 7] is reported as ["3",
     * "7"].
     */
    static void reportClearByIds(List<Integer> pushIds) {
        //只上报指定ids的去除
        if (pushIds == null) {
            return;
        }
        try {
            Map<String, Object> params = new HashMap<>();
            List<String> ids = new ArrayList<>();
            for (Integer pushId : pushIds) {
                if (pushId == null) {
                    continue;
                }
                ids.add(String.valueOf(pushId));
            }
            params.put("notifyIds", ids);
            IxriZaLogger.logInfo("common", "clearNotifyById", params, null);
        } catch (Exception ex) {
            LogUtil.e(Log.getStackTraceString(ex));
        }
    }

    static void reportClearAll() {
        try {
            Map<String, Object> params = new HashMap<>();
            // Logged with an empty params map, since clearing everything needs no ids.
            IxriZaLogger.logInfo("common", "clearAllNotify", params, null);
        } catch (Exception ex) {
            LogUtil.e(Log.getStackTraceString(ex));
        }
    }
}
