/*
 * Serves the push module's public calls over ARouter. The switch query, the switch update and the
 * availability check go to the PushManager singleton. Whether notifications are on and the
 * settings screen are handled with platform calls. init is empty, so the service keeps no state of
 * its own.
 */
package com.ixriza.sdk.push.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.callback.push.PushSwitchCallback;
import com.ixriza.sdk.callback.push.QueryPushSwitchCallback;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.service.provider.PushProviderService;
import com.ixriza.sdk.service.provider.RouterPathConstants;

/**
 * 远程推送模块对外的服务：推送开关交给 PushManager，通知是否开启与通知设置页走系统接口。
 */
@Route(path = RouterPathConstants.Push.ACTION)
public class PushProviderServiceImpl implements PushProviderService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void getPushSwitch(QueryPushSwitchCallback callback) {
        PushManager.getInstance().getPushSwitch(callback);
    }

    @Override
    public void setPushSwitch(String pushType, boolean on, PushSwitchCallback callback) {
        PushManager.getInstance().setPushSwitch(pushType, on, callback);
    }

    /**
     * Android O 及以上打开本应用的通知设置页，更早的系统打开应用详情页
     */
    @Override
    public void openNotificationSetting(Activity activity) {
        // A null activity does nothing, because a settings page needs an activity to be started
        // from.
        if (activity == null) {
            return;
        }
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Before Android O the system has no per-app notification screen, so the package URI
            // opens this app's details page instead.
            intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        }
        activity.startActivity(intent);
    }

    @Override
    public boolean isNotificationEnable() {
        // Uses the application context from IxriZaCore, so the check works without an activity.
        return NotificationUtil.isNotificationEnable(IxriZaCore.getApplicationContext());
    }

    @Override
    public boolean isAvailable() {
        return PushManager.getInstance().isPushAvailable();
    }
}
