package com.ixriza.sdk.service.provider;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.ixriza.sdk.callback.push.LocalPushHandleCallback;
import com.ixriza.sdk.callback.push.LocalPushQueryCallback;
import com.ixriza.sdk.callback.push.LocalPushSendCallback;

import java.util.List;
import java.util.Map;

/**
 * Local notification module service.
 */
public interface LocalPushProviderService extends IProvider {

    /**
     * Schedules a notification; trigger holds when it fires (fireDate, timeInterval).
     */
    void sendPushMessage(int pushId, Map<String, Object> notification, Map<String, Object> trigger, LocalPushSendCallback localPushSendCallback);

    void removeLocalPush(List<Integer> pushIds, int mode);

    void findLocalNotification(List<Integer> pushIds, boolean isAndroid, LocalPushQueryCallback localPushQueryCallback);

    void registerDidReceiveLocalMessageCallback(LocalPushHandleCallback localPushHandleCallback);

    void removeReceiveLocalMessageCallback(LocalPushHandleCallback localPushHandleCallback);

    /**
     * Hands an opened notification's content (JSON) to the registered callbacks.
     */
    void onHandleMessage(String showContent);
}
