/*
 * Process-wide singleton that holds the active push instance and drives token upload, replay of a
 * stored notification and per-player push switches. checkPushMessage saves a tapped notification's
 * payload to shared preferences; handlePendingMessage later parses it, runs its custom action,
 * reports the open and clears it. Tokens reach the server only through refreshToken with
 * registerToServer set or through registerPushTokenToSdkServer, and both need a logged-in user id;
 * the latter also needs markGameOnline. Switch queries and updates run asynchronously, and
 * setPushSwitch also records values in an in-memory cache keyed by game player id.
 */
package com.ixriza.sdk.push.base;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixriza.sdk.callback.push.PushSwitchCallback;
import com.ixriza.sdk.callback.push.QueryPushSwitchCallback;
import com.ixriza.sdk.callback.push.bean.PushSwitchInfo;
import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.SharedPrefUtil;
import com.ixriza.sdk.component.util.StringUtil;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.core.http.observer.SimpleSdkHttpResultObserver;
import com.ixriza.sdk.core.provider.AccountProvider;
import com.ixriza.sdk.core.serverconfig.ServerConfig;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.core.util.LogSDKInfoProvider;
import com.ixriza.sdk.identifier.IxriZaIdentifierV2;
import com.ixriza.sdk.push.base.http.PushRequestFactory;
import com.ixriza.sdk.push.base.http.PushSwitchRequestFactory;
import com.ixriza.sdk.push.base.model.PushInfo;
import com.ixriza.sdk.push.base.model.QueryPushSwitchResultWrapper;
import com.ixriza.sdk.push.base.model.ReceivedPushData;
import com.ixriza.sdk.service.provider.ReportProviderService;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PushManager {

    private static final String prefName = "SdkPush";
    /**
     * Created lazily on first use by checkPushMessage or handlePendingMessage; both open the same
     * preference file.
     */
    private SharedPrefUtil prefs;

    /**
     * Single slot for the last tapped payload, so a newer tap overwrites an older one not yet
     * replayed; an empty string means nothing is pending.
     */
    private static final String messageInfoKey = "PushMessageInfo";

    private IPushInstance pushInstance;
    private PushCallback pushCallback;

    /**
     * Maps a game player id to a map of switch type to 1 or 0. Only setPushSwitch fills it, never
     * the results of getPushSwitch.
     */
    private Map<String, Map<String, Integer>> cachedPushSwitch = new HashMap<>();
    /**
     * Set by markGameOnline and never reset here; registerPushTokenToSdkServer does nothing until
     * it is true.
     */
    private boolean gameOnline = false;
    /***
     * 注册全局推送信息回调
     *
     * @param pushCallback 推送信息回调
     */
    public void registerDidReceiveMessageCallback(PushCallback pushCallback) {
        // Replaces any earlier callback; getPushCallback returns only the latest one.
        this.pushCallback = pushCallback;
    }

    private PushManager() {
    }

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialisation makes this lazy and thread-safe.
     */
    private static class InstanceHolder {
        private static final PushManager instance = new PushManager();
    }

    public static PushManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 注册推送服务实例
     * 
     * @param pushInstance 推送服务实例
     * @param token 推送服务 token
     * 
     * @see #getPushToken
     * @see #isPushAvailable
     * */
    public void registerPushInstance(IPushInstance pushInstance, String token) {
        // A null instance is ignored, so any instance registered earlier stays in place.
        if (pushInstance == null) {
            return;
        }

        this.pushInstance = pushInstance;

        // With registerToServer true, the refreshed token is uploaded at once if a user is logged
        // in; otherwise it is only cached until registerPushTokenToSdkServer runs.
        refreshToken(token, true);
    }

    public void registerPushInstance(IPushInstance pushInstance, boolean autoUploadToken) {
        if (pushInstance == null) {
            return;
        }
        this.pushInstance = pushInstance;

        // With autoUploadToken false nothing is refreshed here. In both cases the token is only
        // cached by the instance, never uploaded from this path.
        if (autoUploadToken)
            refreshToken("", false);
    }

    
    /**
     * Does nothing before an instance is registered. The listener runs only when the instance
     * reports a token, and with registerToServer true an empty user id skips the upload silently.
     */
    public void refreshToken(final String initialToken, final boolean registerToServer) {
        if (pushInstance == null) { return; }
        pushInstance.refreshToken(initialToken, new IPushInstance.OnTokenRefreshedListener() {
            @Override
            public void onTokenRefreshed(String token) {
                if (registerToServer) {
                    final String userId = AccountProvider.getUserId();
                    if (StringUtil.isEmpty(userId)) { return; }
                    registerDeviceToSdkServer(userId, token, pushInstance.getPushChannel());
                }
            }
        });
    }

    /**
     * 获取推送服务 token
     */
    String getPushToken() {
        return pushInstance == null ? "" : pushInstance.getToken();
    }

    /**
     * 推送服务是否可用
     */
    boolean isPushAvailable() {
        return pushInstance == null ? false : pushInstance.isAvailable();
    }

    void handlePendingMessage() {

        // Falls back to the default config when none has been fetched, so the two flags below
        // always have a value.
        ServerConfig serverConfig = ServerConfigManager.getInstance().getServerConfig();
        if(serverConfig==null) {
            serverConfig = ServerConfigManager.getInstance().defaultServerConfig();
        }
        final boolean notificationClearAll = serverConfig.isNotificationClearAll();
        final boolean pushDataReport = serverConfig.isPushDataReport();

        // 推送服务为空时，不做任何处理
        if (pushInstance == null) {
            return;
        }

        // 初始化 SharedPreferences
        if (prefs == null) {
            prefs = new SharedPrefUtil(IxriZaCore.getApplicationContext(), prefName);
        }

        // 获取设备 token
        final String token = pushInstance.getToken();

        // 读取存储数据
        String messageInfo = prefs.getString(messageInfoKey);

        // 如果 token 为空或者 messageInfo 为空，也不做任何处理
        if (StringUtil.isEmpty(token) || StringUtil.isEmpty(messageInfo)) {
            // With no token the payload is kept rather than cleared, so the next GameOnlineEvent
            // or GameRelineEvent retries it; a null instance above has the same effect.
            return;
        }

        PushInfo pushInfo = null;
        try {
            // A malformed payload leaves pushInfo null. It is logged and still cleared below, so
            // it is never retried.
            pushInfo = new Gson().fromJson(messageInfo, PushInfo.class);
        } catch (Exception e) {
            IxriZaLogger.logError("common", e);
        }
        if (pushInfo != null) {
            PushInfo.CustomInfo customInfo = pushInfo.getCustomInfo();
            if (customInfo != null) {
                try {
                    // The custom action runs first, and a failure is only logged, so it cannot
                    // stop the open report.
                    PushCustomInfoHandler.handle(customInfo);
                } catch (Exception e) {
                    IxriZaLogger.logError("common", e);
                }
            }
            final String msgInfo = pushInfo.getMsgInfo();
            if (!StringUtil.isEmpty(msgInfo)) {
                // Sends the open record with the user id, the device id, the token read above and
                // the raw msgInfo string; the response is not used here.
                IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
                    @Override
                    public Observable<SdkHttpResult> generateObservable() {
                        Map<String, Object> params = new HashMap<>();
                        final String deviceId = IxriZaIdentifierV2.getInstance().getSdId();
                        params.put("userid", AccountProvider.getUserId());
                        params.put("deviceid", deviceId);
                        params.put("devicetoken", token);
                        params.put("msginfo", msgInfo);
                        return PushRequestFactory.createApiService()
                                .messageOpen(SdkRequestBodyFactory.createRequestBody(params));
                    }
                }, new SimpleSdkHttpResultObserver(false));

                // The analytics event is sent only when the server config turns push data
                // reporting on.
                if (pushDataReport) {
                    // 推送打开埋点上报
                    reportNoticeOpen(msgInfo);
                }
            }
        }

        // 清除
        prefs.putString(messageInfoKey, "");

        //后端配置消息全部清除功能
        if(notificationClearAll) {
            // Controlled by server config, this removes every notification this app is showing,
            // not only the replayed one.
            cancelAllNotifications();
        }
    }

    private void cancelAllNotifications(){
        Context context = IxriZaCore.getApplicationContext();
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        manager.cancelAll();
    }

    public void checkPushMessage(Activity activity, Intent intent) {
        if (activity == null) {
            return;
        }

        if (intent != null && intent.hasExtra(PushNotificationManager.KEY_PUSH_INFO)) {
            String msgInfo = intent.getStringExtra(PushNotificationManager.KEY_PUSH_INFO);

            // The click is reported for any intent that carries the push extra, even one with an
            // empty value, but only a non-empty payload is stored for handlePendingMessage.
            PushReport.reportClick(msgInfo, "");

            if (!StringUtil.isEmpty(msgInfo)) {
                if (prefs == null) {
                    prefs = new SharedPrefUtil(IxriZaCore.getApplicationContext(), prefName);
                }
                prefs.putString(messageInfoKey, msgInfo);
            }
        }
    }

    void registerPushTokenToSdkServer () {
        LogUtil.e("registerPushTokenToSdkServer: ");
        // Needs both a registered instance and an earlier markGameOnline call; a call made before
        // then does nothing and reports nothing.
        if (pushInstance == null || !gameOnline) { return; }
        final String userId = AccountProvider.getUserId();
        if (StringUtil.isEmpty(userId)) { return; }
        final String token = pushInstance.getToken();
        if (!TextUtils.isEmpty(token)) {
            registerDeviceToSdkServer(userId, token, pushInstance.getPushChannel());
        } else {
            // With no cached token yet, this refreshes with registerToServer true so the upload
            // happens once the token arrives.
            refreshToken("", true);
        }
    }

    private void registerDeviceToSdkServer(final String userId, final String token, final String pushChannle) {
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                LogUtil.e("registerDevice:" + token);

                return PushRequestFactory.createApiService().registerDevice(PushRequestFactory.createRequestBody(userId, token, pushChannle));
            }
        }, new SimpleSdkHttpResultObserver(false) {
            // Failures are logged under the registerPushTokenToSdkServer tag whichever caller
            // started the upload, and a toast appears outside release mode; nothing is retried.
            @Override
            protected void doOnError(Throwable e) {
                super.doOnError(e);
                try {
                    final Map<String, String> params = new HashMap<>();
                    params.put("where", "PushManager|registerPushTokenToSdkServer");
                    params.put("what", "Failed to register token to sdk server");
                    params.put("exception", Log.getStackTraceString(e));
                    IxriZaLogger.logInfo("common", "pushToken", params);
                } catch (Throwable throwable) {
                    LogUtil.e(Log.getStackTraceString(throwable));
                }
                if (!IxriZaCore.isHttpEnvironmentReleaseMode()) {
                    ToastUtil.showToastLong(IxriZaCore.getApplicationContext(), "向SDK服务端注册推送服务失败，请检查网络");
                }
            }
        });
    }

    void markGameOnline() {
        gameOnline = true;
    }

    public Map<String, Integer> getCachedPushSwitch() {
        // Returns null for a player who has had no setPushSwitch call in this process, since the
        // cache lives only in memory.
        return cachedPushSwitch.get(IxriZaCore.getGamePlayerId());
    }

    public PushCallback getPushCallback() {
        return pushCallback;
    }

    /**
     * 获取玩家推送开关
     *
     * @param callback 回调
     */
    public void getPushSwitch(final QueryPushSwitchCallback callback) {
        // Queries the switches for the current game player id; when callback is null the outcome
        // is dropped.
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> params = new HashMap<>();
                params.put("gameUid", IxriZaCore.getGamePlayerId());

                return PushSwitchRequestFactory.createApiService().getSwitch(SdkRequestBodyFactory.createRequestBody(params));
            }
        }, new SimpleSdkHttpResultObserver(false) {

            @Override
            protected void onFailed(Throwable e) {
                if (callback != null) {
                    Map<String, Object> errorData = buildErrorMap(e);
                    callback.onQueryFailed(errorData);
                }
            }

            @Override
            public void onSuccess(String resultJsonStr) {
                if (callback != null) {
                    // A null wrapper passes null to onQuerySuccess, a parse exception passes an
                    // empty list, and otherwise the server's list is passed, so callers must
                    // handle null.
                    List<PushSwitchInfo> switches = null;
                    try {
                        QueryPushSwitchResultWrapper switchResultWrapper = new Gson()
                                .fromJson(resultJsonStr, new TypeToken<QueryPushSwitchResultWrapper>() {
                                }.getType());
                        if (switchResultWrapper != null) {
                            switches = switchResultWrapper.getResultList();
                        }
                    } catch (Exception e) {
                        IxriZaLogger.logError("common", e);
                        switches = new ArrayList<>();
                    }

                    callback.onQuerySuccess(switches);
                }
            }
        });
    }

    /**
     * 设置推送开关
     *
     * @param type     通知类型
     * @param status   打开关闭
     * @param callback 回调
     */
    public void setPushSwitch(final String type, final boolean status, final PushSwitchCallback callback) {
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> params = new HashMap<>();
                params.put("gameUid", IxriZaCore.getGamePlayerId());
                params.put("type", type);
                // The boolean is sent as 1 or 0, the same encoding kept in the cache.
                params.put("status", status ? 1 : 0);
                try {
                    // The cache is updated inside generateObservable, before the request result is
                    // known, and onFailed does not undo it. For example, setting "daily" off for
                    // player p1 stores {p1:{daily:0}} even if the server rejects the change.
                    Map<String, Integer> switches = cachedPushSwitch.get(IxriZaCore.getGamePlayerId());
                    if (switches == null) {
                        switches = new HashMap<>();
                    }
                    switches.put(type, status ? 1 : 0);
                    cachedPushSwitch.put(IxriZaCore.getGamePlayerId(), switches);
                } catch (Exception e) {
                }

                return PushSwitchRequestFactory.createApiService().setSwitch(SdkRequestBodyFactory.createRequestBody(params));
            }
        }, new SimpleSdkHttpResultObserver(false) {

            @Override
            protected void onFailed(Throwable e) {
                if (callback != null) {
                    Map<String, Object> errorData = buildErrorMap(e);
                    callback.onPushSwitchFailed(errorData);
                }
            }

            @Override
            public void onSuccess(String result) {
                if (callback != null) {
                    callback.onPushSwitchSuccess();
                }
            }
        });
    }

    /**
     * Always returns both keys. A null throwable gives two empty strings, errorCode is filled only
     * from a ServerError's rtn code, and errorMsg can be null when the throwable has no message.
     */
    private Map<String, Object> buildErrorMap(Throwable e) {
        String errorMsg = "";
        String errorCode = "";
        if (e != null) {
            errorMsg = e.getMessage();
            if (e instanceof SdkHttpResultObserver.ServerError) {
                SdkHttpResultObserver.ServerError serverError = (SdkHttpResultObserver.ServerError) e;
                errorCode = serverError.getRtnCode();
            }
        }
        Map<String, Object> errorData = new HashMap<>();
        errorData.put("errorCode", errorCode);
        errorData.put("errorMsg", errorMsg);
        return errorData;
    }

    private void reportNoticeOpen(String messageInfo) {
        if (StringUtil.isEmpty(messageInfo)) { return; }
        String noticeId = null;
        try {
            JSONObject jsonObject = new JSONObject(messageInfo);
            // The notice id is the payload's taskid field; invalid JSON or a missing field ends
            // the report here.
            noticeId = jsonObject.optString("taskid", null);
        } catch (JSONException e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        if (TextUtils.isEmpty(noticeId)) {
            return;
        }

        // -1 means the active count could not be read, for example when there is no application
        // context.
        int countActive = -1;
        Context context = IxriZaCore.getApplicationContext();
        if (context != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            StatusBarNotification notifications[] = manager.getActiveNotifications();
            if (null != notifications) {
                countActive = notifications.length;
            }
        }

        // The reporting service is looked up by route path; when the lookup returns null, nothing
        // is sent.
        ReportProviderService serviceProvider = (ReportProviderService) ARouter.getInstance().build("/omt_sdk_report_base/action").navigation();
        if (serviceProvider != null) {
            Map<String, Object> reportMap = new HashMap<>();
            reportMap.put("noticeid", noticeId);
            reportMap.put("unopenmessages", countActive);
            serviceProvider.reportBusinessDataToKafka("sdk_basic", "noticeopen", reportMap);
        }
    }

    public void receivePushEventReport(ReceivedPushData pushData, Throwable throwable, String content) {
        boolean isNotificationEnable = true;
        try {
            // Defaults to true when the check throws, so the report still goes out with an assumed
            // enabled state.
            isNotificationEnable = NotificationUtil.isNotificationEnable(IxriZaCore.getApplicationContext());
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
        Map<String, Object> params = new HashMap<>();
        params.put("isNotificationEnabled", String.valueOf(isNotificationEnable));
        if(pushData!=null) {
            params.put("u", pushData.getU());
            params.put("title", pushData.getTitle());
            params.put("body", pushData.getBody());
        }
        if (throwable != null) {
            params.put("stackTrace", Log.getStackTraceString(throwable));
        }
        if (!TextUtils.isEmpty(content)) {
            params.put("msg", content);
        }

        // Before the logger is initialised, the entry goes through saveLogInfo with its own SDK
        // info provider instead of logInfo.
        if(IxriZaLogger.checkInitial()) {
            IxriZaLogger.logInfo("common", "receivePushEvent", params, null);
        } else {
            IxriZaLogger.saveLogInfo(IxriZaCore.getApplicationContext(), new LogSDKInfoProvider(), "common", "receivePushEvent", params, null);
        }
    }

}
