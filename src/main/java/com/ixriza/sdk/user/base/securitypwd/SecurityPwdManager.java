/*
 * Manages a per-account security password feature. It keeps the on/off switch state and a
 * verification token in a SharedPreferences-backed store, and wraps each server call (status
 * fetch, set, close, modify, reset, verify, send verification codes) as an IxriZaHttp request.
 * Each request's SdkHttpResultObserver updates local state, shows toasts and forwards lifecycle
 * events to the caller's callback. Availability checks combine the logged-in account from
 * AccountManager with server-config lists of allowed game server ids and VIP levels. Every switch
 * change goes through setSecurityPwdSwitchChecked, which persists the flag and posts an EventBus
 * event; set and close-by-password also notify registered OnSafePassSwitchListeners. Callers reach
 * the single instance through getInstance, and every request except the status fetch reads the
 * current user id only when its observable is generated.
 */
package com.ixriza.sdk.user.base.securitypwd;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ixriza.sdk.callback.account.OnSafePassAPIResultListener;
import com.ixriza.sdk.callback.account.OnSafePassSwitchListener;
import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.DateTimeUtil;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.SharedPrefUtil;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.core.serverconfig.ServerConfig;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.resources.docs.R;
import com.ixriza.sdk.service.eventbus.SecurityPwdSwitchStatusChangedEvent;
import com.ixriza.sdk.service.eventbus.VerifySecurityPwdSuccessEvent;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.LoginTypeMananger;
import com.ixriza.sdk.user.base.StringFog;
import com.ixriza.sdk.user.base.UserApiActionCallback;
import com.ixriza.sdk.user.base.UserEventReportManager;
import com.ixriza.sdk.user.base.http.UserBaseApiServiceFactory;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.util.PwdUtil;
import com.ixriza.sdk.user.base.util.ResourceUtilKt;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class SecurityPwdManager {

    /**
     * Name of the preferences file handed to SharedPrefUtil in the constructor; the switch flag
     * and the verification token both live in it.
     */
    private static final String SP_NAME = StringFog.decrypt("", "");

    public static final String KEY_SECURITY_PWD_ACTION = StringFog.decrypt("", "");

    public static final String CODE_SECURITY_PWD_ACTION_LANDSCAPE_SHOW_SETTING = StringFog.decrypt("", "");

    public static final String CODE_SECURITY_PWD_ACTION_LANDSCAPE_SHOW_FORGOT = StringFog.decrypt("", "");

    public static final String CODE_SECURITY_PWD_ACTION_PORTRAIT_SHOW_FORGOT = StringFog.decrypt("", "");

    public static final String CODE_SECURITY_PWD_ACTION_TOAST = StringFog.decrypt("", "");

    public static final String CODE_SECURITY_PWD_ACTION_DIALOG = StringFog.decrypt("", "");

    public static final String CODE_PERSONAL_FRAGMENT = StringFog.decrypt("", "");

    public static final String CODE_BIND_MOBILE_FRAGMENT = StringFog.decrypt("", "");

    public static final String CODE_SETTING_BIND_MOBILE_FRAGMENT = StringFog.decrypt("", "");

    public static final String CODE_SWITCH_FRAGMENT = StringFog.decrypt("", "");

    public static final String KEY_SECURITY_PWD_UI_FLOW = StringFog.decrypt("", "");

    public static final String KEY_SECURITY_PWD_EMAIL_MODE = StringFog.decrypt("", "");

    public static final String KEY_SECURITY_PWD_VERIFY_EMAIL_AFTER_BIND = StringFog.decrypt("", "");

    public static final String KEY_SECURITY_PWD_EMAIL_EDITABLE = StringFog.decrypt("", "");

    public static final String KEY_SECURITY_PWD_RETURN_TO_SETTINGS = StringFog.decrypt("", "");

    public static final String CODE_SECURITY_PWD_EMAIL_BIND = StringFog.decrypt("", "");

    public static final String CODE_SECURITY_PWD_EMAIL_VERIFY = StringFog.decrypt("", "");

    //是否开启安全密码
    private static String SP_KEY_SECURITY_PWD_SWITCH_STATUS = StringFog.decrypt("", "");

    //安全密码Token
    private static String SP_KEY_SECURITY_PWD_TOKEN = StringFog.decrypt("", "");

    public final String BUSINESS_SAFE_PASSWORD_DISABLED = StringFog.decrypt("", "");

    /**
     * Copy-on-write list, so notifySafePassSwitchChanged can iterate while other code registers or
     * unregisters listeners, even from inside a callback, without a
     * ConcurrentModificationException. Duplicates are kept, so a listener added twice is notified
     * twice.
     */
    private final CopyOnWriteArrayList<OnSafePassSwitchListener> onSafePassSwitchListeners = new CopyOnWriteArrayList<>();
    /**
     * Created once in the constructor and used for every read and write of the switch flag and
     * token. The keys carry no user id, so one stored value is shared by whichever account is
     * logged in.
     */
    private SharedPrefUtil sharedPrefUtil;

    /**
     * Callback through which isSecurityPwdNeedCheck passes the server's boolean answer.
     */
    public interface OnNeedCheckSecurityPwdListener {
        void onResult(boolean result);
    }

    /**
     * Runs on the first getInstance call, so IxriZaCore must already hold an application context
     * by then; otherwise the preferences store cannot be built.
     */
    private SecurityPwdManager() {

        sharedPrefUtil = new SharedPrefUtil(IxriZaCore.getApplicationContext(), SP_NAME);
    }

    /**
     * Holder idiom: the JVM initialises INSTANCE once, lazily and thread-safely, when getInstance
     * first touches this class.
     */
    private static class SingletonHolder {
        private static final SecurityPwdManager INSTANCE = new SecurityPwdManager();
    }

    public static SecurityPwdManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Convenience overload with no callback; the observer is then built with a false flag, the
     * same as most other requests here.
     */
    public void fetchSecurityPwdStatusFromServer() {
        fetchSecurityPwdStatusFromServer(null);
    }

    /**
     * Queries the server for the switch state and stores it locally. The user id is captured
     * before the request is sent, so the response can be matched against whoever is logged in when
     * it arrives. The observer flag is true only when a callback is supplied.
     */
    public void fetchSecurityPwdStatusFromServer(UserApiActionCallback callback) {
        String requestUserId = AccountManager.getInstance().getUserId();
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> requestBodyMap = new HashMap<>();
                // The body carries the captured user id, not a fresh read, so the request and the
                // later comparison refer to the same account.
                requestBodyMap.put(StringFog.decrypt("", ""), requestUserId);
                requestBodyMap.put(StringFog.decrypt("", ""), IxriZaCore.getGamePlayerVipLevel());
                return UserBaseApiServiceFactory.getSecurityPwdApiService().getUserSafePassStatus(
                        SdkRequestBodyFactory.createRequestBodyForUC(requestBodyMap)
                );
            }
        }, new SdkHttpResultObserver(callback != null) {
            @Override
            protected void onSuccess(String result) {
                try {
                    String userId = AccountManager.getInstance().getUserId();
                    // 请求期间账号已切换时不更新状态
                    if (TextUtils.equals(requestUserId, userId)) {
                        // getString throws when the status field is missing, which routes to the
                        // catch branch below. In that case the stored flag stays as it was and the
                        // callback hears onFailed.
                        JSONObject jsonObject = new JSONObject(result);
                        // The switch counts as open only when the field equals one fixed value
                        // exactly; any other value stores false.
                        boolean isOpen = StringFog.decrypt("", "").equals(jsonObject.getString(StringFog.decrypt("", "")));
                        // Persisting here also posts SecurityPwdSwitchStatusChangedEvent. It
                        // happens before callback.onSuccess, so the callback already reads the new
                        // flag.
                        setSecurityPwdSwitchChecked(isOpen);
                        if (null != callback) callback.onSuccess();
                    } else {
                        if (null != callback) callback.onFailed();
                    }
                } catch (Exception e) {
                    // Reporting sits in its own try, so a failure while logging cannot escape
                    // onSuccess; the callback still receives onFailed afterwards.
                    try {
                        Map<String, String> params = new HashMap<>();
                        params.put(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
                        params.put(StringFog.decrypt("", ""), result);
                        params.put(StringFog.decrypt("", ""), Log.getStackTraceString(e));
                        IxriZaLogger.logInfo(StringFog.decrypt("", ""), StringFog.decrypt("", ""), params);
                    } catch (Throwable throwable) {
                        LogUtil.e(Log.getStackTraceString(throwable));
                    }
                    if (null != callback) callback.onFailed();
                }
            }

            @Override
            protected void doOnStart() {
                // The base start handling runs first, then the callback's onStart; the completion
                // hook below keeps the same order.
                super.doOnStart();
                if (null != callback) callback.onStart();
            }

            @Override
            protected void doOnComplete() {
                super.doOnComplete();
                if (null != callback) callback.onComplete();
            }

            // A transport-level failure only reaches the callback as onFailed; the stored switch
            // is left untouched.
            @Override
            protected void onFailed(Throwable e) {
                if (null != callback) callback.onFailed();
            }
        });
    }

    /**
     * Returns the flag last written by setSecurityPwdSwitchChecked. What comes back before any
     * write is decided by SharedPrefUtil.getBoolean.
     */
    public boolean isSecurityPwdSwitchChecked() {
        return sharedPrefUtil.getBoolean(SP_KEY_SECURITY_PWD_SWITCH_STATUS);
    }

    /**
     * The value is written before the event is posted, so a subscriber that reads
     * isSecurityPwdSwitchChecked sees the new state. The event carries no value, and it is posted
     * even when the flag did not change.
     */
    private void setSecurityPwdSwitchChecked(boolean isChecked) {
        sharedPrefUtil.putBoolean(SP_KEY_SECURITY_PWD_SWITCH_STATUS, isChecked);
        EventBus.getDefault().post(new SecurityPwdSwitchStatusChangedEvent());
    }

    /**
     * Thin accessor used by the config checks and by the need-check request body.
     */
    public String getGameServerId() {
        return IxriZaCore.getGameServerId();
    }

    /**
     * Like getGameServerId, read fresh on each call, so a later VIP change is seen by the next
     * check.
     */
    public String getGameVipLevel() {
        return IxriZaCore.getGamePlayerVipLevel();
    }

    /**
     * 安全密码功能在服务器后台开关控制下是否可用
     * 1、不是访客
     * 2、已绑定邮箱/手机号
     * 3、已绑定一方通行证
     * 4、后台开关限制
     */
    public boolean isSecurityPwdEnable() {
        // Checks run in order and stop at the first failure: no account or a guest, then the
        // identity binding, then the channel binding, then the server config.
        AccountInfo account = AccountManager.getInstance().getLoginedAccount();
        if (account == null || account.isGuest()) {
            return false;
        }
        // Example: an account with an empty passport id but the bound type matched here still
        // passes this step. Only when both the passport id and this binding are absent does the
        // method return false.
        boolean hasEmailBound = account.hasBoundTo(StringFog.decrypt("", ""));
        if (TextUtils.isEmpty(account.getPassportid()) && !hasEmailBound) {
            return false;
        }
        // Without a channel binding the feature is off, whatever the config allows.
        if (!account.hasBoundToChannel()) {
            return false;
        }
        // The last gate is the server-side allow-lists; see isSecurityPwdConfigEnable for how they
        // match.
        return isSecurityPwdConfigEnable();
    }

    /**
     * 安全密码功能在入口是否可用
     * 1、已接入邮箱或手机号登录
     * 2、安全密码已开启或后台开关允许
     */
    public boolean isSecurityPwdEntryEnable() {
        // Unlike isSecurityPwdEnable, guests are not rejected here; only a missing account fails
        // the first step.
        AccountInfo account = AccountManager.getInstance().getLoginedAccount();
        if (account == null) {
            return false;
        }
        // The entry needs at least one of email or mobile login to be integrated.
        if (!LoginTypeMananger.INSTANCE.hasEmailIntegrated() && !LoginTypeMananger.INSTANCE.hasMobileIntegrated()) {
            return false;
        }
        // An account whose switch is already on keeps the entry even when the server config no
        // longer matches it; otherwise the config decides.
        return isSecurityPwdSwitchChecked() || isSecurityPwdConfigEnable();
    }

    /**
     * 是否在后台开关限制里面
     * 1、游戏服务ID包含，vip等级包含
     */
    private boolean isSecurityPwdConfigEnable() {
        // A missing config or a false master flag disables the feature before any list is read.
        ServerConfig serverConfig = ServerConfigManager.getInstance().getServerConfig();
        if (serverConfig == null || !serverConfig.isSafePass()) {
            return false;
        }
        // The server list must be non-empty, and a single empty entry disables the whole feature.
        // Example: a list holding "1001" and "" yields false, whatever the player's server.
        List<String> safePassServerList = serverConfig.getSafePassServerList();
        if (safePassServerList == null || safePassServerList.size() == 0) {
            return false;
        } else {
            for (String id : safePassServerList) {
                if (TextUtils.isEmpty(id)) {
                    return false;
                }
            }
        }
        // The VIP list follows the same rule: non-empty, with no empty entries.
        List<String> safePassVipList = serverConfig.getSafePassVipList();
        if (safePassVipList == null || safePassVipList.size() == 0) {
            return false;
        } else {
            for (String vipLevel : safePassVipList) {
                if (TextUtils.isEmpty(vipLevel)) {
                    return false;
                }
            }
        }
        // Both values come from IxriZaCore at call time; if either is unknown, the feature is off.
        String gameServerId = getGameServerId();
        String gameVipLevel = getGameVipLevel();
        if (TextUtils.isEmpty(gameServerId) || TextUtils.isEmpty(gameVipLevel)) {
            return false;
        }
        // A fixed entry, compared through StringFog, acts as a match-any value for whichever list
        // holds it. The four branches cover any-any, any-server with an exact VIP, an exact server
        // with any VIP, and exact-exact. Example: server list holds only the fixed entry, VIP list
        // holds "3" and "5"; a player at VIP "5" passes, a player at VIP "4" does not.
        if (safePassServerList.contains(StringFog.decrypt("", "")) && safePassVipList.contains(StringFog.decrypt("", ""))) {
            return true;
        } else if (safePassServerList.contains(StringFog.decrypt("", "")) && safePassVipList.contains(gameVipLevel)) {
            return true;
        } else if (safePassServerList.contains(gameServerId) && safePassVipList.contains(StringFog.decrypt("", ""))) {
            return true;
        } else {
            return safePassServerList.contains(gameServerId) && safePassVipList.contains(gameVipLevel);
        }
    }

    /**
     * 设置安全密码
     */
    public void setSecurityPwd(final Activity activity, final String securityPwd, final UserApiActionCallback userApiActionCallback) {
        // Sets a new security password. An account without the security-password channel binding
        // never reaches the server.
        AccountInfo account = AccountManager.getInstance().getLoginedAccount();
        // 请确认该用户是否绑定一方通行证
        if (account == null || !account.hasBoundSecurityPwdChannel()) {
            // The callback gets start, failed and complete in that order, the same sequence a real
            // request would produce, so callers can use one code path for both outcomes.
            ToastUtil.showToastShort(activity, R.string.sdk_uc_safe_error_is_passport_unbound);
            if (null != userApiActionCallback) {
                userApiActionCallback.onStart();
                userApiActionCallback.onFailed();
                userApiActionCallback.onComplete();
            }
        } else {
            // This overload is given the activity, which the toasts in the handlers below also
            // use.
            IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
                @Override
                public Observable<SdkHttpResult> generateObservable() {
                    Map<String, Object> requestBodyMap = new HashMap<>();
                    requestBodyMap.put(StringFog.decrypt("", ""), AccountManager.getInstance().getUserId());
                    // The password goes into the body only as PwdUtil.encryptSDKPwd returns it.
                    requestBodyMap.put(StringFog.decrypt("", ""), PwdUtil.encryptSDKPwd(securityPwd));
                    return UserBaseApiServiceFactory.getSecurityPwdApiService().setUserSafePass(
                            SdkRequestBodyFactory.createRequestBodyForUC(requestBodyMap)
                    );
                }
            }, new SdkHttpResultObserver(false) {
                @Override
                protected void onSuccess(String result) {
                    // The stored flag is set first, then the caller's callback runs, then the
                    // registered switch listeners run, so both see the flag as already true.
                    SecurityPwdManager.getInstance().setSecurityPwdSwitchChecked(true);
                    if (null != userApiActionCallback) userApiActionCallback.onSuccess();
                    notifySafePassSwitchChanged(true);
                }

                @Override
                protected boolean handleServerError(String code, String message) {
                    if (TextUtils.isEmpty(message)) {
                        ToastUtil.showToastShort(activity, R.string.sdk_server_error_tooltip);
                    } else {
                        ToastUtil.showToastShort(activity, message);
                    }
                    return false;
                }

                @Override
                protected void doOnStart() {
                    super.doOnStart();
                    if (null != userApiActionCallback) {
                        userApiActionCallback.onStart();
                    }
                }

                @Override
                protected void doOnComplete() {
                    super.doOnComplete();
                    if (null != userApiActionCallback) {
                        userApiActionCallback.onComplete();
                    }
                }
            });
        }
    }

    /**
     * 关闭安全密码
     */
    public void closeSecurityPwd(final Activity activity, final String securityPwd, final UserApiActionCallback userApiActionCallback) {
        // Turns the feature off with the current password. Unlike setSecurityPwd there is no local
        // account check first; the server decides.
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> requestBodyMap = new HashMap<>();
                requestBodyMap.put(StringFog.decrypt("", ""), AccountManager.getInstance().getUserId());
                requestBodyMap.put(StringFog.decrypt("", ""), PwdUtil.encryptSDKPwd(securityPwd));
                return UserBaseApiServiceFactory.getSecurityPwdApiService().closeBySafePass(
                        SdkRequestBodyFactory.createRequestBodyForUC(requestBodyMap)
                );
            }
        }, new SdkHttpResultObserver(false) {
            @Override
            protected void onSuccess(String result) {
                // Success clears the stored flag, then calls the callback, then notifies the
                // switch listeners with false.
                SecurityPwdManager.getInstance().setSecurityPwdSwitchChecked(false);
                if (null != userApiActionCallback) userApiActionCallback.onSuccess();
                notifySafePassSwitchChanged(false);
            }

            @Override
            protected boolean handleServerError(String code, String message) {
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.showToastShort(activity, R.string.sdk_server_error_tooltip);
                } else {
                    ToastUtil.showToastShort(activity, message);
                }
                // One particular server code also clears the local flag even though the request
                // failed, so the UI stops treating the switch as on.
                if (TextUtils.equals(code, StringFog.decrypt("", ""))) {
                    SecurityPwdManager.getInstance().setSecurityPwdSwitchChecked(false);
                }
                return false;
            }

            @Override
            protected void doOnStart() {
                super.doOnStart();
                if (null != userApiActionCallback) {
                    userApiActionCallback.onStart();
                }
            }

            @Override
            protected void doOnComplete() {
                super.doOnComplete();
                if (null != userApiActionCallback) {
                    userApiActionCallback.onComplete();
                }
            }
        });
    }

    /**
     * 通过邮箱发送验证码
     */
    public void getSecurityPwdEmailVC(final Activity activity, final UserApiActionCallback userApiActionCallback) {
        // Asks the server to send a verification code by email, identifying the user by user id
        // and current player name.
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> requestBodyMap = new HashMap<>();
                requestBodyMap.put(StringFog.decrypt("", ""), AccountManager.getInstance().getUserId());
                requestBodyMap.put(StringFog.decrypt("", ""), IxriZaCore.getGamePlayerName());
                return UserBaseApiServiceFactory.getSecurityPwdApiService().getEmailVc(
                        SdkRequestBodyFactory.createRequestBodyForUC(requestBodyMap)
                );
            }
        }, new SdkHttpResultObserver(false) {
            @Override
            protected void onSuccess(String result) {
                if (null != userApiActionCallback) {
                    userApiActionCallback.onSuccess();
                }
            }

            @Override
            protected boolean handleServerError(String code, String message) {
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.showToastShort(activity, R.string.sdk_server_error_tooltip);
                } else {
                    ToastUtil.showToastShort(activity, message);
                }
                // On the particular code, the flag is cleared and false is returned without
                // consulting the callback. Any other code is passed to callback.onServerError,
                // whose answer is returned; with no callback the result is false.
                if (TextUtils.equals(code, StringFog.decrypt("", ""))) {
                    SecurityPwdManager.getInstance().setSecurityPwdSwitchChecked(false);
                } else {
                    if (null != userApiActionCallback) {
                        return userApiActionCallback.onServerError(code, message);
                    }
                }
                return false;
            }

            @Override
            protected void doOnStart() {
                super.doOnStart();
                if (null != userApiActionCallback) {
                    userApiActionCallback.onStart();
                }
            }

            @Override
            protected void doOnComplete() {
                super.doOnComplete();
                if (null != userApiActionCallback) {
                    userApiActionCallback.onComplete();
                }
            }
        });
    }

    /**
     * 通过邮箱或者手机号发送验证码
     */
    public void getSafePassVc(final Activity activity, final String identifyType, final String optType, final String useScenes, final String verifyContent, final String verifyId, final UserApiActionCallback userApiActionCallback) {
        // The event-report map is filled at call time, including the current time in seconds, and
        // then captured by the observer. useScenes, verifyContent and verifyId go only into this
        // report, never into the request body.
        final Map reportParamsMap = new HashMap();
        reportParamsMap.put(StringFog.decrypt("", ""), useScenes);
        reportParamsMap.put(StringFog.decrypt("", ""), verifyId);
        reportParamsMap.put(StringFog.decrypt("", ""), verifyContent);
        reportParamsMap.put(StringFog.decrypt("", ""), DateTimeUtil.getCurrentTimeBySecond());
        reportParamsMap.put(StringFog.decrypt("", ""), optType);

        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> requestBodyMap = new HashMap<>();
                // The request carries the identify type, the user id, the player name, the game
                // language and the operation type.
                requestBodyMap.put(StringFog.decrypt("", ""), identifyType);
                requestBodyMap.put(StringFog.decrypt("", ""), AccountManager.getInstance().getUserId());
                requestBodyMap.put(StringFog.decrypt("", ""), IxriZaCore.getGamePlayerName());
                requestBodyMap.put(StringFog.decrypt("", ""), IxriZaCore.getGameLanguageStr());
                requestBodyMap.put(StringFog.decrypt("", ""), optType);
                return UserBaseApiServiceFactory.getSecurityPwdApiService().getSafePassVc(
                        SdkRequestBodyFactory.createRequestBodyForUC(requestBodyMap)
                );
            }
        }, new SdkHttpResultObserver(false) {
            @Override
            protected void onSuccess(String result) {
                if (null != userApiActionCallback) {
                    userApiActionCallback.onSuccess();
                }
                // A report is sent only when identifyType equals one fixed value; for other types
                // a success shows no sign here beyond the callback.
                if (TextUtils.equals(StringFog.decrypt("", ""), identifyType)) {
                    // The result entry is added to the shared map just before the report, so the
                    // success and failure reports differ only in what this path and the failure
                    // path add.
                    reportParamsMap.put(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
                    UserEventReportManager.getInstance().reportSendMobileVerifyCode(reportParamsMap);
                }
            }

            @Override
            protected boolean handleServerError(String code, String message) {
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.showToastShort(activity, R.string.sdk_server_error_tooltip);
                } else {
                    ToastUtil.showToastShort(activity, message);
                }
                // This follows the same split as getSecurityPwdEmailVC: the particular code clears
                // the flag and skips the callback, and any other code defers to
                // callback.onServerError.
                if (TextUtils.equals(code, StringFog.decrypt("", ""))) {
                    SecurityPwdManager.getInstance().setSecurityPwdSwitchChecked(false);
                } else {
                    if (null != userApiActionCallback) {
                        return userApiActionCallback.onServerError(code, message);
                    }
                }
                return false;
            }

            @Override
            protected void doOnStart() {
                super.doOnStart();
                if (null != userApiActionCallback) {
                    userApiActionCallback.onStart();
                }
            }

            @Override
            protected void doOnComplete() {
                super.doOnComplete();
                if (null != userApiActionCallback) {
                    userApiActionCallback.onComplete();
                }
            }

            // The base handling runs first. Then, for the same identify type as the success
            // report, the failure is reported with the exception's message, or with a fixed text
            // when the throwable is null.
            @Override
            protected void onFailed(Throwable e) {
                super.onFailed(e);
                if (TextUtils.equals(StringFog.decrypt("", ""), identifyType)) {
                    reportParamsMap.put(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
                    if (e == null) {
                        reportParamsMap.put(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
                    } else {
                        reportParamsMap.put(StringFog.decrypt("", ""), e.getMessage());
                    }
                    UserEventReportManager.getInstance().reportSendMobileVerifyCode(reportParamsMap);
                }
            }
        });
    }

    /**
     * 手机号或者邮箱验证码关闭安全密码
     */
    public void closeBySafePassVc(final Activity activity, final String identifyType, final String verifyCode, final UserApiActionCallback userApiActionCallback) {
        // Closes the feature with a verification code sent to the chosen identify type; the code
        // is sent as entered, without PwdUtil.
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> requestBodyMap = new HashMap<>();
                requestBodyMap.put(StringFog.decrypt("", ""), AccountManager.getInstance().getUserId());
                requestBodyMap.put(StringFog.decrypt("", ""), verifyCode);
                requestBodyMap.put(StringFog.decrypt("", ""), identifyType);
                return UserBaseApiServiceFactory.getSecurityPwdApiService().closeBySafePassVc(
                        SdkRequestBodyFactory.createRequestBodyForUC(requestBodyMap)
                );
            }
        }, new SdkHttpResultObserver(false) {
            @Override
            protected void onSuccess(String result) {
                // The stored flag is cleared, and the EventBus event is posted by
                // setSecurityPwdSwitchChecked. Registered OnSafePassSwitchListeners are notified
                // only by setSecurityPwd and closeSecurityPwd, not here.
                SecurityPwdManager.getInstance().setSecurityPwdSwitchChecked(false);
                if (null != userApiActionCallback) userApiActionCallback.onSuccess();
            }

            @Override
            protected boolean handleServerError(String code, String message) {
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.showToastShort(activity, R.string.sdk_server_error_tooltip);
                } else {
                    ToastUtil.showToastShort(activity, message);
                }
                // A failed request with the particular server code still clears the local flag;
                // the callback's onServerError is not consulted.
                if (TextUtils.equals(code, StringFog.decrypt("", ""))) {
                    SecurityPwdManager.getInstance().setSecurityPwdSwitchChecked(false);
                }
                return false;
            }

            @Override
            protected void doOnStart() {
                super.doOnStart();
                if (null != userApiActionCallback) {
                    userApiActionCallback.onStart();
                }
            }

            @Override
            protected void doOnComplete() {
                super.doOnComplete();
                if (null != userApiActionCallback) {
                    userApiActionCallback.onComplete();
                }
            }
        });
    }

    /**
     * 邮箱验证码关闭安全密码
     */
    public void closeSecurityPwdByEmailVC(final Activity activity, final String vc, final UserApiActionCallback userApiActionCallback) {
        // Closes the feature with an email verification code, sent as given.
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> requestBodyMap = new HashMap<>();
                requestBodyMap.put(StringFog.decrypt("", ""), AccountManager.getInstance().getUserId());
                requestBodyMap.put(StringFog.decrypt("", ""), vc);
                return UserBaseApiServiceFactory.getSecurityPwdApiService().closeByEmailVc(
                        SdkRequestBodyFactory.createRequestBodyForUC(requestBodyMap)
                );
            }
        }, new SdkHttpResultObserver(false) {
            @Override
            protected void onSuccess(String result) {
                // Clears the flag, then shows the close-success toast, before the callback's
                // onSuccess runs.
                SecurityPwdManager.getInstance().setSecurityPwdSwitchChecked(false);
                ToastUtil.showToastShort(activity, R.string.sdk_close_security_pwd_success_message);
                if (null != userApiActionCallback) userApiActionCallback.onSuccess();
            }

            @Override
            protected boolean handleServerError(String code, String message) {
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.showToastShort(activity, R.string.sdk_server_error_tooltip);
                } else {
                    ToastUtil.showToastShort(activity, message);
                }
                if (TextUtils.equals(code, StringFog.decrypt("", ""))) {
                    SecurityPwdManager.getInstance().setSecurityPwdSwitchChecked(false);
                }
                return false;
            }

            @Override
            protected void doOnStart() {
                super.doOnStart();
                if (null != userApiActionCallback) {
                    userApiActionCallback.onStart();
                }
            }

            @Override
            protected void doOnComplete() {
                super.doOnComplete();
                if (null != userApiActionCallback) {
                    userApiActionCallback.onComplete();
                }
            }
        });
    }

    /**
     * 修改安全密码
     */
    public void modifySecurityPwd(final Activity activity, final String oldSecurityPwd, final String newSecurityPwd,
                                  final UserApiActionCallback userApiActionCallback) {
        // Changes the password; both the old and the new one pass through PwdUtil.encryptSDKPwd
        // before they are put in the body.
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> requestBodyMap = new HashMap<>();
                requestBodyMap.put(StringFog.decrypt("", ""), AccountManager.getInstance().getUserId());
                requestBodyMap.put(StringFog.decrypt("", ""), PwdUtil.encryptSDKPwd(oldSecurityPwd));
                requestBodyMap.put(StringFog.decrypt("", ""), PwdUtil.encryptSDKPwd(newSecurityPwd));
                return UserBaseApiServiceFactory.getSecurityPwdApiService().modifySafePassword
                        (SdkRequestBodyFactory.createRequestBodyForUC(requestBodyMap));
            }
        }, new SdkHttpResultObserver(false) {
            @Override
            protected void onSuccess(String result) {
                // A successful change leaves the stored switch alone, since the feature stays on.
                if (null != userApiActionCallback) userApiActionCallback.onSuccess();
            }

            @Override
            protected boolean handleServerError(String code, String message) {
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.showToastShort(activity, R.string.sdk_server_error_tooltip);
                } else {
                    ToastUtil.showToastShort(activity, message);
                }
                // Even a failed change clears the local flag when the server returns the
                // particular code.
                if (TextUtils.equals(code, StringFog.decrypt("", ""))) {
                    SecurityPwdManager.getInstance().setSecurityPwdSwitchChecked(false);
                }
                return false;
            }

            @Override
            protected void doOnStart() {
                super.doOnStart();
                if (null != userApiActionCallback) {
                    userApiActionCallback.onStart();
                }
            }

            @Override
            protected void doOnComplete() {
                super.doOnComplete();
                if (null != userApiActionCallback) {
                    userApiActionCallback.onComplete();
                }
            }
        });
    }

    /**
     * 重置安全密码
     */
    public void resetSecurityPwd(final Activity activity, final String type, final String newSecurityPwd, final String verifyCode,
                                 final UserApiActionCallback userApiActionCallback) {
        // Resets the password with a verification code. type tells the server which channel issued
        // the code, and only the new password is encrypted.
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> requestBodyMap = new HashMap<>();
                requestBodyMap.put(StringFog.decrypt("", ""), AccountManager.getInstance().getUserId());
                requestBodyMap.put(StringFog.decrypt("", ""), type);
                requestBodyMap.put(StringFog.decrypt("", ""), PwdUtil.encryptSDKPwd(newSecurityPwd));
                requestBodyMap.put(StringFog.decrypt("", ""), verifyCode);
                return UserBaseApiServiceFactory.getSecurityPwdApiService().resetSafePassword
                        (SdkRequestBodyFactory.createRequestBodyForUC(requestBodyMap));
            }
        }, new SdkHttpResultObserver(false) {
            @Override
            protected void onSuccess(String result) {
                // As with modifySecurityPwd, success does not touch the stored switch.
                if (null != userApiActionCallback) userApiActionCallback.onSuccess();
            }

            @Override
            protected boolean handleServerError(String code, String message) {
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.showToastShort(activity, R.string.sdk_server_error_tooltip);
                } else {
                    ToastUtil.showToastShort(activity, message);
                }
                if (TextUtils.equals(code, StringFog.decrypt("", ""))) {
                    SecurityPwdManager.getInstance().setSecurityPwdSwitchChecked(false);
                }
                return false;
            }

            @Override
            protected void doOnStart() {
                super.doOnStart();
                if (null != userApiActionCallback) {
                    userApiActionCallback.onStart();
                }
            }

            @Override
            protected void doOnComplete() {
                super.doOnComplete();
                if (null != userApiActionCallback) {
                    userApiActionCallback.onComplete();
                }
            }
        });
    }

    /**
     * 是否需要安全密码验证
     */
    @Deprecated
    public void isSecurityPwdNeedCheck(final Activity activity, final OnNeedCheckSecurityPwdListener listener) {
        // Asks the server whether verification is needed for this user, game server and VIP level.
        // The listener is called only when the reply parses, so a parse failure or a server error
        // leaves it without an answer.
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> requestBodyMap = new HashMap<>();
                requestBodyMap.put(StringFog.decrypt("", ""), AccountManager.getInstance().getUserId());
                requestBodyMap.put(StringFog.decrypt("", ""), getGameServerId());
                requestBodyMap.put(StringFog.decrypt("", ""), getGameVipLevel());
                return UserBaseApiServiceFactory.getSecurityPwdApiService().isNeedSpCheck
                        (SdkRequestBodyFactory.createRequestBodyForUC(requestBodyMap));
            }
        }, new SdkHttpResultObserver(false) {
            @Override
            protected void onSuccess(String result) {
                try {
                    // getBoolean throws when the field is missing or not a boolean. The catch
                    // branch then logs and shows a generic toast instead of calling the listener.
                    boolean isNeedSpCheck = new JSONObject(result).getBoolean(StringFog.decrypt("", ""));
                    if (null != listener) listener.onResult(isNeedSpCheck);
                } catch (Exception e) {
                    try {
                        Map<String, String> params = new HashMap<>();
                        params.put(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
                        params.put(StringFog.decrypt("", ""), result);
                        params.put(StringFog.decrypt("", ""), Log.getStackTraceString(e));
                        IxriZaLogger.logInfo(StringFog.decrypt("", ""), StringFog.decrypt("", ""), params);
                    } catch (Throwable throwable) {
                        LogUtil.e(Log.getStackTraceString(throwable));
                    }
                    ToastUtil.showToastShort(activity, R.string.sdk_server_error_tooltip);
                }
            }

            // Only a toast is shown; the listener is not told about server errors.
            @Override
            protected boolean handleServerError(String code, String message) {
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.showToastShort(activity, R.string.sdk_server_error_tooltip);
                } else {
                    ToastUtil.showToastShort(activity, message);
                }
                return false;
            }
        });
    }

    /**
     * Returns the token stored by the most recent successful verifySecurityPwd; each success
     * overwrites it.
     */
    public String getSecurityPwdToken() {
        return sharedPrefUtil.getString(SP_KEY_SECURITY_PWD_TOKEN);
    }

    /**
     * 校验安全密码
     */
    public void verifySecurityPwd(final Activity activity, final String securityPwd, final UserApiActionCallback userApiActionCallback) {
        // Checks a password and, when the server accepts it, stores the returned token for later
        // calls.
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> requestBodyMap = new HashMap<>();
                requestBodyMap.put(StringFog.decrypt("", ""), AccountManager.getInstance().getUserId());
                requestBodyMap.put(StringFog.decrypt("", ""), PwdUtil.encryptSDKPwd(securityPwd));
                return UserBaseApiServiceFactory.getSecurityPwdApiService().checkSafePassword(
                        SdkRequestBodyFactory.createRequestBodyForUC(requestBodyMap)
                );
            }
        }, new SdkHttpResultObserver(false) {
            @Override
            protected void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // getString throws when the token field is absent. In that case nothing is
                    // stored, no event is posted, and the catch branch reports failure.
                    String token = jsonObject.getString(StringFog.decrypt("", ""));
                    // The token is written before VerifySecurityPwdSuccessEvent is posted, so
                    // subscribers that call getSecurityPwdToken read the new value.
                    sharedPrefUtil.putString(SP_KEY_SECURITY_PWD_TOKEN, token);
                    EventBus.getDefault().post(new VerifySecurityPwdSuccessEvent());
                    if (null != userApiActionCallback) {
                        userApiActionCallback.onSuccess();
                    }
                } catch (Exception e) {
                    try {
                        Map<String, String> params = new HashMap<>();
                        params.put(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
                        params.put(StringFog.decrypt("", ""), result);
                        params.put(StringFog.decrypt("", ""), Log.getStackTraceString(e));
                        IxriZaLogger.logInfo(StringFog.decrypt("", ""), StringFog.decrypt("", ""), params);
                    } catch (Throwable throwable) {
                        LogUtil.e(Log.getStackTraceString(throwable));
                    }
                    //错误
                    if (null != userApiActionCallback) {
                        // The callback receives a two-argument onFailed with fixed code and
                        // message values, followed by a generic toast.
                        userApiActionCallback.onFailed(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
                    }
                    ToastUtil.showToastShort(activity, R.string.sdk_server_error_tooltip);
                }
            }

            // Shows the toast, clears the flag on the particular code, and then always defers to
            // callback.onServerError when a callback exists, including for that particular code.
            // This differs from the code-sending methods.
            @Override
            protected boolean handleServerError(String code, String message) {
                if (TextUtils.isEmpty(message)) {
                    ToastUtil.showToastShort(activity, R.string.sdk_server_error_tooltip);
                } else {
                    ToastUtil.showToastShort(activity, message);
                }
                if (TextUtils.equals(code, StringFog.decrypt("", ""))) {
                    SecurityPwdManager.getInstance().setSecurityPwdSwitchChecked(false);
                }
                if (null != userApiActionCallback) {
                    return userApiActionCallback.onServerError(code, message);
                }
                return false;
            }

            // Transport failures reach the callback through onRequestFailed with the throwable,
            // after the base handling.
            @Override
            protected void onFailed(Throwable e) {
                super.onFailed(e);
                if (null != userApiActionCallback) userApiActionCallback.onRequestFailed(e);
            }

            @Override
            protected void doOnStart() {
                super.doOnStart();
                if (null != userApiActionCallback) {
                    userApiActionCallback.onStart();
                }
            }

            @Override
            protected void doOnComplete() {
                super.doOnComplete();
                if (null != userApiActionCallback) {
                    userApiActionCallback.onComplete();
                }
            }
        });
    }

    /**
     * 获取安全密码状态
     */
    public void getSafePasswordStatus(OnSafePassAPIResultListener onSafePassAPIResultListener) {
        // Returns the server-side switch state through the listener, after a chain of local
        // checks. The first failing check answers false with a map of a fixed code key and a
        // localized message, and no request is made. The listener is called without a null check,
        // so it must not be null.
        ServerConfig serverConfig = ServerConfigManager.getInstance().getServerConfig();
        if (serverConfig == null || !serverConfig.isSafePass()) { //后台安全密码是否开放
            Map<String, Object> hashMapExt = new HashMap<>();
            hashMapExt.put(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
            hashMapExt.put(StringFog.decrypt("", ""), ResourceUtilKt.getStringById(IxriZaCore.getApplication(), R.string.sdk_uc_safe_error_close_mainswitch));
            onSafePassAPIResultListener.OnSafePassAPIResult(false,
                    hashMapExt);
            return;
        }
        AccountInfo account = AccountManager.getInstance().getLoginedAccount();
        // Guests, and callers with no logged-in account, are turned away before any binding check.
        if (account == null || account.isGuest()) { //是否游客
            Map<String, Object> hashMapExt = new HashMap<>();
            hashMapExt.put(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
            hashMapExt.put(StringFog.decrypt("", ""), ResourceUtilKt.getStringById(IxriZaCore.getApplication(), R.string.sdk_uc_safe_error_is_visitor));
            onSafePassAPIResultListener.OnSafePassAPIResult(false,
                    hashMapExt);
            return;
        }
        // Stricter than isSecurityPwdEnable: both a non-empty passport id and the
        // security-password channel binding are required, and no other binding can stand in for
        // them.
        if (TextUtils.isEmpty(account.getPassportid()) || !account.hasBoundSecurityPwdChannel()) { //是否绑定一方通行证
            Map<String, Object> hashMapExt = new HashMap<>();
            hashMapExt.put(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
            hashMapExt.put(StringFog.decrypt("", ""), ResourceUtilKt.getStringById(IxriZaCore.getApplication(), R.string.sdk_uc_safe_error_is_passport_unbound));
            onSafePassAPIResultListener.OnSafePassAPIResult(false,
                    hashMapExt);
            return;
        }
        // The server must be allowed by the match-any entry or by an exact id. Unlike
        // isSecurityPwdConfigEnable, empty entries in the list are not rejected here. Example: a
        // list holding "1001" and a player on "1002" fails with the server-id message.
        List<String> safePassServerList = serverConfig.getSafePassServerList();
        String gameServerId = getGameServerId();
        if ((safePassServerList == null || safePassServerList.size() == 0) || TextUtils.isEmpty(gameServerId) ||
                (!safePassServerList.contains(StringFog.decrypt("", "")) &&
                        !safePassServerList.contains(gameServerId))) {
            Map<String, Object> hashMapExt = new HashMap<>();
            hashMapExt.put(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
            hashMapExt.put(StringFog.decrypt("", ""), ResourceUtilKt.getStringById(IxriZaCore.getApplication(), R.string.sdk_uc_safe_error_outside_serverid));
            onSafePassAPIResultListener.OnSafePassAPIResult(false,
                    hashMapExt);
            return;
        }
        // The VIP level is checked the same way, with its own message, and only after the server
        // check has passed.
        List<String> safePassVipList = serverConfig.getSafePassVipList();
        String gameVipLevel = getGameVipLevel();
        if ((safePassVipList == null || safePassVipList.size() == 0) ||
                TextUtils.isEmpty(gameVipLevel) ||
                (!safePassVipList.contains(StringFog.decrypt("", "")) &&
                        !safePassVipList.contains(gameVipLevel))) {
            Map<String, Object> hashMapExt = new HashMap<>();
            hashMapExt.put(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
            hashMapExt.put(StringFog.decrypt("", ""), ResourceUtilKt.getStringById(IxriZaCore.getApplication(), R.string.sdk_uc_safe_error_outside_viplevel));
            onSafePassAPIResultListener.OnSafePassAPIResult(false,
                    hashMapExt);
            return;
        }

        // Unlike fetchSecurityPwdStatusFromServer, this request reads the user id only when the
        // observable is built, and its result never updates the stored flag.
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> requestBodyMap = new HashMap<>();
                requestBodyMap.put(StringFog.decrypt("", ""), AccountManager.getInstance().getUserId());
                requestBodyMap.put(StringFog.decrypt("", ""), IxriZaCore.getGamePlayerVipLevel());
                return UserBaseApiServiceFactory.getSecurityPwdApiService().getUserSafePassStatus(
                        SdkRequestBodyFactory.createRequestBodyForUC(requestBodyMap)
                );
            }
        }, new SdkHttpResultObserver(false) {
            @Override
            protected void onSuccess(String result) {
                try {
                    // A missing field throws and is only logged in the catch branch, so the
                    // listener gets no call for that reply.
                    boolean isOpen = new JSONObject(result).getString(StringFog.decrypt("", "")).equals(StringFog.decrypt("", ""));
                    if (isOpen) {
                        onSafePassAPIResultListener.OnSafePassAPIResult(true, null);
                    } else {
                        Map<String, Object> hashMapExt = new HashMap<>();
                        hashMapExt.put(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
                        hashMapExt.put(StringFog.decrypt("", ""), ResourceUtilKt.getStringById(IxriZaCore.getApplication(), R.string.sdk_uc_safe_error_close_safepassword));
                        onSafePassAPIResultListener.OnSafePassAPIResult(false,
                                hashMapExt);
                    }
                } catch (Exception e) {
                    try {
                        Map<String, String> params = new HashMap<>();
                        params.put(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
                        params.put(StringFog.decrypt("", ""), result);
                        params.put(StringFog.decrypt("", ""), Log.getStackTraceString(e));
                        IxriZaLogger.logInfo(StringFog.decrypt("", ""), StringFog.decrypt("", ""), params);
                    } catch (Throwable throwable) {
                        LogUtil.e(Log.getStackTraceString(throwable));
                    }
                }
            }

            // Passes the raw server code and message to the listener under the same two keys used
            // by the local checks.
            @Override
            protected boolean handleServerError(String code, String message) {
                Map<String, Object> hashMapExt = new HashMap<>();
                hashMapExt.put(StringFog.decrypt("", ""), code);
                hashMapExt.put(StringFog.decrypt("", ""), message);
                onSafePassAPIResultListener.OnSafePassAPIResult(false,
                        hashMapExt);
                return false;
            }
        });
    }

    /**
     * 校验安全密码校验
     */
    public void checkSafePassword(final String securityPwd, OnSafePassAPIResultListener onSafePassAPIResultListener) {
        // Checks a password like verifySecurityPwd, but stores no token, posts no event and
        // touches no flag. Success yields true with a null map, and transport failures are not
        // forwarded to the listener.
        IxriZaHttp.execute(new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> requestBodyMap = new HashMap<>();
                requestBodyMap.put(StringFog.decrypt("", ""), AccountManager.getInstance().getUserId());
                requestBodyMap.put(StringFog.decrypt("", ""), PwdUtil.encryptSDKPwd(securityPwd));
                return UserBaseApiServiceFactory.getSecurityPwdApiService().checkSafePassword(
                        SdkRequestBodyFactory.createRequestBodyForUC(requestBodyMap)
                );
            }
        }, new SdkHttpResultObserver(false) {
            @Override
            protected void onSuccess(String result) {
                onSafePassAPIResultListener.OnSafePassAPIResult(true, null);
            }

            @Override
            protected boolean handleServerError(String code, String message) {
                Map<String, Object> hashMapExt = new HashMap<>();
                hashMapExt.put(StringFog.decrypt("", ""), code);
                hashMapExt.put(StringFog.decrypt("", ""), message);
                onSafePassAPIResultListener.OnSafePassAPIResult(false,
                        hashMapExt);
                return false;
            }
        });
    }

    //注册安全密码switch监听
    public void registerSafePassListener(OnSafePassSwitchListener onSafePassSwitchListener) {
        if (onSafePassSwitchListener != null) {
            onSafePassSwitchListeners.add(onSafePassSwitchListener);
        }
    }

    //删除安全密码switch监听
    public void unRegisterSafePassListener(OnSafePassSwitchListener onSafePassSwitchListener) {
        // Removes one registration per call; a listener added twice needs two calls to stop
        // hearing changes.
        if (onSafePassSwitchListener != null) {
            onSafePassSwitchListeners.remove(onSafePassSwitchListener);
        }
    }

    /**
     * Iterates a snapshot of the list, calling each listener on the thread that runs the request's
     * onSuccess, in registration order.
     */
    private void notifySafePassSwitchChanged(boolean status) {
        for (OnSafePassSwitchListener listener : onSafePassSwitchListeners) {
            listener.onSafePassSwitch(status);
        }
    }
}
