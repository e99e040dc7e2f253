/*
 * Provides the static entry points a game calls for account work: login, platform and channel
 * binding, bind-status queries, safe-password screens and checks, personal info, user-center
 * screens, visitor login and real-name verification hooks. Most methods first call
 * CheckUtil.mustCallAfterSdkFullyInitialize. They then read the logged-in account from the
 * AccountManager singleton and either hand off to a manager or platform helper, or open an SDK
 * screen through UserActivityManager with a Bundle naming the page to show. UI work is usually
 * posted with AppUtil.executeOnMainThread. Several screen methods show a short toast instead of
 * opening when no account is logged in. Results reach the game through listeners passed in or
 * registered here, and activity results must be forwarded through onActivityResult.
 */
package com.ixriza.sdk.entry;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.ixriza.sdk.callback.account.IdCardAuthListener;
import com.ixriza.sdk.callback.account.OnSafePassAPIResultListener;
import com.ixriza.sdk.callback.account.OnSafePassSwitchListener;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.AppUtil;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.IxriZaSecurity;
import com.ixriza.sdk.core.config.SDKConfigManager;
import com.ixriza.sdk.core.provider.AccountProvider;
import com.ixriza.sdk.core.util.CheckUtil;
import com.ixriza.sdk.entry.activity.UserActivityManager;
import com.ixriza.sdk.resources.docs.R;
import com.ixriza.sdk.service.provider.ARouterUtil;
import com.ixriza.sdk.service.provider.IdCardProviderService;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.LoginManager;
import com.ixriza.sdk.user.base.LoginTypeMananger;
import com.ixriza.sdk.user.base.OnUserApiCallbackListener;
import com.ixriza.sdk.user.base.OnUserCallbackListener;
import com.ixriza.sdk.user.base.PersonalInfoApiManager;
import com.ixriza.sdk.user.base.SilentLoginManager;
import com.ixriza.sdk.user.base.UserCallbackManager;
import com.ixriza.sdk.user.base.UserEventReportManager;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.model.IxriZaBindPlatform;
import com.ixriza.sdk.user.base.model.IxriZaPersonalInfo;
import com.ixriza.sdk.user.base.model.IxriZaUserInfo;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.base.util.ResourceUtilKt;
import com.ixriza.sdk.user.base.util.RouteUtil;
import com.ixriza.sdk.user.google.OnGoogleBindListener;
import com.ixriza.sdk.user.google.OnGoogleLoginListener;
import com.ixriza.sdk.user.hikitsugi.Constants;

import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * 用户账号操作类，主要完成登录、绑定、获取用户信息等
 */
public class IxriZaAccount {
    /**
     * 游戏传递参数不合法
     */
    public static final int INVALID_PARAMS = 1;
    /**
     * 业务错误
     */
    public static final int BUSINESS_ERROR = 2;
    /**
     * 网络错误
     */
    public static final int NETWORK_ERROR = 3;

    /**
     * 注册 SDK 内部初始化回调，回调时发起登录
     *
     * @param activity
     */
    public static void loginWhenSdkReady(final Activity activity) {
        // A null activity makes the call a silent no-op: no callback is registered and no login
        // starts.
        if (activity == null) {
            return;
        }
        // An unfinished basic initialization only produces a log line; execution still continues
        // to register the callback below, and the login is started from that callback.
        if (!OneMTSDK.isBasicallyInitialized()) {
            LogUtil.d("SDK未初始化完成，挂起登录接口");
        }
        // Registration is posted to the main thread of the given activity.
        AppUtil.executeOnMainThread(activity, () -> {
            OneMTSDK.registerSdkInnerInitCallback(new OneMTSDK.SDKInnerInitCallback() {

                @Override
                public void onSdkInitState(SDKInitFailResult initState) {
                    // Login starts whatever initState holds, because the value is never inspected,
                    // so a failed init result still leads to LoginManager login with the flag set
                    // to true.
                    LoginManager.getInstance().login(activity, true);
                }

            });
        });
    }

