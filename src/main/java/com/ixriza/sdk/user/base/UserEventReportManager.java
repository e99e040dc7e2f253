/*
 * Builds analytics events for account flows and sends them down two paths. Failure diagnostics
 * (mobile verification, SMS, bind, login, register and area-code database errors) go to
 * IxriZaLogger.logInfo inside try/catch blocks. Journey events (email-verification guides,
 * password reset, page views, button clicks, personal info, bind/unbind checks) go to
 * ReportProvider.reportBusinessDataToKafka under the one topic in KAFKA_TOPIC. A single shared
 * instance holds flowId, which nearly every journey event carries, so calling genFlowId at the
 * start of a flow ties that flow's events together. The bind/unbind reporters share private
 * helpers: createFlowEventMap seeds the payload, reportV538Result adds failure fields, and
 * reportV538Event drops incomplete events.
 */
package com.ixriza.sdk.user.base;

import android.text.TextUtils;
import android.util.Log;

import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.DateTimeUtil;
import com.ixriza.sdk.component.util.EncryptUtil;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.core.provider.ReportProvider;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo;
import com.ixriza.sdk.user.ui.BaseFragment;
import com.ixriza.sdk.user.ui.BindEmailStepTwoFragment;
import com.ixriza.sdk.user.ui.LoginSwitchEmailSignInFragment;
import com.ixriza.sdk.user.ui.ModifyEmailPwdFragment;
import com.ixriza.sdk.user.ui.ResetEmailPwdFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * The constructor is private, so callers reach the one instance only through getInstance, and they
 * all share its flowId.
 */
public class UserEventReportManager {

    /**
     * Marked volatile so the double-checked locking in getInstance cannot hand another thread a
     * reference to a half-built instance.
     */
    private static volatile UserEventReportManager userEventReportManager;
    /**
     * Every journey event sent to ReportProvider in this class uses this one topic; events differ
     * only by event name and payload map.
     */
    private static final String KAFKA_TOPIC = StringFog.decrypt("", "");

    //邮箱验证引导业务
    public static final String TYPE_EMAIL_VERIFY_GUIDE_NEXT = StringFog.decrypt("", "");
    /**
     * The guide values are passed in by callers as guideAction or guideResult and copied into the
     * payload as given.
     */
    public static final String TYPE_EMAIL_VERIFY_GUIDE_NOW = StringFog.decrypt("", "");
    public static final String TYPE_EMAIL_VERIFY_GUIDE_FAQ = StringFog.decrypt("", "");
    public static final String TYPE_EMAIL_VERIFY_GUIDE_CLOSE = StringFog.decrypt("", "");

    /**
     * The guide sources are chosen from the fragment type in reportEmailVerifyForGuide, and
     * reportRestPwd also uses them as inferred values for `way`.
     */
    public static final String TYPE_GUIDE_SOURCE_CHANGE = StringFog.decrypt("", "");
    public static final String TYPE_GUIDE_SOURCE_SWITCH = StringFog.decrypt("", "");
    public static final String TYPE_GUIDE_SOURCE_BIND = StringFog.decrypt("", "");
    public static final String TYPE_GUIDE_SOURCE_RESET = StringFog.decrypt("", "");

    //邮箱验证API业务
    public static final String TYPE_EMAIL_VERIFY_OPT_SOURCE_REGISTER = StringFog.decrypt("", "");
    /**
     * TYPE_EMAIL_VERIFY_OPT_SOURCE_OTHER is the fallback `way` in reportRestPwd when optSource
     * matches none of its known entries.
     */
    public static final String TYPE_EMAIL_VERIFY_OPT_SOURCE_BIND = StringFog.decrypt("", "");
    public static final String TYPE_EMAIL_VERIFY_OPT_SOURCE_SETTING = StringFog.decrypt("", "");
    public static final String TYPE_EMAIL_VERIFY_OPT_SOURCE_OTHER = StringFog.decrypt("", "");

    //切换账号
    public static final String TYPE_ACCOUNT_EMAIL = StringFog.decrypt("", "");
    /**
     * TYPE_ACCOUNT_MOBILE, like TYPE_ACCOUNT_EMAIL above, does double duty. It is the payload key
     * under which phone numbers (or emails) are stored, and it is also compared against
     * accountChannel in getV538BindSecuritySource.
     */
    public static final String TYPE_ACCOUNT_MOBILE = StringFog.decrypt("", "");
    public static final String TYPE_ACCOUNT_SWITCH_OPT_SOURCE_EMAIL_REG = StringFog.decrypt("", "");
    public static final String TYPE_ACCOUNT_SWITCH_OPT_SOURCE_EMAIL_LOGIN = StringFog.decrypt("", "");
    public static final String TYPE_ACCOUNT_SWITCH_OPT_SOURCE_MOBILE_REG = StringFog.decrypt("", "");
    public static final String TYPE_ACCOUNT_SWITCH_OPT_SOURCE_MOBILE_LOGIN = StringFog.decrypt("", "");

    //安全密码
    public static final String TYPE_RETSET_PWD_OPT_SOURCE_CHANGE_PWD = StringFog.decrypt("", "");
    public static final String TYPE_RETSET_PWD_OPT_SOURCE_SWITCH = StringFog.decrypt("", "");
    public static final String TYPE_RETSET_PWD_OPT_SOURCE_BIND = StringFog.decrypt("", "");
    public static final String TYPE_RETSET_PWD_OPT_SOURCE_OTHER = StringFog.decrypt("", "");
    public static final String TYPE_RETSET_PWD_WAY_EMAIL = StringFog.decrypt("", "");
    public static final String TYPE_RETSET_PWD_WAY_MOBILE = StringFog.decrypt("", "");
    public static final String TYPE_RETSET_PWD_WAY_SERVICE = StringFog.decrypt("", "");
    public static final String TYPE_RETSET_PWD_WAY_VERIFY_EMAIL = StringFog.decrypt("", "");

    public static final String TYPE_PAGE_PV_ENTER = StringFog.decrypt("", "");
    public static final String TYPE_PAGE_PV_LEAVE = StringFog.decrypt("", "");

    public static final String TYPE_PAGE_BUTTON_NEXT = StringFog.decrypt("", "");
    public static final String TYPE_PAGE_BUTTON_CONFIRM = StringFog.decrypt("", "");
    public static final String TYPE_PAGE_BUTTON_SETTING = StringFog.decrypt("", "");
    public static final String TYPE_PAGE_BUTTON_FORGET_PWD = StringFog.decrypt("", "");

