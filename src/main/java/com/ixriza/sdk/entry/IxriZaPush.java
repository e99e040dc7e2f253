/*
 * Exposes static push-notification entry points, each of which resolves a push or local-push
 * provider through ARouterUtil, or uses PushManager, and forwards the call. When a provider
 * resolves to null the call does nothing, and any callback passed in is never invoked. A
 * NoClassDefFoundError, thrown when push classes are not on the classpath, is ignored or written
 * to LogUtil; any other Throwable is logged instead of thrown. Permission state combines the
 * provider's notification check with a hasRequested flag in the IxriZaPush preferences, and
 * requestNotificationPermission sets that flag after every call.
 */
package com.ixriza.sdk.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.ixriza.sdk.callback.push.LocalPushHandleCallback;
import com.ixriza.sdk.callback.push.LocalPushQueryCallback;
import com.ixriza.sdk.callback.push.LocalPushSendCallback;
import com.ixriza.sdk.callback.push.PushSwitchCallback;
import com.ixriza.sdk.callback.push.QueryPushSwitchCallback;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.permission.OnPermissionResultListener;
import com.ixriza.sdk.component.permission.PermissionManager;
import com.ixriza.sdk.component.permission.PermissionRequestOptions;
import com.ixriza.sdk.component.permission.PermissionUtil;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.SharedPrefUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.push.base.PushCallback;
import com.ixriza.sdk.push.base.PushManager;
import com.ixriza.sdk.resources.docs.R;
import com.ixriza.sdk.service.provider.ARouterUtil;
import com.ixriza.sdk.service.provider.LocalPushProviderService;
import com.ixriza.sdk.service.provider.PushProviderService;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IxriZaPush {

    /**
     * Records that requestNotificationPermission has run at least once. pushAuthorizationState
     * reads it to tell a user who was never asked from one who was asked and still has
     * notifications off.
     */
    public static final String HAS_REQUESTED_KEY = "hasRequested";
    /**
     * Created when the class loads. IxriZaCore's application context must be set before IxriZaPush
     * is first used.
     */
    public static final SharedPrefUtil prefs = new SharedPrefUtil(IxriZaCore.getApplicationContext(), "IxriZaPush");

    /**
     * 当前推送权限状态 未授权
     */
    public static final int PUSH_AUTHORIZATION_NOTDETERMINED = 0;
    /**
     * 当前推送权限状态 推送权限已开启
     */
    public static final int PUSH_AUTHORIZATION_ACCEPTED = 1;
    /**
     * 当前推送权限状态 响应请求动作 关闭或点击后不再询问
     */
    public static final int PUSH_AUTHORIZATION_RESTRICTED = 2;

    /**
     * Goes to PushManager directly, unlike the local-push methods, which look up a provider
     * through ARouterUtil.
     */
    public static void registerDidReceiveMessageCallback(PushCallback pushCallback) {
        try {
            PushManager.getInstance().registerDidReceiveMessageCallback(pushCallback);
        } catch (NoClassDefFoundError ignored) {
            // ignore
        } catch (Throwable e) {
            IxriZaLogger.logError("common", e);
        }
    }

    /**
     * 添加本地推送
     *
     * @param event              推送内容
     * @param businessExt        业务方扩展字段
     * @param localPushSendCallback 推送回调
     */
    public static void addLocalNotification(int localPushId,
                                            Map<String, Object> event,
                                            Map<String, Object> businessExt,
                                            LocalPushSendCallback localPushSendCallback) {
        try {
            // event and businessExt are passed on exactly as given. The immediate and delayed
            // variants below build businessExt themselves.
            LocalPushProviderService localPushProviderService = ARouterUtil.navigation(LocalPushProviderService.class);
            if (localPushProviderService != null) {
                localPushProviderService.sendPushMessage(localPushId, event, businessExt, localPushSendCallback);
            }
        } catch (NoClassDefFoundError ignored) {
            // ignore
        } catch (Throwable e) {
            IxriZaLogger.logError("common", e);
        }
    }

    /**
     * 添加延时推送
     *
     * @param event          推送内容
     * @param delayTime      延时发送时间（单位：秒）
     * @param isOpenInterval 是否开启定时发送间隔　true 时以delayTime作为间隔
     * @param localPushSendCallback 推送回调
     */
    public static void addLocalPushDelay(int localPushId,
                                         Map<String, Object> event,
                                         long delayTime,
                                         boolean isOpenInterval,
                                         LocalPushSendCallback localPushSendCallback) {
        try {
            // fireDate is absolute, in seconds since the epoch. At 1,700,000,000 s with delayTime
            // 600 it is 1,700,000,600, and with isOpenInterval the same 600 is also stored as
            // timeInterval. A delayTime of 0 gives the current second.
            long timeStamp = System.currentTimeMillis() / 1000;
            long fireDate = timeStamp + delayTime;
            Map<String, Object> businessExt = new HashMap<>();
            businessExt.put("fireDate", fireDate);
            if (isOpenInterval) {
                businessExt.put("timeInterval", delayTime);
            }
            LocalPushProviderService localPushProviderService = ARouterUtil.navigation(LocalPushProviderService.class);
            if (localPushProviderService != null) {
                localPushProviderService.sendPushMessage(localPushId, event, businessExt, localPushSendCallback);
            }
        } catch (NoClassDefFoundError ignored) {
            // ignore
        } catch (Throwable e) {
            IxriZaLogger.logError("common", e);
        }
    }

    /**
     * 立即发送本地推送
     *
     * @param event        推送内容
     * @param localPushSendCallback 本地推送发送结果
     */
    public static void addLocalPushImmediately(int localPushId,
                                               Map<String, Object> event,
                                               LocalPushSendCallback localPushSendCallback) {
        try {
            // Unlike addLocalPushDelay, businessExt is left empty, with no fireDate or
            // timeInterval.
            Map<String, Object> businessExt = new HashMap<>();
            LocalPushProviderService localPushProviderService = ARouterUtil.navigation(LocalPushProviderService.class);
            if (localPushProviderService != null) {
                localPushProviderService.sendPushMessage(localPushId, event, businessExt, localPushSendCallback);
            }
        } catch (NoClassDefFoundError ignored) {
            // ignore
        } catch (Throwable e) {
            IxriZaLogger.logError("common", e);
        }
    }

    /**
     * 移除本地推送
     */
    public static void removeLocalNotification(List<Integer> localPushIdList, int removePushType) {
        try {
            LocalPushProviderService localPushProviderService = ARouterUtil.navigation(LocalPushProviderService.class);
            if (localPushProviderService != null) {
                // The id list and removePushType are forwarded unchanged; this class does not
                // interpret them.
                localPushProviderService.removeLocalPush(localPushIdList, removePushType);
            }
        } catch (NoClassDefFoundError ignored) {
            // ignore
        } catch (Throwable e) {
            IxriZaLogger.logError("common", e);
        }
    }

    public static void findLocalNotification(List<Integer> localPushTypes, LocalPushQueryCallback localPushQueryCallback) {
        try {
            LocalPushProviderService localPushProviderService = ARouterUtil.navigation(LocalPushProviderService.class);
            if (localPushProviderService != null) {
                // Results arrive only through localPushQueryCallback, not as a return value.
                localPushProviderService.findLocalNotification(localPushTypes, false, localPushQueryCallback);
            }
        } catch (NoClassDefFoundError ignored) {
            // ignore
        } catch (Throwable e) {
            IxriZaLogger.logError("common", e);
        }
    }

    public static void getPushSwitch(QueryPushSwitchCallback querySwitchCallback) {
        try {
            PushProviderService pushProviderService = ARouterUtil.navigation(PushProviderService.class);
            if(null != pushProviderService) {
                // The switch state is reported asynchronously through querySwitchCallback.
                pushProviderService.getPushSwitch(querySwitchCallback);
            }
        } catch (NoClassDefFoundError ignored) {
            // ignore
        } catch (Throwable e) {
            IxriZaLogger.logError("common", e);
        }
    }

    public static void setPushSwitch(String pushType, boolean on, PushSwitchCallback setSwitchCallback) {
        try {
            PushProviderService pushProviderService = ARouterUtil.navigation(PushProviderService.class);
            if(null != pushProviderService) {
                pushProviderService.setPushSwitch(pushType, on, setSwitchCallback);
            }
        } catch (NoClassDefFoundError ignored) {
            // ignore
        } catch (Throwable e) {
            IxriZaLogger.logError("common", e);
        }
    }

    /**
     * 监听点击消息接口
     *
     * @param receiveLocalMessageCallback 接收到本地推送响应的回调接口
     */
    public static void registerDidReceiveLocalMessageCallback(LocalPushHandleCallback receiveLocalMessageCallback) {
        try {
            LocalPushProviderService localPushProviderService = ARouterUtil.navigation(LocalPushProviderService.class);
            if (localPushProviderService != null) {
                localPushProviderService.registerDidReceiveLocalMessageCallback(receiveLocalMessageCallback);
            }
        } catch (NoClassDefFoundError ignored) {
            // ignore
        } catch (Throwable e) {
            IxriZaLogger.logError("common", e);
        }
    }

    /**
     * 移除接收到本地推送响应的回调（registerDidReceiveLocalMessageCallback）
     */
    public static void removeReceiveLocalMessageCallback(LocalPushHandleCallback receiveLocalMessageCallback) {
        try {
            LocalPushProviderService localPushProviderService = ARouterUtil.navigation(LocalPushProviderService.class);
            if (localPushProviderService != null) {
                localPushProviderService.removeReceiveLocalMessageCallback(receiveLocalMessageCallback);
            }
        } catch (NoClassDefFoundError e) {
            LogUtil.e(Log.getStackTraceString(e));
        } catch (Throwable e) {
            IxriZaLogger.logError("common", e);
        }
    }

    public static void checkPushMessage(Activity activity, Intent intent) {
        try {
            PushManager.getInstance().checkPushMessage(activity, intent);
        } catch (NoClassDefFoundError e) {
            LogUtil.e(Log.getStackTraceString(e));
        } catch (Throwable e) {
            IxriZaLogger.logError("common", e);
        }
    }

    /**
     * 打开系统设置的本游戏APP的推送通知权限设置界面
     */
    public static void openPushNotificationsSettings(Activity activity) {
        // The lookup and the settings launch run inside AppUtil.executeOnMainThread, so their
        // errors are caught inside that task and never reach the caller.
        AppUtil.executeOnMainThread(activity, () -> {
            try {
                PushProviderService pushProviderService = ARouterUtil.navigation(PushProviderService.class);
                if (pushProviderService != null) {
                    pushProviderService.openNotificationSetting(activity);
                }
            } catch (NoClassDefFoundError ignored) {
                // ignore
            } catch (Throwable e) {
                IxriZaLogger.logError("common", e);
            }
        });
    }

    /**
     * 当前推送权限状态
     */
    public static int pushAuthorizationState() {
        // Worked cases: enabled returns ACCEPTED; disabled with hasRequested true returns
        // RESTRICTED; disabled and never requested returns NOTDETERMINED.
        try {
            PushProviderService pushProviderService = ARouterUtil.navigation(PushProviderService.class);
            if (pushProviderService != null) {
                boolean isNotificationEnable = pushProviderService.isNotificationEnable();
                if (isNotificationEnable) {
                    return PUSH_AUTHORIZATION_ACCEPTED;
                } else {
                    boolean hasRequested = prefs.getBoolean(HAS_REQUESTED_KEY, false);
                    // hasRequested 为true 表示之前已经申请过权限，但仍未开启
                    if (hasRequested) {
                        return PUSH_AUTHORIZATION_RESTRICTED;
                    } else {
                        // hasRequested 为false 表示从来没有申请过权限
                        return PUSH_AUTHORIZATION_NOTDETERMINED;
                    }
                }
            }
        } catch (NoClassDefFoundError ignored) {
            // ignore
        } catch (Throwable e) {
            IxriZaLogger.logError("common", e);
        }
        // Reached when the provider is missing or any error occurs, so a setup without the push
        // module reports ACCEPTED.
        return PUSH_AUTHORIZATION_ACCEPTED;
    }

    public static void requestNotificationPermission(Context context, OnPermissionResultListener onPermissionResultListener) {
        // The flag is read before this call sets it, so the dialog path can only be taken while no
        // earlier call has run.
        boolean hasRequested = prefs.getBoolean(HAS_REQUESTED_KEY, false);
        // From Android 13 (TIRAMISU) onward, POST_NOTIFICATIONS is a runtime permission. On a
        // first call, PermissionManager shows the localised reason and button texts, and the
        // outcome reaches the listener asynchronously.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PermissionUtil.checkPermission(context,
                    android.Manifest.permission.POST_NOTIFICATIONS);
            if (!hasRequested) {
                PermissionManager permissionManager = PermissionManager.getInstance(context);
                permissionManager.request(new PermissionRequestOptions.Builder()
                        .setPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
                        .setRequestReason(context.getString(R.string.sdk_permission_notification_request_tip))
                        .setDeniedMessage(context.getString(R.string.sdk_permission_notification_denied_tip))
                        .setDeniedCloseBtn(context.getString(R.string.sdk_cancel_button))
                        .setDeniedSettingBtn(context.getString(R.string.sdk_go_to_setting_permission_button))
                        .setRequestReasonBtn(context.getString(R.string.sdk_ok_button))
                        .setDeniedRetryBtn(context.getString(R.string.sdk_permission_retrigger_button))
                        .setRequestCancelBtn(context.getString(R.string.sdk_cancel_button))
                        .build(), onPermissionResultListener);
            } else {
                // Later calls never show the dialog again and answer synchronously from the
                // current grant. A user who denied once gets onDenied on every later call until
                // the permission is enabled in settings.
                if (PermissionUtil.checkPermission(context,
                        android.Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED) {
                    onPermissionResultListener.onGranted();
                } else {
                    onPermissionResultListener.onDenied(Arrays.asList(android.Manifest.permission.POST_NOTIFICATIONS));
                }
            }
        } else {
            // Below Android 13 the answer comes from pushAuthorizationState, read before the flag
            // is set. A first call with notifications off sees NOTDETERMINED and a later one sees
            // RESTRICTED, and both report onDenied.
            if (PUSH_AUTHORIZATION_ACCEPTED == pushAuthorizationState()) {
                onPermissionResultListener.onGranted();
            } else {
                onPermissionResultListener.onDenied(Arrays.asList(android.Manifest.permission.POST_NOTIFICATIONS));
            }
        }
        // Set after every call, whatever the outcome or platform level. On the Android 13
        // first-call path it is set before the asynchronous result arrives.
        prefs.putBoolean(HAS_REQUESTED_KEY, true);
    }
}
