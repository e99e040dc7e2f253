package com.ixriza.sdk.service.provider;

import android.app.Activity;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.ixriza.sdk.callback.push.PushSwitchCallback;
import com.ixriza.sdk.callback.push.QueryPushSwitchCallback;

/**
 * Remote push module service.
 */
public interface PushProviderService extends IProvider {

    void getPushSwitch(QueryPushSwitchCallback callback);

    void setPushSwitch(String pushType, boolean on, PushSwitchCallback callback);

    void openNotificationSetting(Activity activity);

    boolean isNotificationEnable();

    /**
     * Whether the push service can be used on this device.
     */
    boolean isAvailable();
}