    public static final String TYPE_PAGE_RESULT_EMAIL_LOGIN = StringFog.decrypt("", "");
    public static final String TYPE_PAGE_RESULT_EMAIL_REG = StringFog.decrypt("", "");

    public static final String TYPE_PAGE_RESULT_MOBILE_LOGIN = StringFog.decrypt("", "");
    public static final String TYPE_PAGE_RESULT_MOBILE_REG = StringFog.decrypt("", "");

    public static final String TYPE_PAGE_RESULT_EMAIL_BIND_CHECK = StringFog.decrypt("", "");
    public static final String TYPE_PAGE_RESULT_EMAIL_BIND = StringFog.decrypt("", "");

    public static final String TYPE_PAGE_RESULT_MOBILE_BIND_CHECK = StringFog.decrypt("", "");
    public static final String TYPE_PAGE_RESULT_MOBILE_BIND = StringFog.decrypt("", "");

    public static final String TYPE_PAGE_RESULT_GOOGLE_BIND = StringFog.decrypt("", "");
    public static final String TYPE_PAGE_RESULT_FACEBOOK_BIND = StringFog.decrypt("", "");
    public static final String TYPE_PAGE_RESULT_TWITTER_BIND = StringFog.decrypt("", "");
    public static final String TYPE_PAGE_RESULT_WECHAT_BIND = StringFog.decrypt("", "");
    public static final String TYPE_PAGE_RESULT_QQ_BIND = StringFog.decrypt("", "");
    public static final String TYPE_PAGE_RESULT_HUAWEI_BIND = StringFog.decrypt("", "");
    public static final String TYPE_PAGE_RESULT_VK_BIND = StringFog.decrypt("", "");

    public static final String TYPE_PAGE_RESULT_GOOGLE_LOGIN = StringFog.decrypt("", "");
    public static final String TYPE_PAGE_RESULT_FACEBOOK_LOGIN = StringFog.decrypt("", "");
    public static final String TYPE_PAGE_RESULT_TWITTER_LOGIN = StringFog.decrypt("", "");
    public static final String TYPE_PAGE_RESULT_WECHAT_LOGIN = StringFog.decrypt("", "");
    public static final String TYPE_PAGE_RESULT_QQ_LOGIN = StringFog.decrypt("", "");
    public static final String TYPE_PAGE_RESULT_HUAWEI_LOGIN = StringFog.decrypt("", "");
    public static final String TYPE_PAGE_RESULT_VK_LOGIN = StringFog.decrypt("", "");

    /**
     * reportV538Result adds reason and detail fields only when the result equals TYPE_RESULT_FAIL.
     * The boolean-taking reporters map true to SUCCESS and false to FAIL.
     */
    public static final String TYPE_RESULT_SUCCESS = StringFog.decrypt("", "");
    public static final String TYPE_RESULT_FAIL = StringFog.decrypt("", "");

    public static final String TYPE_PV_UC_CENTER = StringFog.decrypt("", "");
    public static final String TYPE_PV_UC_SETTING = StringFog.decrypt("", "");
    public static final String TYPE_PV_UC_LAUNCH_LOGIN = StringFog.decrypt("", "");
    public static final String TYPE_PV_UC_EMAIL_LOGIN_CHECK = StringFog.decrypt("", "");
    public static final String TYPE_PV_UC_EMAIL_LOGIN_SIGNIN = StringFog.decrypt("", "");
    public static final String TYPE_PV_UC_EMAIL_LOGIN_REGISTER = StringFog.decrypt("", "");
    public static final String TYPE_PV_UC_MOBILE_LOGIN_CHECK = StringFog.decrypt("", "");
    public static final String TYPE_PV_UC_MOBILE_LOGIN_SIGNIN = StringFog.decrypt("", "");
    public static final String TYPE_PV_UC_MOBILE_LOGIN_REGISTER = StringFog.decrypt("", "");
    public static final String TYPE_PV_UC_EMAIL_BIND_ACCOUNT = StringFog.decrypt("", "");
    public static final String TYPE_PV_UC_MOBILE_BIND_ACCOUNT = StringFog.decrypt("", "");
    public static final String TYPE_PV_UC_EMAIL_VERIFY = StringFog.decrypt("", "");
    public static final String TYPE_PV_UC_MOBILE_BIND_PASSWORD = StringFog.decrypt("", "");
    public static final String TYPE_PV_UC_EMAIL_BIND_PASSWORD = StringFog.decrypt("", "");
    public static final String TYPE_PV_UC_SWITCH_THIRD_PARTY = StringFog.decrypt("", "");
    public static final String TYPE_PV_UC_MODIFY_SAFE_PASS = StringFog.decrypt("", "");
    public static final String TYPE_PV_UC_RESET_SAFE_PASS_BY_EMAIL = StringFog.decrypt("", "");
    public static final String TYPE_PV_UC_RESET_SAFE_PASS_BY_MOBILE = StringFog.decrypt("", "");

    public static final String TYPE_PV_UC_BTN_GOOGLE = StringFog.decrypt("", "");
    public static final String TYPE_PV_UC_BTN_FACEBOOK = StringFog.decrypt("", "");
    public static final String TYPE_PV_UC_BTN_TWITTER = StringFog.decrypt("", "");
    public static final String TYPE_PV_UC_BTN_QQ = StringFog.decrypt("", "");
    public static final String TYPE_PV_UC_BTN_WECHAT = StringFog.decrypt("", "");
    public static final String TYPE_PV_UC_BTN_HUAWEI = StringFog.decrypt("", "");
    public static final String TYPE_PV_UC_BTN_VK = StringFog.decrypt("", "");

    public static final String TYPE_API_SAFE_PASS_GET_STATUS = StringFog.decrypt("", "");
    public static final String TYPE_API_SAFE_PASS_CHECK = StringFog.decrypt("", "");
    public static final String TYPE_API_SAFE_PASS_SHOW_SETTING = StringFog.decrypt("", "");
    public static final String TYPE_API_SAFE_PASS_SHOW_FORGOT = StringFog.decrypt("", "");

    /**
     * TYPE_PAGE_PERSONAL_BIRTHDAY is compared as an action in reportPerInfoSelect and used as the
     * payload key for the birthday in reportFillPerInfo. TYPE_PAGE_PERSONAL_RETURN, passed as a
     * step or fill type, suppresses the result fields in the personal-info reporters.
     */
    public static final String TYPE_PAGE_PERSONAL_BIRTHDAY = StringFog.decrypt("", "");
    public static final String TYPE_PAGE_PERSONAL_PHONE = StringFog.decrypt("", "");
    public static final String TYPE_PAGE_PERSONAL_WHATSAPP = StringFog.decrypt("", "");
    public static final String TYPE_PAGE_PERSONAL_LINE = StringFog.decrypt("", "");
    public static final String TYPE_PAGE_PERSONAL_DISCORD = StringFog.decrypt("", "");
    public static final String TYPE_PAGE_PERSONAL_CS = StringFog.decrypt("", "");
    public static final String TYPE_PAGE_PERSONAL_RETURN = StringFog.decrypt("", "");
    public static final String TYPE_PAGE_PERSONAL_CONFIRM = StringFog.decrypt("", "");

