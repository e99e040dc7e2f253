/*
 * Push module entry point, found by route path, that prepares notifications and connects SDK
 * events to PushManager. initModule creates the default notification channel on Android O and
 * later, stores a non-empty push payload from the launching activity's intent, then subscribes
 * this object to the default EventBus. The handlers refresh the token after login. Once the game
 * is online they upload the token and replay the stored message, and they replay it again on
 * reline.
 */
package com.ixriza.sdk.push.base;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.ixriza.sdk.core.IModuleService;
import com.ixriza.sdk.core.config.SDKConfig;
import com.ixriza.sdk.service.eventbus.GameOnlineEvent;
import com.ixriza.sdk.service.eventbus.GameRelineEvent;
import com.ixriza.sdk.service.eventbus.UserLoginedEvent;
import com.ixriza.sdk.service.provider.RouterPathConstants;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = RouterPathConstants.ModulesInit.PUSH_BASE)
public class PushBaseModuleService implements IModuleService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void initModule(Activity activity, SDKConfig config) {
        // 在 Android O 之上需要设置通知 Channel
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Reusing the same channel id on later calls updates the existing channel instead of
            // adding another.
            final String id = activity.getString(R.string.sdk_push_notification_channel_id);// 唯一的
            final String name = activity.getString(R.string.sdk_push_notification_channel_name);
            final int importance = NotificationManager.IMPORTANCE_DEFAULT;// 重要性
            NotificationChannel mChannel = new NotificationChannel(id, name, importance);
            NotificationManager notificationManager = activity.getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }

        // This must run before the GameOnlineEvent handler can replay anything, because it is what
        // stores the tapped notification's payload.
        PushManager.getInstance().checkPushMessage(activity, activity.getIntent());

        // Guards against double registration, which EventBus rejects by throwing, when initModule
        // runs more than once.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserLoginedEvent event) {
        // 登录成功后，刷新推送 Token
        PushManager.getInstance().refreshToken("", false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameOnlineEvent event) {
        // Order matters here: registerPushTokenToSdkServer returns early unless the game has been
        // marked online first.
        PushManager.getInstance().markGameOnline();
        PushManager.getInstance().registerPushTokenToSdkServer();
        PushManager.getInstance().handlePendingMessage();

        PushReport.reportSwitch("online");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(GameRelineEvent event) {
        PushManager.getInstance().handlePendingMessage();
    }
}
