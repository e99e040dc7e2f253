/*
 * Builds request parameter maps for phone-number account actions and hands each map to the
 * PassportManager singleton together with a callback. The actions are sending and checking SMS
 * verification codes, binding, password login, registration, password reset and account checks.
 * Each method reads what it needs at call time: the current user id from AccountManager, and
 * security settings from SecurityPwdManager. No state is kept between calls. Only the
 * verification-code send wraps the caller's callback, so that it can forward events and also
 * report the outcome through UserEventReportManager. Every other method passes its callback to
 * PassportManager as given.
 */
package com.ixriza.sdk.user.base;

import android.app.Activity;
import android.text.TextUtils;

import com.ixriza.sdk.component.util.DateTimeUtil;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.base.util.PwdUtil;

import java.util.HashMap;
import java.util.Map;

public class MobileApiManager extends AbstractUserInstance {
    /**
     * Used as a map key for the phone number (verify-code report, checkIdentifyId,
     * resetMobilePassword, passportAccountCheck) and as a map value for the account type (bind,
     * login, register).
     */
    public static final String IDENTIFY_TYPE = StringFog.decrypt("", "");

    /**
     * Returns the same constant that bind, login and register pass as their type argument to
     * PassportManager.
     */
    @Override
    public String getName() {
        return IDENTIFY_TYPE;
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates INSTANCE, once, on the
     * first getInstance() call.
     */
    private static final class SingletonHolder {
        private static final MobileApiManager INSTANCE = new MobileApiManager();
    }

    public static MobileApiManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 发送手机号验证码
     *
     * @param activity 上下文
     * @param mobile 手机号
     * @param accountId id
     * @param regionCode 地区代码
     * @param type 验证码类型
     * @param scene 发送场景
     * @param thirdPartyToken 指定场景下上报的场景值
     * @param userApiActionCallback 回调
     */
    public void sendVerifyCodeToMobileV5(final Activity activity, final String mobile, final String accountId, final String regionCode,
                                         final String type, final String scene, final String thirdPartyToken, final UserApiActionCallback userApiActionCallback) {
        // Request body for the send; the report map built below is a separate object, so report
        // fields are not sent with the request.
        Map<String, Object> params = new HashMap<>();
        params.put(StringFog.decrypt("", ""), mobile);
        params.put(StringFog.decrypt("", ""), accountId);
        params.put(StringFog.decrypt("", ""), regionCode);
        params.put(StringFog.decrypt("", ""), type);
        params.put(StringFog.decrypt("", ""), scene);
        // The logged-in user id is added only for this one scene value, and it is read from
        // AccountManager when the call is made.
        if (TextUtils.equals(scene, StringFog.decrypt("", ""))) {
            params.put(StringFog.decrypt("", ""), AccountManager.getInstance().getUserId());
        }
        // 统计上报数据
        final Map reportParamsMap = new HashMap<>();
        reportParamsMap.put(IDENTIFY_TYPE, mobile);
        reportParamsMap.put(StringFog.decrypt("", ""), regionCode);
        reportParamsMap.put(StringFog.decrypt("", ""), accountId);
        // The timestamp is taken when the request is built, not when the result arrives, so the
        // success and failure reports both carry the send time.
        reportParamsMap.put(StringFog.decrypt("", ""), DateTimeUtil.getCurrentTimeBySecond());
        // scenario keeps this default unless a scene comparison below matches; the first match
        // wins.
        String scenario = StringFog.decrypt("", "");
        if (TextUtils.equals(scene, StringFog.decrypt("", ""))) {
            scenario = StringFog.decrypt("", "");
        } else if (TextUtils.equals(scene, StringFog.decrypt("", ""))) {
            scenario = StringFog.decrypt("", "");
        } else if (TextUtils.equals(scene, StringFog.decrypt("", ""))) {
            scenario = StringFog.decrypt("", "");
        } else if (TextUtils.equals(scene, StringFog.decrypt("", ""))) {
            // For this scene the caller's thirdPartyToken is reported instead of a fixed value, so
            // that argument has an effect only here.
            scenario = thirdPartyToken;
        }
        reportParamsMap.put(StringFog.decrypt("", ""), scenario);

        // The anonymous callback captures reportParamsMap and adds outcome fields to it when the
        // result arrives. The map is created on each call, so separate sends never share one.
        PassportManager.getInstance().sendVerifyCodeToMobileV5(activity, scene, params, new VerifyCodeApiActionCallback() {
            @Override
            public void onSuccess() {
                // The caller is notified before the success report is sent; with a null caller
                // callback the report is still sent.
                if (userApiActionCallback != null) {
                    userApiActionCallback.onSuccess();
                }
                // 上报短信发送成功
                reportParamsMap.put(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
                UserEventReportManager.getInstance().reportSendMobileVerifyCode(reportParamsMap);
            }

            @Override
            public void onStart() {
                // The base class hook runs first, then the event is forwarded to the caller;
                // onComplete keeps the same order.
                super.onStart();
                if (userApiActionCallback != null) {
                    userApiActionCallback.onStart();
                }
            }

            @Override
            public void onComplete() {
                super.onComplete();
                if (userApiActionCallback != null) {
                    userApiActionCallback.onComplete();
                }
            }

            @Override
            public void onFailed(String rtnCode, Throwable throwable) {
                if (userApiActionCallback != null) {
                    // onServerError gets the first chance at the code and message, with an empty
                    // message when throwable is null. Only a false result leads to the plain
                    // onFailed() hook. The two-argument onFailed is not called here, so the
                    // caller's stored failure code and message are not updated on this path.
                    if (!userApiActionCallback.onServerError(rtnCode, throwable == null ? "" : throwable.getMessage())) {
                        userApiActionCallback.onFailed();
                    }
                }
                // 上报短信发送失败
                reportParamsMap.put(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
                if (throwable == null) {
                    reportParamsMap.put(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
                } else {
                    reportParamsMap.put(StringFog.decrypt("", ""), throwable.getMessage());
                }
                // The same map object is reported on both success and failure; only the fields
                // added in each branch differ.
                UserEventReportManager.getInstance().reportSendMobileVerifyCode(reportParamsMap);

                // A second SMS-failure report reads one value back out of the report map after the
                // entries above were added. It then passes the error message, or an empty string
                // when there is no throwable.
                UserEventReportManager.getInstance().reportMobileSMSFail(
                        mobile,
                        regionCode,
                        (String) reportParamsMap.get(StringFog.decrypt("", "")),
                        throwable != null ? throwable.getMessage() : ""
                );
            }
        });
    }

    /**
     *
     * @param activity 上下文
     * @param accountId id
     * @param identifyId 手机号
     * @param identifyCode 地区码
     * @param checkIdentifyIdCallback 回调
     */
    public void checkIdentifyId(final Activity activity, final String accountId, final String identifyId, final String identifyCode, final CheckIdentifyIdCallback checkIdentifyIdCallback) {
        // The current user id comes from AccountManager at call time and the phone number is keyed
        // by IDENTIFY_TYPE; the caller's callback goes to PassportManager unwrapped.
        Map<String, Object> params = new HashMap<>();
        params.put(StringFog.decrypt("", ""), AccountManager.getInstance().getUserId());
        params.put(IDENTIFY_TYPE, identifyId);
        params.put(StringFog.decrypt("", ""), accountId);
        params.put(StringFog.decrypt("", ""), identifyCode);
        PassportManager.getInstance().checkIdentifyId(activity, params, checkIdentifyIdCallback);
    }

    /**
     * 绑定手机号
     * @param activity 上下文
     * @param verifyCode 验证码
     * @param mobile 需要绑定的手机号
     * @param regionCode 需要绑定的手机号地区码
     * @param password 需要绑定的手机号的密码
     * @param identifyCode 识别码，可为空
     * @param bindSource 绑定来源
     * @param userApiActionCallback 回调
     */
    public void bindWithMobile(final Activity activity, final String verifyCode, final String mobile, final String regionCode,
                               final String password, final String identifyCode, final String bindSource, final UserApiActionCallback userApiActionCallback) {
        Map<String, Object> params = new HashMap<>();
        // The account type value is IDENTIFY_TYPE, the same string passed as the type argument to
        // bind below.
        params.put(StringFog.decrypt("", ""), IDENTIFY_TYPE);
        params.put(StringFog.decrypt("", ""), AccountManager.getInstance().getUserId());
        params.put(StringFog.decrypt("", ""), mobile);
        params.put(StringFog.decrypt("", ""), verifyCode);
        params.put(StringFog.decrypt("", ""), regionCode);
        // The password goes through PwdUtil.encryptSDKPwd before it enters the map; login,
        // register and password reset do the same.
        params.put(StringFog.decrypt("", ""), PwdUtil.encryptSDKPwd(password));
        // TextUtils.isEmpty treats both null and "" as empty, so a missing identify code leaves
        // the key out instead of sending an empty value.
        if (!TextUtils.isEmpty(identifyCode)) {
            params.put(StringFog.decrypt("", ""), identifyCode);
        }
        // The security-password token is sent only while that switch is checked. Server id and VIP
        // level below are added on every bind.
        if (SecurityPwdManager.getInstance().isSecurityPwdSwitchChecked()) {
            params.put(StringFog.decrypt("", ""), SecurityPwdManager.getInstance().getSecurityPwdToken());
        }
        params.put(StringFog.decrypt("", ""), SecurityPwdManager.getInstance().getGameServerId());
        params.put(StringFog.decrypt("", ""), SecurityPwdManager.getInstance().getGameVipLevel());
        PassportManager.getInstance().bind(activity, IDENTIFY_TYPE, bindSource, params, userApiActionCallback);
    }

    /**
     * 密码登录
     * @param activity 上下文
     * @param phone 手机号
     * @param regionCode 地区码
     * @param pwd 密码
     * @param loginSource 登录来源
     * @param loginCallback 回调
     */
    public void loginWithMobile(final Activity activity, final String phone, final String regionCode, final String pwd, final String loginSource, final UserApiActionCallback loginCallback) {
        Map<String, Object> params = new HashMap<>();
        params.put(StringFog.decrypt("", ""), regionCode);
        params.put(StringFog.decrypt("", ""), phone);
        params.put(StringFog.decrypt("", ""), PwdUtil.encryptSDKPwd(pwd));
        params.put(StringFog.decrypt("", ""), IDENTIFY_TYPE);
        // This instance is passed along with the type and source; the caller's callback is not
        // wrapped.
        PassportManager.getInstance().login(this, activity, IDENTIFY_TYPE, loginSource, params, loginCallback);
    }

    /**
     * 手机号注册
     * @param activity 上下文
     * @param phone 手机号
     * @param regionCode 地区码
     * @param verifyCode 验证码
     * @param pwd 密码
     * @param identifyCode 识别码，可为空
     * @param registerSource 注册来源
     * @param registerCallback 回调
     */
    public void registerWithMobile(final Activity activity, final String phone, final String regionCode, final String verifyCode, final String pwd, final String identifyCode,
                                   final String registerSource, final UserApiActionCallback registerCallback) {
        // Same fields as login, plus the verification code.
        Map<String, Object> params = new HashMap<>();
        params.put(StringFog.decrypt("", ""), regionCode);
        params.put(StringFog.decrypt("", ""), phone);
        params.put(StringFog.decrypt("", ""), verifyCode);
        params.put(StringFog.decrypt("", ""), PwdUtil.encryptSDKPwd(pwd));
        params.put(StringFog.decrypt("", ""), IDENTIFY_TYPE);

        // The optional identify code is handled as in bindWithMobile: it is left out when null or
        // empty.
        if (!TextUtils.isEmpty(identifyCode)) {
            params.put(StringFog.decrypt("", ""), identifyCode);
        }
        PassportManager.getInstance().register(this, activity, IDENTIFY_TYPE, registerSource, params, registerCallback);
    }

    /**
     * 手机号重置密码
     * @param context 上下文
     * @param mobile 手机号
     * @param verifyType 验证码类型
     * @param verifyCode 验证码
     * @param password 密码
     * @param regionCode 地区码
     * @param userApiActionCallback 回调
     */
    public void resetMobilePassword(final Activity context, final String mobile, final String verifyType, final String verifyCode, final String password,
                                            final String regionCode, final UserApiActionCallback userApiActionCallback) {
        // 接入 passport
        Map<String,Object> params = new HashMap<>();
        // The phone number is keyed by IDENTIFY_TYPE, as in checkIdentifyId and
        // passportAccountCheck.
        params.put(IDENTIFY_TYPE, mobile);
        params.put(StringFog.decrypt("", ""), verifyType);
        params.put(StringFog.decrypt("", ""), verifyCode);
        params.put(StringFog.decrypt("", ""), regionCode);
        params.put(StringFog.decrypt("", ""), PwdUtil.encryptSDKPwd(password));
        PassportManager.getInstance().resetPassword(context, params, userApiActionCallback);
    }

    /**
     * 校验短信验证码
     * @param activity 上下文
     * @param mobile 手机号
     * @param verifyCode 验证码
     * @param regionCode 地区码
     * @param verifyType 验证码类型
     * @param verifyScene 场景
     * @param userApiActionCallback 回调
     */
    public void checkVerifyCode(final Activity activity, final String mobile, final String verifyCode, final String regionCode, final String verifyType,
                                     final String verifyScene, final UserApiActionCallback userApiActionCallback) {
        // Only the five arguments are sent; unlike checkIdentifyId, nothing is read from
        // AccountManager here.
        Map<String,Object> params = new HashMap<>();
        params.put(StringFog.decrypt("", ""), mobile);
        params.put(StringFog.decrypt("", ""), verifyCode);
        params.put(StringFog.decrypt("", ""), regionCode);
        params.put(StringFog.decrypt("", ""), verifyType);
        params.put(StringFog.decrypt("", ""), verifyScene);
        PassportManager.getInstance().checkVerifyCode(activity, params, userApiActionCallback);
    }

    /**
     * 检查 passport 账号
     * @param activity 上下文
     * @param accountId id
     * @param identifyId 手机号
     * @param identifyCode 地区码
     * @param passportAccountCheckCallback 回调
     */
    public void passportAccountCheck(final Activity activity, final String accountId, final String identifyId, final String identifyCode, final PassportAccountCheckCallback passportAccountCheckCallback) {
        // Same map shape as checkIdentifyId, but without the current user id.
        Map<String,Object> params = new HashMap<>();
        params.put(IDENTIFY_TYPE, identifyId);
        params.put(StringFog.decrypt("", ""), accountId);
        params.put(StringFog.decrypt("", ""), identifyCode);
        PassportManager.getInstance().passportAccountCheck(activity, params, passportAccountCheckCallback);
    }

}