    /**
     * TYPE_PAGE_PERSONAL_FILL_PHONE is the event name that reportFillPhone sends with, rather than
     * a payload value.
     */
    public static final String TYPE_PAGE_PERSONAL_OTHER_PHONE = StringFog.decrypt("", "");
    public static final String TYPE_PAGE_PERSONAL_CHANGE_PHONE = StringFog.decrypt("", "");
    public static final String TYPE_PAGE_PERSONAL_FILL_PHONE = StringFog.decrypt("", "");

    public static final String SOURCE_PERSONAL_BIRTHDAY = StringFog.decrypt("", "");
    public static final String SOURCE_PERSONAL_WHATSAPP = StringFog.decrypt("", "");
    public static final String SOURCE_PERSONAL_LINE = StringFog.decrypt("", "");
    public static final String SOURCE_PERSONAL_DISCORD = StringFog.decrypt("", "");

    public static final String SOURCE_PERSONAL_BOUND = StringFog.decrypt("", "");
    public static final String SOURCE_PERSONAL_SHOW = StringFog.decrypt("", "");
    public static final String SOURCE_PERSONAL_WRITE = StringFog.decrypt("", "");
    public static final String SOURCE_PERSONAL_MODIFY = StringFog.decrypt("", "");

    /**
     * Correlation id attached to journey events. It stays null until genFlowId first runs, and
     * each later genFlowId call replaces it for all subsequent events.
     */
    private String flowId;
    /**
     * Lookup from a third-party name to its button-click type. It is filled only in the
     * constructor and read only by getThirdBtnClickType.
     */
    private Map<String, String> mapThirdBtnClickType;
    private UserEventReportManager() {
        mapThirdBtnClickType = new HashMap<>();
        mapThirdBtnClickType.put(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
        mapThirdBtnClickType.put(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
        mapThirdBtnClickType.put(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
        mapThirdBtnClickType.put(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
        mapThirdBtnClickType.put(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
        mapThirdBtnClickType.put(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
        mapThirdBtnClickType.put(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
    }

    /**
     * Lazily creates the shared instance on first use; every later call returns that same object.
     */
    public static UserEventReportManager getInstance(){
        // This unlocked check lets calls after initialisation skip the lock entirely.
        if (userEventReportManager == null){
            synchronized (UserEventReportManager.class){
                // Rechecked under the lock because two threads can both pass the first check;
                // without it each would build its own instance.
                if (userEventReportManager == null){
                    userEventReportManager = new UserEventReportManager();
                }
            }
        }
        return userEventReportManager;
    }

    /**
     * The id is the MD5 of the user id string followed by the current time in whole seconds. For
     * example, user "42" at second 1234 hashes "421234". Two calls for the same user within the
     * same second therefore produce the same id.
     */
    public void genFlowId(){
        flowId = EncryptUtil.md5(AccountManager.getInstance().getUserId() + String.valueOf(DateTimeUtil.getCurrentTimeBySecond()));
    }

    /**
     * Returns null if genFlowId has not been called yet.
     */
    public String getFlowId() {
        return flowId;
    }

    /**
     * Sends the mobile number, username and message as the content map, with no value map. Any
     * Throwable raised while building or logging is caught and written to LogUtil.e, so a
     * reporting failure never reaches the caller.
     */
    public void reportMobileVerifyFailed(String mobile, String username, String message){
        try {
            Map<String, Object> mapContent = new HashMap<>();
            mapContent.put(TYPE_ACCOUNT_MOBILE, mobile);
            mapContent.put(StringFog.decrypt("", ""), username);
            mapContent.put(StringFog.decrypt("", ""), message);
            IxriZaLogger.logInfo(StringFog.decrypt("", ""), StringFog.decrypt("", ""), mapContent, null);
        }catch (Throwable throwable){
            LogUtil.e(Log.getStackTraceString(throwable));
        }
    }

    /**
     * Reports only the username plus a fixed marker entry. As in the other IxriZaLogger reporters,
     * errors are swallowed into LogUtil.e.
     */
    public void reportLoginFailedWithDefaultPWD(String username){
        try {
            Map<String, Object> mapContent = new HashMap<>();
            mapContent.put(StringFog.decrypt("", ""), username);
            mapContent.put(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
            IxriZaLogger.logInfo(StringFog.decrypt("", ""), StringFog.decrypt("", ""), mapContent, null);
        }catch (Throwable throwable){
            LogUtil.e(Log.getStackTraceString(throwable));
        }
    }

    /**
     * Carries the mobile number, error type, error id and message; exceptions are caught and
     * logged locally.
     */
    public void reportMobileSMSFail(String mobile, String errorType, String errId, String message) {
        try {
            Map<String, Object> map = new HashMap<>();
            map.put(TYPE_ACCOUNT_MOBILE, mobile);
            map.put(StringFog.decrypt("", ""), errorType);
            map.put(StringFog.decrypt("", ""), errId);
            map.put(StringFog.decrypt("", ""), message);
            IxriZaLogger.logInfo(StringFog.decrypt("", ""), StringFog.decrypt("", ""), map, null);
        } catch (Throwable e) {
            LogUtil.e(Log.getStackTraceString(e));
        }
    }

    /**
     * The reason string is built from e in one of three ways. A null e gives "". A ServerError
     * gives its message, a fixed separator, its return code and a fixed suffix. Any other
     * Throwable gives its full stack trace. The value map always holds one fixed entry.
     */
    public void reportMobileBindFail(String mobile, String areaCode, String errorType, String type, String bindCode, Throwable e) {
        try {
            String reason = "";
            if (e != null) {
                // ServerError gets the short message-plus-code form because it carries a server
                // return code; every other Throwable is reported as a full stack trace.
                if (!(e instanceof SdkHttpResultObserver.ServerError)) {
                    reason = Log.getStackTraceString(e);
                } else {
                    reason = e.getMessage() + StringFog.decrypt("", "") + ((SdkHttpResultObserver.ServerError) e).getRtnCode() + StringFog.decrypt("", "");
                }
            }
            Map<String, Object> map = new HashMap<>();
            map.put(TYPE_ACCOUNT_MOBILE, mobile);
            map.put(StringFog.decrypt("", ""), errorType);
            map.put(StringFog.decrypt("", ""), areaCode);
            map.put(StringFog.decrypt("", ""), type);
            map.put(StringFog.decrypt("", ""), bindCode);
            map.put(StringFog.decrypt("", ""), reason);
            Map<String, Object> valueMap = new HashMap<>();
            valueMap.put(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
            IxriZaLogger.logInfo(StringFog.decrypt("", ""), StringFog.decrypt("", ""), map, valueMap);
        } catch (Throwable throwable) {
            LogUtil.e(Log.getStackTraceString(throwable));
        }
    }

    /**
     * Builds the same reason string as reportMobileBindFail. Unlike that method, it replaces null
     * errorType, type and areaCode with "" and sends bindCode in the value map instead of the
     * content map.
     */
    public void reportMobileLoginFail(String mobile, String areaCode, String errorType, String type, String bindCode, Throwable e) {
        try {
            String reason = "";
            if (e != null) {
                if (!(e instanceof SdkHttpResultObserver.ServerError)) {
                    reason = Log.getStackTraceString(e);
                } else {
                    reason = e.getMessage() + StringFog.decrypt("", "") + ((SdkHttpResultObserver.ServerError) e).getRtnCode() + StringFog.decrypt("", "");
                }
            }
            Map<String, Object> map = new HashMap<>();
            map.put(TYPE_ACCOUNT_MOBILE, mobile);
            // A null value here becomes "" so the logged map always holds a string for these three
            // fields.
            map.put(StringFog.decrypt("", ""), errorType == null ? "" : errorType);
            map.put(StringFog.decrypt("", ""), type == null ? "" : type);
            map.put(StringFog.decrypt("", ""), areaCode == null ? "" : areaCode);
            map.put(StringFog.decrypt("", ""), reason);
            Map<String, Object> valueMap = new HashMap<>();
            valueMap.put(StringFog.decrypt("", ""), bindCode);
            IxriZaLogger.logInfo(StringFog.decrypt("", ""), StringFog.decrypt("", ""), map, valueMap);
        } catch (Throwable throwable) {
            LogUtil.e(Log.getStackTraceString(throwable));
        }
    }

    /**
     * Same payload shape as reportMobileBindFail: bindCode in the content map and one fixed entry
     * in the value map.
     */
    public void reportMobileRegFail(String mobile, String areaCode, String errorType, String type, String bindCode, Throwable e) {
        try {
            String reason = "";
            if (e != null) {
                if (!(e instanceof SdkHttpResultObserver.ServerError)) {
                    reason = Log.getStackTraceString(e);
                } else {
                    reason = e.getMessage() + StringFog.decrypt("", "") + ((SdkHttpResultObserver.ServerError) e).getRtnCode() + StringFog.decrypt("", "");
                }
            }
            Map<String, Object> map = new HashMap<>();
            map.put(TYPE_ACCOUNT_MOBILE, mobile);
            map.put(StringFog.decrypt("", ""), errorType);
            map.put(StringFog.decrypt("", ""), areaCode);
            map.put(StringFog.decrypt("", ""), type);
            map.put(StringFog.decrypt("", ""), bindCode);
            map.put(StringFog.decrypt("", ""), reason);
            Map<String, Object> valueMap = new HashMap<>();
            valueMap.put(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
            IxriZaLogger.logInfo(StringFog.decrypt("", ""), StringFog.decrypt("", ""), map, valueMap);
        } catch (Throwable e2) {
            LogUtil.e(Log.getStackTraceString(e2));
        }
    }

    /**
     * Logs a fixed marker entry and an empty value map. The stack trace is added only when e is
     * non-null, so a null e still produces a report.
     */
    public void reportAreaCodeInitSqlFail(Throwable e) {
        try {
            Map<String, Object> map = new HashMap<>();
            Map<String, Object> valueMap = new HashMap<>();
            map.put(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
            if (e != null) {
                map.put(StringFog.decrypt("", ""), Log.getStackTraceString(e));
            }

            IxriZaLogger.logInfo(StringFog.decrypt("", ""), StringFog.decrypt("", ""), map, valueMap);

        } catch (Throwable throwable) {
            LogUtil.e(Log.getStackTraceString(throwable));
        }
    }

    /**
     * A null info object returns at once and sends nothing.
     */
    public void reportAreaCodeUpdateSqlFail(CountryMobileAreaCodeInfo countryMobileAreaCodeInfo, String status, Throwable e) {
        if (countryMobileAreaCodeInfo == null) {
            return;
        }
        try {
            // The info object is converted to a map through GsonUtil inside the try block, so a
            // conversion failure is caught and logged rather than thrown.
            Map<String, Object> map = GsonUtil.parseToMap(countryMobileAreaCodeInfo);
            Map<String, Object> extraMap = new HashMap<>();
            Map<String, Object> valueMap = new HashMap<>();
            // The converted map is nested as a single entry, alongside status and, when e is
            // non-null, its stack trace.
            extraMap.put(StringFog.decrypt("", ""), map);
            extraMap.put(StringFog.decrypt("", ""), status);
            if (e != null) {
                extraMap.put(StringFog.decrypt("", ""), Log.getStackTraceString(e));
            }
            IxriZaLogger.logInfo(StringFog.decrypt("", ""), StringFog.decrypt("", ""), extraMap, valueMap);

        } catch (Throwable throwable) {
            LogUtil.e(Log.getStackTraceString(throwable));
        }
    }

    /**
     * Unlike the IxriZaLogger reporters, these journey reporters have no try/catch, so any
     * exception from ReportProvider propagates to the caller.
     */
    public void reportEmailVerifyForGuide(String guideAction, String guideResult, String email){
        Map<String, Object> mapContent = new HashMap<>();
        mapContent.put(TYPE_ACCOUNT_EMAIL, email);
        mapContent.put(StringFog.decrypt("", ""), guideResult);
        mapContent.put(StringFog.decrypt("", ""), guideAction);
        mapContent.put(StringFog.decrypt("", ""), flowId);
        ReportProvider.reportBusinessDataToKafka(KAFKA_TOPIC, StringFog.decrypt("", ""), mapContent);
    }

    /**
     * The guide source is derived from the fragment's class, tested in this order. Any other
     * fragment, or a null one (since instanceof is false for null), leaves the source as "".
     */
    public void reportEmailVerifyForGuide(BaseFragment fragment, String guideAction, String email){
        String guideSource = "";
        if (fragment instanceof BindEmailStepTwoFragment){
            guideSource = TYPE_GUIDE_SOURCE_BIND;
        } else if (fragment instanceof LoginSwitchEmailSignInFragment){
            guideSource = TYPE_GUIDE_SOURCE_SWITCH;
        } else if (fragment instanceof ResetEmailPwdFragment){
            guideSource = TYPE_GUIDE_SOURCE_RESET;
        } else if (fragment instanceof ModifyEmailPwdFragment){
            guideSource =TYPE_GUIDE_SOURCE_CHANGE;
        }
        Map<String, Object> mapContent = new HashMap<>();
        mapContent.put(TYPE_ACCOUNT_EMAIL, email);
        mapContent.put(StringFog.decrypt("", ""), guideAction);
        mapContent.put(StringFog.decrypt("", ""), guideSource);
        mapContent.put(StringFog.decrypt("", ""), flowId);
        ReportProvider.reportBusinessDataToKafka(KAFKA_TOPIC, StringFog.decrypt("", ""), mapContent);
    }

    /**
     * Copies all six arguments unchanged into the payload, adds flowId, and performs no empty
     * checks.
     */
    public void reportEmailVerify(String guideResult, String guideSource, String verifyAction, String verifyOptSource,
                                   String verifySource, String email){
        Map<String, Object> mapContent = new HashMap<>();
        mapContent.put(StringFog.decrypt("", ""), guideSource);
        mapContent.put(StringFog.decrypt("", ""), guideResult);
        mapContent.put(StringFog.decrypt("", ""), verifyAction);
        mapContent.put(StringFog.decrypt("", ""), verifyOptSource);
        mapContent.put(StringFog.decrypt("", ""), verifySource);
        mapContent.put(StringFog.decrypt("", ""), email);
        mapContent.put(StringFog.decrypt("", ""), flowId);
        ReportProvider.reportBusinessDataToKafka(KAFKA_TOPIC, StringFog.decrypt("", ""), mapContent);
    }

    /**
     * Sends the action, result, old email, new email and flowId; null arguments are stored as
     * null.
     */
    public void reportAccountModify(String modifyAction, String modifyResult, String oldEmail, String newEmail){
        Map<String, Object> mapContent = new HashMap<>();
        mapContent.put(StringFog.decrypt("", ""), modifyAction);
        mapContent.put(StringFog.decrypt("", ""), modifyResult);
        mapContent.put(StringFog.decrypt("", ""), oldEmail);
        mapContent.put(StringFog.decrypt("", ""), newEmail);
        mapContent.put(StringFog.decrypt("", ""), flowId);
        ReportProvider.reportBusinessDataToKafka(KAFKA_TOPIC, StringFog.decrypt("", ""), mapContent);
    }

    /**
     * When `way` is empty it is inferred from optSource. When username is empty it falls back to
     * the logged-in account's name, then to its user id.
     */
    public void reportRestPwd(String optSource, String way, String action, String username){
        // 未指定来源时按入口推断
        if (TextUtils.isEmpty(way)){
            // If `way` is empty, optSource must be non-null, because equals is called on it here.
            if (optSource.equals(StringFog.decrypt("", ""))) {
                way = TYPE_GUIDE_SOURCE_BIND;
            } else if (optSource.equals(StringFog.decrypt("", ""))
                    || optSource.equals(StringFog.decrypt("", ""))) {
                way = TYPE_GUIDE_SOURCE_SWITCH;
            } else if (optSource.equals(StringFog.decrypt("", ""))) {
                way = TYPE_GUIDE_SOURCE_CHANGE;
            } else {
                way = TYPE_EMAIL_VERIFY_OPT_SOURCE_OTHER;
            }
        }
        if(TextUtils.isEmpty(username)) {
            // With no logged-in account, username stays exactly as passed, whether empty or null.
            AccountInfo accountInfo = AccountManager.getInstance().getLoginedAccount();
            if (accountInfo != null) {
                username = accountInfo.getName();
                // An account whose name is empty is identified by its user id instead.
                if (TextUtils.isEmpty(username)) {
                    username = accountInfo.getUserId();
                }
            }
        }
        Map<String, Object> mapContent = new HashMap<>();
        mapContent.put(StringFog.decrypt("", ""), way);
        mapContent.put(StringFog.decrypt("", ""), action);
        mapContent.put(StringFog.decrypt("", ""), username);
        mapContent.put(StringFog.decrypt("", ""), flowId);
        ReportProvider.reportBusinessDataToKafka(KAFKA_TOPIC, StringFog.decrypt("", ""), mapContent);
    }

    /**
     * An empty or null page name drops the event without sending anything.
     */
    public void reportPagePV(String pvAction, String pageName){
        if (TextUtils.isEmpty(pageName)){
            return;
        }
        Map<String, Object> mapContent = new HashMap<>();
        mapContent.put(StringFog.decrypt("", ""), pvAction);
        mapContent.put(StringFog.decrypt("", ""), pageName);
        mapContent.put(StringFog.decrypt("", ""), flowId);
        ReportProvider.reportBusinessDataToKafka(KAFKA_TOPIC, StringFog.decrypt("", ""), mapContent);
    }

    /**
     * Nothing is sent without a button action; pageName itself may be empty.
     */
    public void reportPageBtnClick(String pageName, String pageBtnAction){
        if (TextUtils.isEmpty(pageBtnAction)){
            return;
        }
        Map<String, Object> mapContent = new HashMap<>();
        mapContent.put(StringFog.decrypt("", ""), pageName);
        mapContent.put(StringFog.decrypt("", ""), pageBtnAction);
        mapContent.put(StringFog.decrypt("", ""), flowId);
        ReportProvider.reportBusinessDataToKafka(KAFKA_TOPIC, StringFog.decrypt("", ""), mapContent);
    }

    /**
     * Requires a non-empty pvAction. The other three arguments go into the payload as given,
     * alongside flowId.
     */
    public void reportPVResult(String pageName, String pvAction, String resultCode, String userId){
        if (TextUtils.isEmpty(pvAction)){
            return;
        }
        Map<String, Object> mapContent = new HashMap<>();
        mapContent.put(StringFog.decrypt("", ""), pageName);
        mapContent.put(StringFog.decrypt("", ""), pvAction);
        mapContent.put(StringFog.decrypt("", ""), resultCode);
        mapContent.put(StringFog.decrypt("", ""), userId);
        mapContent.put(StringFog.decrypt("", ""), flowId);
        ReportProvider.reportBusinessDataToKafka(KAFKA_TOPIC, StringFog.decrypt("", ""), mapContent);
    }

    /**
     * Turns a throwable into a failure reason. A ServerError becomes its message, a separator and
     * its return code; anything else becomes a stack trace from LogUtil.
     */
    public void reportPVResult(String pageName, String pvAction, Throwable throwable){
        String reason = "";
        if (throwable instanceof SdkHttpResultObserver.ServerError){
            SdkHttpResultObserver.ServerError serverError = (SdkHttpResultObserver.ServerError)throwable;
            reason = serverError.getMessage() + StringFog.decrypt("", "") + serverError.getRtnCode();
        } else {
            reason = LogUtil.getStackTraceString(throwable);
        }
        // Sends the derived reason as the last argument, with TYPE_RESULT_FAIL as the result code.
        reportPVResult(pageName, pvAction, TYPE_RESULT_FAIL, reason);
    }

    /**
     * Adds flowId into the caller's own map, which mutates it. A null map is still forwarded to
     * ReportProvider, just without flowId.
     */
    public void reportSendMobileVerifyCode(Map<String, Object> extraMap){
        if (extraMap != null){
            extraMap.put(StringFog.decrypt("", ""), flowId);
        }
        ReportProvider.reportBusinessDataToKafka(KAFKA_TOPIC, StringFog.decrypt("", ""), extraMap);
    }

    /**
     * Never returns null: an unknown name, including null, yields "".
     */
    public String getThirdBtnClickType(String thirdName){
        String btnClickType = mapThirdBtnClickType.get(thirdName);
        if (btnClickType == null){
            btnClickType = "";
        }
        return btnClickType;
    }

    /**
     * The name is always sent. flowId is added only for the show-setting and show-forgot names,
     * and action only for show-forgot. Any other name sends the name alone. TextUtils.equals does
     * not throw on a null name.
     */
    public void reportSafePasswordAPIUsage(String name, String action) {
        Map<String, Object> mapContent = new HashMap<>();
        mapContent.put(StringFog.decrypt("", ""), name);
        if (TextUtils.equals(name, TYPE_API_SAFE_PASS_SHOW_SETTING)) {
            mapContent.put(StringFog.decrypt("", ""), flowId);
        } else if(TextUtils.equals(name, TYPE_API_SAFE_PASS_SHOW_FORGOT)){
            mapContent.put(StringFog.decrypt("", ""), flowId);
            mapContent.put(StringFog.decrypt("", ""), action);
        }
        ReportProvider.reportBusinessDataToKafka(KAFKA_TOPIC, StringFog.decrypt("", ""), mapContent);
    }

    /**
     * @param pvAction 操作事件
     */
    public void reportPerInfoSelect(String pvAction, boolean success, String reason) {
        // 生日点击时需要
        Map<String, Object> mapContent = new HashMap<>(3, 1.0F);
        // The result entry is added only for the birthday action. The reason is added only when
        // that action failed and the reason is non-empty.
        mapContent.put(StringFog.decrypt("", ""), pvAction);
        if (TYPE_PAGE_PERSONAL_BIRTHDAY.equals(pvAction)) {
            mapContent.put(StringFog.decrypt("", ""), success ? TYPE_RESULT_SUCCESS : TYPE_RESULT_FAIL);
            if (!success && !TextUtils.isEmpty(reason)) {
                mapContent.put(StringFog.decrypt("", ""), reason);
            }
        }
        // flowId is added for every action.
        mapContent.put(StringFog.decrypt("", ""), flowId);
        ReportProvider.reportBusinessDataToKafka(KAFKA_TOPIC, StringFog.decrypt("", ""), mapContent);
    }


    public void reportFillPerInfo(String pvAction, String fillStep, String currentBirthday, String fillType, boolean success, String reason) {
        // Capacity 7 with load factor 1.0 covers the seven keys this method can put without a
        // resize.
        Map<String, Object> mapContent = new HashMap<>(7, 1.0F);
        mapContent.put(StringFog.decrypt("", ""), pvAction);
        mapContent.put(StringFog.decrypt("", ""), fillStep);
        // The fill type and the current birthday are included only when they are non-empty.
        if (!TextUtils.isEmpty(fillType)) {
            mapContent.put(StringFog.decrypt("", ""), fillType);
        }
        if (!TextUtils.isEmpty(currentBirthday)){
            mapContent.put(TYPE_PAGE_PERSONAL_BIRTHDAY, currentBirthday);
        }
        // A return step carries no result. Any other step records success or failure, and a
        // failure stores the reason even when it is null.
        if (!TYPE_PAGE_PERSONAL_RETURN.equals(fillStep)) {
            mapContent.put(StringFog.decrypt("", ""), success ? TYPE_RESULT_SUCCESS : TYPE_RESULT_FAIL);
            if (!success) {
                mapContent.put(StringFog.decrypt("", ""), reason);
            }
        }
        mapContent.put(StringFog.decrypt("", ""), flowId);
        ReportProvider.reportBusinessDataToKafka(KAFKA_TOPIC, StringFog.decrypt("", ""), mapContent);
    }


    public void reportSelectPhone(String pvAction, String selectStep, String maskPhone, boolean success, String reason) {
        // Holds at most five entries: action, step, masked phone, result with reason, and flowId.
        Map<String, Object> mapContent = new HashMap<>(6, 1.0F);
        mapContent.put(StringFog.decrypt("", ""), pvAction);
        mapContent.put(StringFog.decrypt("", ""), selectStep);
        // The masked phone is stored under the mobile key only when it is non-empty.
        if (!TextUtils.isEmpty(maskPhone)) {
            mapContent.put(TYPE_ACCOUNT_MOBILE, maskPhone);
        }
        // 手机切换的返回
        if (!TYPE_PAGE_PERSONAL_RETURN.equals(selectStep)) {
            // On failure the reason is stored even if it is null.
            mapContent.put(StringFog.decrypt("", ""), success ? TYPE_RESULT_SUCCESS : TYPE_RESULT_FAIL);
            if (!success) {
                mapContent.put(StringFog.decrypt("", ""), reason);
            }
        }
        mapContent.put(StringFog.decrypt("", ""), flowId);
        ReportProvider.reportBusinessDataToKafka(KAFKA_TOPIC, StringFog.decrypt("", ""), mapContent);
    }


    public void reportFillPhone(String pvAction, String fillType, boolean whatsapp, String plainPhone, String provinceCode, String code, boolean success, String reason) {
        // When fillType is the return value, only the action, fill type and flowId are sent.
        // Otherwise the result, phone, WhatsApp flag value, province code and code are added, plus
        // the reason on failure.
        Map<String, Object> mapContent = new HashMap<>(9, 1.0F);
        mapContent.put(StringFog.decrypt("", ""), pvAction);
        mapContent.put(StringFog.decrypt("", ""), fillType);
        if (!TYPE_PAGE_PERSONAL_RETURN.equals(fillType)) {
            mapContent.put(StringFog.decrypt("", ""), success ? TYPE_RESULT_SUCCESS : TYPE_RESULT_FAIL);
            // The phone passed as plainPhone is stored under the same mobile key that
            // reportSelectPhone uses for the masked phone.
            mapContent.put(TYPE_ACCOUNT_MOBILE, plainPhone);
            mapContent.put(TYPE_PAGE_PERSONAL_WHATSAPP, whatsapp ? SOURCE_PERSONAL_BIRTHDAY : SOURCE_PERSONAL_WHATSAPP);
            mapContent.put(StringFog.decrypt("", ""), provinceCode);
            mapContent.put(StringFog.decrypt("", ""), code);
            if (!success) {
                mapContent.put(StringFog.decrypt("", ""), reason);
            }
        }
        mapContent.put(StringFog.decrypt("", ""), flowId);
        // This reporter sends under its own constant event name instead of a fixed inline one.
        ReportProvider.reportBusinessDataToKafka(KAFKA_TOPIC, TYPE_PAGE_PERSONAL_FILL_PHONE, mapContent);
    }

    /**
     * 账户中心入口点击打点
     *
     * @param source 入口来源
     */
    public void reportUcEnterClick(String source) {
        // The map starts with flowId already set; the entry source is added, then the event goes
        // through the shared guard in reportV538Event.
        Map<String, Object> mapContent = createFlowEventMap();
        mapContent.put(StringFog.decrypt("", ""), source);
        reportV538Event(StringFog.decrypt("", ""), mapContent);

    }

    /**
     * 获取监控账号渠道
     */
    public String getV538AccountChannel(String accountChannel) {
        // Maps an account channel to a monitoring channel. The checks run in order and the first
        // match wins. An unmatched or null accountChannel returns "", and calling equals on the
        // constant keeps a null argument from throwing.
        String channel = "";
        if (StringFog.decrypt("", "").equals(accountChannel)) {
            channel = StringFog.decrypt("", "");
        } else if (StringFog.decrypt("", "").equals(accountChannel)) {
            channel = StringFog.decrypt("", "");
        } else if (StringFog.decrypt("", "").equals(accountChannel)) {
            channel = StringFog.decrypt("", "");
        } else if (StringFog.decrypt("", "").equals(accountChannel)) {
            channel = StringFog.decrypt("", "");
        } else if (StringFog.decrypt("", "").equals(accountChannel)) {
            channel = StringFog.decrypt("", "");
        } else if (StringFog.decrypt("", "").equals(accountChannel)) {
            channel = StringFog.decrypt("", "");
        } else if (StringFog.decrypt("", "").equals(accountChannel)) {
            channel = StringFog.decrypt("", "");
        } else if (StringFog.decrypt("", "").equals(accountChannel)) {
            channel = StringFog.decrypt("", "");
        }
        return channel;
    }

    /**
     * 获取解绑源
     */
    public String getV538UnbindSource(String accountChannel) {
        // A fixed prefix is joined to the mapped channel, so an unknown channel yields "" rather
        // than a bare prefix.
        String accountSource = getV538AccountChannel(accountChannel) ;
        return TextUtils.isEmpty(accountSource) ? "" : StringFog.decrypt("", "") + accountSource;
    }

    /**
     * 获取绑定源
     */
    public String getV538BindSecuritySource(String accountChannel) {
        // The email and mobile channels are matched first, each with its own fixed source, before
        // the generic channel mapping is tried.
        if (TYPE_ACCOUNT_EMAIL.equals(accountChannel)) {
            return StringFog.decrypt("", "");
        }

        if (TYPE_ACCOUNT_MOBILE.equals(accountChannel)) {
            return StringFog.decrypt("", "");
        }

        // Only a mapped channel that is one of the six listed values gets the prefix; every other
        // channel, including unknown ones, returns "".
        String accountSource = getV538AccountChannel(accountChannel) ;
        if (StringFog.decrypt("", "").equals(accountSource) || StringFog.decrypt("", "").equals(accountSource)
                || StringFog.decrypt("", "").equals(accountSource) || StringFog.decrypt("", "").equals(accountSource)
                || StringFog.decrypt("", "").equals(accountSource) || StringFog.decrypt("", "").equals(accountSource)) {
            return StringFog.decrypt("", "") + accountSource;
        }

        return "";
    }

    /**
     * 获取安全绑定结果源
     */
    public String getV538BindSecurityResultSource(String accountChannel) {
        // Currently gives exactly the same value as getV538BindSecuritySource for any input.
        return getV538BindSecuritySource(accountChannel);
    }

    /**
     * 首页图标点击结果
     *
     * @param result 点击结果
     */
    public void reportUcMainAccountResult(String source, String result, String reason, String detail) {
        // The result string is passed through as given; reason and detail are attached only if it
        // equals TYPE_RESULT_FAIL.
        reportV538Result(StringFog.decrypt("", ""), source, result, reason, detail);
    }


    /**
     * 首页图标点击
     *
     * @param source 发起渠道
     * @param action 安全验证点击动作
     */
    public void reportUcMainAccountSelect(String source, String action) {
        // Sends flowId, source and action under a fixed event name.
        Map<String, Object> mapContent = createFlowEventMap();
        mapContent.put(StringFog.decrypt("", ""), source);
        mapContent.put(StringFog.decrypt("", ""), action);
        reportV538Event(StringFog.decrypt("", ""), mapContent);
    }

    /**
     * 账号换绑/解绑前验证结果
     *
     * @param source  换绑/解绑源
     * @param result  请求结果
     */
    public void reportUcAccountCheckResult(String source, boolean result, String reason, String detail) {
        // true is reported as TYPE_RESULT_SUCCESS and false as TYPE_RESULT_FAIL, so only false
        // adds reason and detail.
        reportV538Result(StringFog.decrypt("", ""), source, result ? TYPE_RESULT_SUCCESS : TYPE_RESULT_FAIL, reason, detail);
    }

    /**
     * 解绑二次确认键点击
     *
     * @param source 换绑/解绑源
     * @param action 操作
     */
    public void reportUnbindReconfirm(String source, String action) {
        // Same payload shape as reportUcMainAccountSelect, but sent under a different event name.
        Map<String, Object> mapContent = createFlowEventMap();
        mapContent.put(StringFog.decrypt("", ""), source);
        mapContent.put(StringFog.decrypt("", ""), action);
        reportV538Event(StringFog.decrypt("", ""), mapContent);
    }

    /**
     * 安全密码验证请求
     *
     * @param source 换绑/解绑源
     * @param action 验证动作
     */
    public void reportSecurityCodeVerify(String source, String action) {
        // Records the verification request itself; its outcome is sent separately by
        // reportSecurityCodeVerifyResult.
        Map<String, Object> mapContent = createFlowEventMap();
        mapContent.put(StringFog.decrypt("", ""), source);
        mapContent.put(StringFog.decrypt("", ""), action);
        reportV538Event(StringFog.decrypt("", ""), mapContent);
    }

    /**
     * 安全密码验证结果
     *
     * @param source 换绑/解绑源
     * @param result 点击操作结果
     */
    public void reportSecurityCodeVerifyResult(String source, boolean result, String reason, String detail) {
        // On failure an empty reason or detail is replaced by a fixed default value in
        // reportV538Result.
        reportV538Result(StringFog.decrypt("", ""), source, result ? TYPE_RESULT_SUCCESS : TYPE_RESULT_FAIL, reason, detail);
    }

    /**
     * 原绑定账号安全验证结果
     *
     * @param verifyResult  作为流水号上报的值
     * @param source        换绑/解绑源
     * @param result        点击操作结果
     * @param reason        错误详情
     * @param detail        错误明细
     */
    public void reportSecurityCodeVerifyResultForFlow(String verifyResult, String source, boolean result, String reason, String detail) {
        // Uses the six-argument reportV538Result, so verifyResult fills the flow slot instead of
        // the shared flowId field.
        reportV538Result(StringFog.decrypt("", ""), source, result ? TYPE_RESULT_SUCCESS : TYPE_RESULT_FAIL, reason, detail, verifyResult);
    }

    /**
     * 重绑定原账号安全验证
     */
    public void reportRebindOldAccountVerify(String source, String type, String code, String reason) {
        // The type is stored under a field name chosen by this call instead of a shared key.
        reportV538VerifyAction(StringFog.decrypt("", ""), source, StringFog.decrypt("", ""), type, code, reason);
    }

    /**
     * 重绑定原账号安全验证结果
     *
     * @param source 换绑/解绑源
     * @param result 点击操作结果
     */
    public void reportRebindOldAccountResult(String source, boolean result, String reason, String detail) {
        // Maps the boolean to success or fail, and failure details are defaulted as in the other
        // result reporters.
        reportV538Result(StringFog.decrypt("", ""), source, result ? TYPE_RESULT_SUCCESS : TYPE_RESULT_FAIL, reason, detail);
    }

    /**
     * 新账号安全验证聚合结果
     */
    public void reportNewAccountVerified(String source, String type, String code, String reason) {
        // Shares reportV538VerifyAction with the old-account verifiers but passes its own event
        // name and type key.
        reportV538VerifyAction(StringFog.decrypt("", ""), source, StringFog.decrypt("", ""), type, code, reason);
    }

    /**
     * 解绑原账号安全验证
     */
    public void reportUnbindOldAccountVerify(String source, String type, String code, String reason) {
        // Null type and code become "" inside reportV538VerifyAction; reason is passed through as
        // given.
        reportV538VerifyAction(StringFog.decrypt("", ""), source, StringFog.decrypt("", ""), type, code, reason);
    }

    /**
     * 重绑之后返回结果
     *
     * @param source  换绑源
     * @param result  请求结果
     */
    public void reportRebindResult(String source, boolean result, String reason, String detail) {
        // Same shape as reportUnbindResult, sent under a different event name.
        reportV538Result(StringFog.decrypt("", ""), source, result ? TYPE_RESULT_SUCCESS : TYPE_RESULT_FAIL, reason, detail);
    }

    /**
     * 解绑之后返回结果
     *
     * @param source  解绑源
     * @param result  请求结果
     */
    public void reportUnbindResult(String source, boolean result, String reason, String detail) {
        // The reason and detail arguments are used only when the result is false.
        reportV538Result(StringFog.decrypt("", ""), source, result ? TYPE_RESULT_SUCCESS : TYPE_RESULT_FAIL, reason, detail);
    }

    /**
     * Each call returns a new map already holding the current flowId, so callers can add fields
     * without affecting other events.
     */
    private Map<String, Object> createFlowEventMap() {
        Map<String, Object> mapContent = new HashMap<>();
        mapContent.put(StringFog.decrypt("", ""), flowId);
        return mapContent;
    }

    // typeKey 为存放 type 的字段名
    private void reportV538VerifyAction(String eventName, String source, String typeKey, String type, String code, String reason) {
        // Payload: flowId, source, the type under the caller-chosen key, code, and reason.
        Map<String, Object> mapContent = createFlowEventMap();
        mapContent.put(StringFog.decrypt("", ""), source);
        // Null type and code are stored as "", while a null reason is stored as null.
        mapContent.put(typeKey, type == null ? "" : type);
        mapContent.put(StringFog.decrypt("", ""), code == null ? "" : code);
        mapContent.put(StringFog.decrypt("", ""), reason);
        reportV538Event(eventName, mapContent);
    }

    /**
     * The five-argument form supplies the shared flowId field for the flow slot.
     */
    private void reportV538Result(String eventName, String source, String result, String reason, String detail) {
        reportV538Result(eventName, source, result, reason, detail, flowId);
    }

    /**
     * Here the flowId parameter shadows the field, so the value written below is whatever the
     * caller passed in.
     */
    private void reportV538Result(String eventName, String source, String result, String reason, String detail, String flowId) {
        Map<String, Object> mapContent = createFlowEventMap();
        mapContent.put(StringFog.decrypt("", ""), flowId);
        mapContent.put(StringFog.decrypt("", ""), source);
        mapContent.put(StringFog.decrypt("", ""), result);
        // Only a failure carries reason and detail, each replaced by a fixed default when it is
        // empty or null.
        if (TYPE_RESULT_FAIL.equals(result)) {
            mapContent.put(StringFog.decrypt("", ""), TextUtils.isEmpty(reason) ? StringFog.decrypt("", "") : reason);
            mapContent.put(StringFog.decrypt("", ""), TextUtils.isEmpty(detail) ? StringFog.decrypt("", "") : detail);
        }
        reportV538Event(eventName, mapContent);
    }

    /**
     * An empty event name or a null map drops the event silently; otherwise it is sent under
     * KAFKA_TOPIC.
     */
    private void reportV538Event(String eventName, Map<String, Object> mapContent) {
        if (TextUtils.isEmpty(eventName) || mapContent == null) {
            return;
        }

        ReportProvider.reportBusinessDataToKafka(KAFKA_TOPIC, eventName, mapContent);
    }
}
