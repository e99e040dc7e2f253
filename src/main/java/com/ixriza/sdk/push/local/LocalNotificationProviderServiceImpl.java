/*
 * Exposes local push under a router path and forwards send, remove, find and callback registration
 * calls unchanged to the LocalNotificationManager singleton. Its own logic is in onHandleMessage.
 * That method parses a received JSON string into a map and passes it, with a foreground or
 * background flag, to each registered callback.
 */
package com.ixriza.sdk.push.local;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.callback.push.LocalPushHandleCallback;
import com.ixriza.sdk.callback.push.LocalPushQueryCallback;
import com.ixriza.sdk.callback.push.LocalPushSendCallback;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.service.provider.LocalPushProviderService;
import com.ixriza.sdk.service.provider.RouterPathConstants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = RouterPathConstants.LocalPush.ACTION)
public class LocalNotificationProviderServiceImpl implements LocalPushProviderService {
    /**
     * Does nothing here; the manager receives its context only through its own init.
     */
    @Override
    public void init(Context context) {

    }

    /**
     * trigger is read by the manager as the schedule, with timeInterval and fireDate in seconds.
     */
    @Override
    public void sendPushMessage(final int pushId, final Map<String, Object> notification, final Map<String, Object> trigger, final LocalPushSendCallback localPushSendCallback) {
        LocalNotificationManager.getInstance().sendNotification(pushId, notification, trigger, localPushSendCallback);
    }

    @Override
    public void removeLocalPush(List<Integer> pushIds, int mode) {
        LocalNotificationManager.getInstance().removeLocalNotification(pushIds, mode);
    }

    @Override
    public void findLocalNotification(List<Integer> pushIds, boolean isAndroid, LocalPushQueryCallback localPushQueryCallback) {
        LocalNotificationManager.getInstance().findLocalNotification(pushIds, isAndroid, localPushQueryCallback);
    }

    @Override
    public void registerDidReceiveLocalMessageCallback(final LocalPushHandleCallback localPushHandleCallback) {
        LocalNotificationManager.getInstance().registerDidReceiveLocalMessageCallback(localPushHandleCallback);
    }

    @Override
    public void removeReceiveLocalMessageCallback(LocalPushHandleCallback localPushHandleCallback) {
        LocalNotificationManager.getInstance().removeReceiveLocalMessageCallback(localPushHandleCallback);
    }

    @Override
    public void onHandleMessage(String showContent) {
        try {
            Map<String, Object> callbackContent = new HashMap<>();
            // Null or empty content skips parsing and leaves an empty map, so the callbacks still
            // fire.
            if (!TextUtils.isEmpty(showContent)) {
                Gson gson = new Gson();
                // Malformed JSON throws here and is logged by the catch, so no callback runs for
                // it.
                callbackContent = gson.fromJson(showContent, new TypeToken<Map<String, Object>>() {
                }.getType());
            }
            List<LocalPushHandleCallback> pushHandleListeners = LocalNotificationManager.getInstance().getLocalPushCallbacks();
            if (pushHandleListeners == null) {
                return;
            }
            // 1: 应用在后台, 0: 应用在前台
            int isBackground = IxriZaCore.isAppRunningOnBackground() ? 1 : 0;
            // Callbacks run in registration order on the calling thread, and null entries are
            // skipped.
            for (LocalPushHandleCallback localPushHandleCallback : pushHandleListeners) {
                if (localPushHandleCallback != null) {
                    localPushHandleCallback.onHandlePush(isBackground, callbackContent);
                }
            }
        } catch (Exception e) {
            IxriZaLogger.logError("common", e);
        }
    }
}