    /**
     * Unlike login, this requires full initialization up front, skips the ban-detection step and
     * runs SilentLoginManager's login on the main thread.
     */
    public static void loginForClient(final Activity activity) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        AppUtil.executeOnMainThread(activity, () -> SilentLoginManager.getInstance().login(activity));
    }

    /**
     * 完成用户账号登录的接口
     *
     * @param activity 当前所在 Activity
     */
    public static void login(final Activity activity) {
        // The activity must be a FragmentActivity because it is cast here. The detection result
        // arrives through the callback, and only a false result continues to loginWhenSdkReady, so
        // a detected ban ends the flow with no callback from this class.
        IxriZaSecurity.fetchBanDetectionResult((FragmentActivity) activity, detected -> {
            // 检测结果为 true 时不发起登录
            if (!detected) {
                loginWhenSdkReady(activity);
            }
            return null;
        });

    }

    /**
     * 登录接口，布尔参数不生效，等同于 login(Activity)
     *
     * @param activity 当前所在 Activity
     */
    public static void login(final Activity activity, boolean ignored) {
        // The boolean is discarded, so both overloads behave identically.
        login(activity);
    }

    public static void logout(Activity activity) {
    }

    /**
     * 切换账号界面展示
     *
     * @param activity
     */
    public static void showSwitchAccountView(Activity activity) {
        // The initialization check runs before the null guard, so a null activity still goes
        // through it.
        CheckUtil.mustCallAfterSdkFullyInitialize();
        if (activity == null) {
            return;
        }
        // No logged-in-account check is made here; AccountProvider receives the activity directly.
        AccountProvider.showSwitchAccountView(activity);
    }

    /**
     * 新游戏界面展示
     *
     * @param activity
     */
    public static void showStartNewGameView(Activity activity) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        if (activity == null) {
            return;
        }
        AccountProvider.showStartNewGameView(activity);
    }

    /**
     * 获取当前账号的绑定信息
     *
     * @param ixriZaUserPlatform 获取指定平台
     * @return true 代表该账号绑定了指定的平台
     */
    public static boolean getUserBindStatus(IxriZaUserPlatform ixriZaUserPlatform) {
        // A null platform or the absence of a logged-in account both give false before any field
        // is read.
        CheckUtil.mustCallAfterSdkFullyInitialize();
        if (ixriZaUserPlatform == null) {
            return false;
        }

        AccountInfo accountInfo = AccountManager.getInstance().getLoginedAccount();
        if (accountInfo == null) {
            return false;
        }

        // A platform counts as bound when its field on the account is non-empty: the name for most
        // platforms and the mobile number for MOBILE. TextUtils.isEmpty treats null and "" alike,
        // so a GOOGLE account whose getGoogleName() is null returns false.
        if (ixriZaUserPlatform == IxriZaUserPlatform.EMAIL) {
            return !TextUtils.isEmpty(accountInfo.getName());
        } else if (ixriZaUserPlatform == IxriZaUserPlatform.FACEBOOK) {
            return !TextUtils.isEmpty(accountInfo.getFacebookName());
        } else if (ixriZaUserPlatform == IxriZaUserPlatform.GOOGLE) {
            return !TextUtils.isEmpty(accountInfo.getGoogleName());
        } else if (ixriZaUserPlatform == IxriZaUserPlatform.INSTAGRAM) {
            return !TextUtils.isEmpty(accountInfo.getInstagramName());
        } else if (ixriZaUserPlatform == IxriZaUserPlatform.QQ) {
            return !TextUtils.isEmpty(accountInfo.getQqName());
        } else if (ixriZaUserPlatform == IxriZaUserPlatform.WECHAT) {
            return !TextUtils.isEmpty(accountInfo.getWechatName());
        } else if (ixriZaUserPlatform == IxriZaUserPlatform.TWITTER) {
            return !TextUtils.isEmpty(accountInfo.getTwitterName());
        } else if (ixriZaUserPlatform == IxriZaUserPlatform.MOBILE) {
            return !TextUtils.isEmpty(accountInfo.getMobile());
        } else if (ixriZaUserPlatform == IxriZaUserPlatform.HUAWEI) {
            return !TextUtils.isEmpty(accountInfo.getHuaWeiName());
        } else {
            // HIKITSUGI has no branch of its own, so it always lands here and returns false.
            return false;
        }

    }


    /**
     * 获取当前的用户信息
     *
     * @return com.ixriza.sdk.user.base.model.IxriZaUserInfo
     */
    public static IxriZaUserInfo getUserInfo() {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        // Returns whatever AccountManager holds, with no null check in this method.
        return AccountManager.getInstance().getIxriZaUserInfo();
    }

    /**
     * 当前登录账号是否为正常（已绑定）账号
     */
    public static boolean isAccountBound() {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        AccountInfo accountInfo = AccountManager.getInstance().getLoginedAccount();
        // A missing account gives false, so a logged-out state reads the same as an unbound
        // account.
        return accountInfo != null && accountInfo.isNormalUser();
    }

    /**
     * 获取当前账号的绑定信息
     *
     * @param ixriZaUserPlatform 获取指定平台
     */
    public static IxriZaBindPlatform getUserBindPlatformInfo(int ixriZaUserPlatform) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        // Takes an int platform code rather than the IxriZaUserPlatform enum, and passes it
        // through unchanged.
        return AccountManager.getInstance().getUserBindPlatformInfo(ixriZaUserPlatform);
    }

    /**
     * 获取玩家个人信息
     *
     * @param activity
     */
    public static void getPersonalInfo(Activity activity, Function2<Boolean, String, Unit> result) {
        // With a null activity the method returns early, and the result callback is never invoked.
        CheckUtil.mustCallAfterSdkFullyInitialize();
        if (activity == null) {
            return;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        // The request map holds a single entry, key "userid" with the current user id.
        hashMap.put("userid", AccountManager.getInstance().getUserId());
        PersonalInfoApiManager.INSTANCE.asyncPersonalInfo(activity, hashMap, result);
    }

    /**
     * 展示安全密码设置页面
     *
     * @param activity
     */
    public static void showSafePasswordSettingView(Activity activity) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        if (activity == null) {
            return;
        }
        // All work runs on the main thread inside a catch of every Throwable that only logs, so a
        // failure is not reported to the caller.
        AppUtil.executeOnMainThread(activity, () -> {
            try {
                if (AccountManager.getInstance().getLoginedAccount() == null) {
                    ToastUtil.showToastShort(activity, R.string.sdk_failed_to_retrieve_data_tooltip);
                } else {
                    // Orientation picks the route. Landscape passes 4 with a Bundle action for the
                    // setting page. Portrait reports API usage first and then passes 5 with no
                    // extras.
                    boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                    if (landscape) {
                        Bundle bundle = new Bundle();
                        bundle.putString(SecurityPwdManager.KEY_SECURITY_PWD_ACTION, SecurityPwdManager.CODE_SECURITY_PWD_ACTION_LANDSCAPE_SHOW_SETTING);
                        UserActivityManager.skipToSelectAccountTypeActivity(activity, 4, bundle);
                    } else {
                        // A new flow id is generated before the usage report, and only in
                        // portrait; the landscape branch reports nothing from this method.
                        UserEventReportManager.getInstance().genFlowId();
                        UserEventReportManager.getInstance().reportSafePasswordAPIUsage(UserEventReportManager.TYPE_API_SAFE_PASS_SHOW_SETTING, null);
                        UserActivityManager.skipToSelectAccountTypeActivity(activity, 5, null);
                    }
                }
            } catch (Throwable e) {
                LogUtil.e(Log.getStackTraceString(e));
            }
        });
    }

    /**
     * 展示忘记安全密码界面
     *
     * @param activity
     */
    public static void showForgotSafePasswordView(Activity activity) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        if (activity == null) {
            return;
        }
        AppUtil.executeOnMainThread(activity, () -> {
            try {
                if (AccountManager.getInstance().getLoginedAccount() == null) {
                    ToastUtil.showToastShort(activity, R.string.sdk_failed_to_retrieve_data_tooltip);
                } else {
                    // These two flags decide the recovery label that is reported and, in portrait,
                    // which screen opens.
                    boolean isAccountEmail = AccountManager.getInstance().supportEmailAndVerified();
                    boolean isAccountMobile = AccountManager.getInstance().supportMobileAndVerified();
                    String actionReportName = "none";
                    // For example, a verified email with an unverified mobile gives "email", and
                    // neither verified gives "none".
                    if (isAccountEmail && isAccountMobile) {
                        actionReportName = "email_mobile";
                    } else if (isAccountEmail) {
                        actionReportName = "email";
                    } else if (isAccountMobile) {
                        actionReportName = "mobile";
                    }

                    boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                    if (landscape) {
                        Bundle bundle = new Bundle();
                        bundle.putString(SecurityPwdManager.KEY_SECURITY_PWD_ACTION, SecurityPwdManager.CODE_SECURITY_PWD_ACTION_LANDSCAPE_SHOW_FORGOT);
                        // In landscape the label travels in the Bundle under "reportOpttype" and
                        // is not reported from here.
                        bundle.putString("reportOpttype", actionReportName);
                        UserActivityManager.skipToSelectAccountTypeActivity(activity, 4, bundle);
                    } else {
                        UserEventReportManager.getInstance().genFlowId();
                        UserEventReportManager.getInstance().reportSafePasswordAPIUsage(UserEventReportManager.TYPE_API_SAFE_PASS_SHOW_FORGOT, actionReportName);
                        // In portrait, "email" passes 7 and "mobile" passes 8, both without
                        // extras. "email_mobile" and "none" both fall to the last branch, which
                        // passes 6 with the portrait-forgot action.
                        if (TextUtils.equals(actionReportName, "email")) {
                            //邮箱找回
                            UserActivityManager.skipToSelectAccountTypeActivity(activity, 7, null);
                        } else if (TextUtils.equals(actionReportName, "mobile")) {
                            //手机号找回
                            UserActivityManager.skipToSelectAccountTypeActivity(activity, 8, null);
                        } else {
                            //其他找回方式
                            Bundle bundle = new Bundle();
                            bundle.putString(SecurityPwdManager.KEY_SECURITY_PWD_ACTION, SecurityPwdManager.CODE_SECURITY_PWD_ACTION_PORTRAIT_SHOW_FORGOT);
                            UserActivityManager.skipToSelectAccountTypeActivity(activity, 6, bundle);
                        }
                    }
                }
            } catch (Throwable e) {
                LogUtil.e(Log.getStackTraceString(e));
            }
        });
    }

    /**
     * 检测安全密码
     *
     * @param password
     * @param callback
     */
    public static void checkSafePassword(String password, OnSafePassAPIResultListener callback) {
        // A null callback returns immediately, because there would be nowhere to deliver the
        // result.
        CheckUtil.mustCallAfterSdkFullyInitialize();
        if (callback == null) {
            return;
        }
        try {
            // A null or empty password is rejected locally. The callback receives false and a map
            // with errorCode "INVALID_PARAM" and a localized errorMsg. There is no usage report
            // and no call to SecurityPwdManager.
            if ((password == null) || (password.isEmpty())) {
                Map<String, Object> resultMap = new HashMap<>();
                resultMap.put("errorCode", "INVALID_PARAM");
                resultMap.put("errorMsg", ResourceUtilKt.getStringById(IxriZaCore.getApplication(), R.string.sdk_uc_safe_error_invalid_param));
                callback.OnSafePassAPIResult(false, resultMap);
            } else {
                // Usage is reported only for non-empty passwords, and before the check is sent.
                UserEventReportManager.getInstance().reportSafePasswordAPIUsage(UserEventReportManager.TYPE_API_SAFE_PASS_CHECK, null);
                SecurityPwdManager.getInstance().checkSafePassword(password, callback);
            }
        } catch (Throwable e) {
            // An exception is only logged; in that case the callback may never be invoked.
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    /**
     * 获取安全密码状态
     *
     * @param callback
     */
    public static void getSafePasswordStatus(OnSafePassAPIResultListener callback) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        if (callback == null) {
            return;
        }
        try {
            // The usage report is made before the status request is handed to SecurityPwdManager.
            UserEventReportManager.getInstance().reportSafePasswordAPIUsage(UserEventReportManager.TYPE_API_SAFE_PASS_GET_STATUS, null);
            SecurityPwdManager.getInstance().getSafePasswordStatus(callback);
        } catch (Throwable e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    /**
     * 注册安全密码监听
     *
     * @param callback
     */
    public static void registerSafePassSwitchListener(OnSafePassSwitchListener callback) {
        // Unlike most methods here, there is no initialization check. Only Exception is caught,
        // not Throwable.
        try {
            SecurityPwdManager.getInstance().registerSafePassListener(callback);
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    /**
     * 取消注册安全密码监听
     *
     * @param callback
     */
    public static void unRegisterSafePassSwitchListener(OnSafePassSwitchListener callback) {
        try {
            SecurityPwdManager.getInstance().unRegisterSafePassListener(callback);
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    /**
     * 玩家信息被修改后的回调
     *
     * @param callback
     */
    public static void registerPersonalInfoChangedCallback(Function1<IxriZaPersonalInfo, Unit> callback) {
        try {
            // No initialization check is made before registering.
            PersonalInfoApiManager.registerPersonalInfoChangedCallback(callback);
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    /**
     * 取消玩家信息被修改后的回调
     */
    public static void unregisterPersonalInfoChangedCallback() {
        try {
            // Takes no argument, so the caller cannot choose which callback is removed.
            PersonalInfoApiManager.unregisterPersonalInfoChangedCallback();
        } catch (Exception e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    /**
     * 通过 UI 进行用户绑定
     *
     * @param activity          当前所在 Activity
     * @param ixriZaUserPlatform 绑定平台编号
     * @param listener          绑定结果监听
     */
    public static void bindWithPlatform(final Activity activity, final int ixriZaUserPlatform, OnUserApiCallbackListener listener) {
        CheckUtil.mustCallAfterSdkFullyInitialize();

        // 按平台编号分发到对应平台的绑定实现
        AppUtil.executeOnMainThread(activity, () -> {
            // Platform codes map to helpers as 2 Facebook, 5 Twitter, 10 Google, 11 Huawei, 3
            // WeChat and 4 QQ. Any other code does nothing, and the listener is never called.
            if (ixriZaUserPlatform == 2) {
                FacebookPlatformHelper.bind(activity, listener);
            } else if (ixriZaUserPlatform == 5) {
                TwitterPlatformHelper.bind(activity, listener);
            } else if (ixriZaUserPlatform == 10) {
                GooglePlatformHelper.bind(activity, listener);
            } else if (ixriZaUserPlatform == 11) {
                HuaweiPlatformHelper.bind(activity, listener);
            } else if (ixriZaUserPlatform == 3) {
                WeChatPlatformHelper.bind(activity, listener);
            } else if (ixriZaUserPlatform == 4) {
                QQPlatformHelper.bind(activity, listener);
            }
        });
    }

    /**
     * 通过 UI 进行用户登录
     *
     * @param activity          当前所在 Activity
     * @param ixriZaUserPlatform 登录平台编号
     * @param listener          登录结果监听
     */
    public static void loginWithPlatform(final Activity activity, final int ixriZaUserPlatform, OnUserApiCallbackListener listener) {
        CheckUtil.mustCallAfterSdkFullyInitialize();

        // 按平台编号分发到对应平台的登录实现
        AppUtil.executeOnMainThread(activity, () -> {
            // Uses the same code-to-helper mapping as bindWithPlatform; an unmatched code leaves
            // the listener uncalled.
            if (ixriZaUserPlatform == 2) {
                FacebookPlatformHelper.login(activity, listener);
            } else if (ixriZaUserPlatform == 5) {
                TwitterPlatformHelper.login(activity, listener);
            } else if (ixriZaUserPlatform == 10) {
                GooglePlatformHelper.login(activity, listener);
            } else if (ixriZaUserPlatform == 11) {
                HuaweiPlatformHelper.login(activity, listener);
            } else if (ixriZaUserPlatform == 3) {
                WeChatPlatformHelper.login(activity, listener);
            } else if (ixriZaUserPlatform == 4) {
                QQPlatformHelper.login(activity, listener);
            }
        });
    }


    /**
     * 通过渠道账号登录到MT的方法
     *
     * @param activity
     * @param channelName
     * @param channelAccount
     */
    public static void loginWithChannel(final Activity activity, String channelName, String channelAccount) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        // Arguments pass straight to LoginManager with no null checks and no main-thread posting.
        LoginManager.getInstance().loginWithChannel(activity, channelName, channelAccount);
    }

    /**
     * 打开用户中心
     *
     * @param activity 当前所在 Activity，如果该 Activity 为 null，则不打开
     */
    public static void showUserCenter(final Activity activity) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        if (activity == null) {
            return;
        }
        // A preview build shows the visitor-only toast and opens nothing, even when an account is
        // logged in.
        if (SDKConfigManager.isPreViewVersion()) {
            ToastUtil.showToastShort(activity, R.string.sdk_uc_visitoronly_toast);
        } else {
            AccountInfo accountInfo = AccountManager.getInstance().getLoginedAccount();
            if (accountInfo != null) {
                // The user center opens only when a logged-in account exists; otherwise the
                // data-failure toast is shown.
                UserActivityManager.skipToUserCenterActivity(activity);
            } else {
                ToastUtil.showToastShort(activity, R.string.sdk_failed_to_retrieve_data_tooltip);
            }
        }
    }

    /**
     * 打开绑定账号界面
     *
     * @param activity
     */
    public static void showBindAccountView(Activity activity) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        if (activity == null) {
            return;
        }
        if (SDKConfigManager.isPreViewVersion()) {
            ToastUtil.showToastShort(activity, R.string.sdk_uc_visitoronly_toast);
        } else {
            AccountInfo accountInfo = AccountManager.getInstance().getLoginedAccount();
            if (accountInfo != null) {
                // Passes 3 with no Bundle extras.
                UserActivityManager.skipToSelectAccountTypeActivity(activity, 3, null);
            } else {
                ToastUtil.showToastShort(activity, R.string.sdk_failed_to_retrieve_data_tooltip);
            }
        }
    }

    /**
     * 展示用户中心绑定手机号界面
     *
     * @param activity
     */
    public static void showUserCenterMobileBindView(Activity activity) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        if (activity == null) return;

        // The account, orientation and Bundle are all read before the null check, although the
        // null path uses none of them except the activity.
        AccountInfo accountInfo = AccountManager.getInstance().getLoginedAccount();
        boolean landscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Bundle bundle = new Bundle();
        if (accountInfo == null) {
            ToastUtil.showToastShort(activity, R.string.sdk_failed_to_retrieve_data_tooltip);
        } else {
            // With email bound, both orientations use the settings-bind-mobile action; landscape
            // passes 4 and portrait passes 5. Without email, orientation is ignored and the plain
            // bind-mobile action passes 4.
            if (accountInfo.hasBoundEmail()) {
                if (landscape) {
                    bundle.putString(SecurityPwdManager.KEY_SECURITY_PWD_ACTION, SecurityPwdManager.CODE_SETTING_BIND_MOBILE_FRAGMENT);
                    UserActivityManager.skipToSelectAccountTypeActivity(activity, 4, bundle);
                } else {
                    bundle.putString(SecurityPwdManager.KEY_SECURITY_PWD_ACTION, SecurityPwdManager.CODE_SETTING_BIND_MOBILE_FRAGMENT);
                    UserActivityManager.skipToSelectAccountTypeActivity(activity, 5, bundle);
                }
            } else {
                bundle.putString(SecurityPwdManager.KEY_SECURITY_PWD_ACTION, SecurityPwdManager.CODE_BIND_MOBILE_FRAGMENT);
                UserActivityManager.skipToSelectAccountTypeActivity(activity, 4, bundle);
            }
        }
    }

    /**
     * 展示用户中心个人信息修改界面，绑定用户中心邮箱或设置安全密码弹窗
     *
     * @param activity
     */
    public static void showUserCenterPersonalInfoView(Activity activity) {

        CheckUtil.mustCallAfterSdkFullyInitialize();
        if (activity == null) return;

        AccountInfo accountInfo = AccountManager.getInstance().getLoginedAccount();
        if (accountInfo != null) {
            // Every branch passes 4 and differs only in the action. Channel-bound accounts get the
            // personal page. Other accounts get the toast action when email login is not
            // integrated and the dialog action when it is.
            if (accountInfo.hasBoundToChannel()) {
                //已绑定渠道
                Bundle bundle = new Bundle();
                bundle.putString(SecurityPwdManager.KEY_SECURITY_PWD_ACTION, SecurityPwdManager.CODE_PERSONAL_FRAGMENT);
                UserActivityManager.skipToSelectAccountTypeActivity(activity, 4, bundle);
            } else {
                if (!LoginTypeMananger.INSTANCE.hasEmailIntegrated()) {
                    Bundle bundle = new Bundle();
                    bundle.putString(SecurityPwdManager.KEY_SECURITY_PWD_ACTION, SecurityPwdManager.CODE_SECURITY_PWD_ACTION_TOAST);
                    UserActivityManager.skipToSelectAccountTypeActivity(activity, 4, bundle);
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString(SecurityPwdManager.KEY_SECURITY_PWD_ACTION, SecurityPwdManager.CODE_SECURITY_PWD_ACTION_DIALOG);
                    UserActivityManager.skipToSelectAccountTypeActivity(activity, 4, bundle);
                }
            }
        } else {
            ToastUtil.showToastShort(activity, R.string.sdk_failed_to_retrieve_data_tooltip);
        }
    }

    /**
     * 打开 Hikitsugi 管理界面
     *
     * @param activity
     * @param scene    打开场景
     */
    public static void showHikitsugiManageView(FragmentActivity activity, int scene) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        // The activity is not null-checked here; any routing failure is only logged.
        try {
            Bundle bundle = new Bundle();
            // The scene value is stored unchanged under the open-scenes key for the routed page to
            // read.
            bundle.putInt(Constants.KEY_OPEN_SCENES, scene);
            RouteUtil.open(activity, Constants.TAG_MANAGE, bundle, true);
        } catch (Throwable e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    /**
     * 展示账号已删除弹窗
     *
     * @param recoverActivity
     */
    public static void showAccountDeletedHintDialog(Activity recoverActivity) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        if (recoverActivity == null) {
            return;
        }
        try {
            // On failure the error goes to logcat and to IxriZaLogger under "common". The user is
            // then sent to the third-party login activity with false, so the caller still reaches
            // a screen.
            AccountProvider.showAccountDeletedHintDialog(recoverActivity);
        } catch (Throwable e) {
            LogUtil.e(Log.getStackTraceString(e));
            IxriZaLogger.logError("common", e);
            UserActivityManager.skipToThirdPartyLoginActivity(recoverActivity, false);
        }
    }

    /**
     * 游客登录
     *
     * @param activity 当前所在 Activity
     * @param listener 登录结果监听
     */
    public static void visitorLogin(Activity activity, OnUserApiCallbackListener listener) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        // The activity is not null-checked before being posted to; the listener receives the
        // visitor-login outcome.
        AppUtil.executeOnMainThread(activity, () -> SilentLoginManager.getInstance().visitorLogin(activity, listener));
    }

    /**
     * 游客注册
     *
     * @param activity 当前所在 Activity
     * @param listener 注册结果监听
     */
    public static void visitorRegister(Activity activity, OnUserApiCallbackListener listener) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        // Same main-thread posting as visitorLogin, with the listener receiving the registration
        // outcome.
        AppUtil.executeOnMainThread(activity, () -> SilentLoginManager.getInstance().visitorRegister(activity, listener));
    }

    /**
     * sdk 的 Activity 返回时需要在原始 Activity 中调用
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        CheckUtil.mustCallAfterSdkFullyInitialize();
        // Any Throwable is caught and logged, so a failure in one helper stops the helpers after
        // it for that call.
        try {
            // Results are forwarded only when the game activity is a FragmentActivity, and only to
            // helpers FacebookPlatformHelper, HuaweiPlatformHelper and TwitterPlatformHelper, in that
            // order.
            if (IxriZaCore.getGameActivity() instanceof FragmentActivity) {

                FacebookPlatformHelper.onActivityResult(requestCode, resultCode, data);

                HuaweiPlatformHelper.onActivityResult(requestCode, resultCode, data);

                TwitterPlatformHelper.onActivityResult(requestCode, resultCode, data);
            }
        } catch (Throwable e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }


    /***************************************************SDK 监听器相关****************************************************************/

    /**
     * Google 绑定结果回调
     */
    public static void setOnGoogleBindListener(OnGoogleBindListener onGoogleBindListener) {
        // Set directly on the helper with no initialization check.
        GooglePlatformHelper.setOnGoogleBindListener(onGoogleBindListener);
    }

    /**
     * Google 登录结果回调
     */
    public static void setOnGoogleLoginListener(OnGoogleLoginListener onGoogleLoginListener) {
        GooglePlatformHelper.setOnGoogleLoginListener(onGoogleLoginListener);
    }

    /**
     * 账号变化时回调
     */
    public static void setOnUserCallbackListener(OnUserCallbackListener listener) {
        // Stored in the UserCallbackManager singleton with no initialization check.
        UserCallbackManager.getInstance().setOnUserCallbackListener(listener);
    }

    /**
     * 注册实名相关回调
     */
    public static void registerIdCardAuthListener(IdCardAuthListener listener) {
        // The real-name service is looked up through ARouterUtil on every call; a null provider
        // makes the call silently do nothing.
        IdCardProviderService provider = ARouterUtil.navigation(IdCardProviderService.class);
        if (provider != null) {
            provider.registerIdCardAuthListener(listener);
        }
    }

    /**
     * 解绑实名回调
     */
    public static void unregisterIdCardAuthListener() {
        IdCardProviderService provider = ARouterUtil.navigation(IdCardProviderService.class);
        if (provider != null) {
            provider.unRegisterIdCardAuthListener();
        }
    }

    /**
     * 展示实名认证倒计时弹窗
     */
    public static void showIdCardAuthCountDown() {
        IdCardProviderService provider = ARouterUtil.navigation(IdCardProviderService.class);
        if (provider != null) {
            provider.showIdCardAuthCountDown();
        }
    }

    /**
     * 是否需要展示实名认证倒计时弹窗
     *
     * @return 实名服务不可用时返回 false
     */
    public static boolean needShowIdCardAuthCountDown() {
        // Falls back to false when no real-name provider is available.
        IdCardProviderService provider = ARouterUtil.navigation(IdCardProviderService.class);
        if (provider != null) {
            return provider.needShowIdCardAuthCountDown();
        }
        return false;
    }

    /**
     * 支持的 IxriZaUserPlatform 类型
     */
    public enum IxriZaUserPlatform {
        /**
         * 邮箱
         */
        EMAIL,
        /**
         * GOOGLE
         */
        GOOGLE,

        /**
         * FACEBOOK
         */
        FACEBOOK,

        /**
         * INSTAGRAM
         */
        INSTAGRAM,

        /**
         * WECHAT
         */
        WECHAT,

        /**
         * QQ
         */
        QQ,

        /**
         * TWITTER
         */
        TWITTER,

        /**
         * HIKITSUGI
         */
        HIKITSUGI,

        /**
         * MOBILE
         */
        MOBILE,

        /**
         * 华为账号
         */
        HUAWEI;

        /**
         * Builds a new array on each call, listing all ten constants in declaration order, so a
         * caller can modify the result without affecting other callers.
         */
        public static IxriZaUserPlatform[] getAllPlatforms() {
            return new IxriZaUserPlatform[]{
                    EMAIL, GOOGLE, FACEBOOK, INSTAGRAM, WECHAT, QQ, TWITTER, HIKITSUGI, MOBILE, HUAWEI
            };
        }
    }
}
