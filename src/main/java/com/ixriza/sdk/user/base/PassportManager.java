/*
 * Sends passport account requests and keeps the sessions they return. The requests cover
 * verification codes, identifier checks, login, registration, binding, password reset and change,
 * email activation, deletion checks and behaviour checks. Each request method passes a generator
 * that builds the request Observable to IxriZaHttp.execute, together with a subscriber whose hooks
 * forward start, success, server-error, failure and completion to the caller's callback. Account
 * responses go to saveAutoLoginSession and UserLoginCacheManager. Several success paths first
 * re-read AccountManager's logged-in account while holding a lock on the AccountManager instance,
 * and drop the response if the user or session changed during the request. One lazily created
 * instance holds a single preferences store that every caller shares.
 */
package com.ixriza.sdk.user.base;

import android.app.Activity;
import android.text.TextUtils;

import com.ixriza.sdk.component.http.IAsyncObservableGenerator;
import com.ixriza.sdk.component.http.IxriZaHttp;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.component.util.SharedPrefUtil;
import com.ixriza.sdk.component.util.ToastUtil;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkHttpResponseCode;
import com.ixriza.sdk.core.http.SdkRequestBodyFactory;
import com.ixriza.sdk.core.http.model.SdkHttpResult;
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;
import com.ixriza.sdk.user.base.http.UserAccountSubscriber;
import com.ixriza.sdk.user.base.http.UserBaseApiServiceFactory;
import com.ixriza.sdk.user.base.http.UserHttpResultSubscriber;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult;
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager;
import com.ixriza.sdk.user.base.util.PwdUtil;

import io.reactivex.Observable;

import java.util.HashMap;
import java.util.Map;

/**
 * Being an AbstractUserInstance, it supplies onRemoteVerifySessionIdFailed and getName. The
 * service argument that login and register receive is a separate AbstractUserInstance, and its
 * reportRegister and handleReloadGame hooks are what get called there.
 */
public class PassportManager extends AbstractUserInstance {
    private static final String SP_NAME = StringFog.decrypt("", "");
    /**
     * Key of the single entry that holds the raw cached user list, written by saveUserList and
     * read by getCacheListInfo.
     */
    private static final String SP_KEY_USER_LIST = StringFog.decrypt("", "");

    /**
     * One store shared by the user-list entry and every auto-login entry. Auto-login entries are
     * keyed by account name or user id, so they share one key space with the list key.
     */
    private SharedPrefUtil sharedPrefUtil;

    /**
     * Private, so the only instance is the one SingletonHolder creates. The store is opened with
     * the application context rather than an activity, so it does not depend on any screen staying
     * alive.
     */
    private PassportManager() {
        sharedPrefUtil = new SharedPrefUtil(IxriZaCore.getApplicationContext(), StringFog.decrypt("", ""));
    }

    /**
     * The holder idiom builds INSTANCE on first use, and JVM class initialisation ensures the
     * constructor runs once even when several threads call this at the same time.
     */
    public static PassportManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns the stored string exactly as saveUserList wrote it, unparsed. The result for a
     * missing entry is whatever SharedPrefUtil.getString returns.
     */
    public String getCacheListInfo() {
        return sharedPrefUtil.getString(SP_KEY_USER_LIST);
    }

    /**
     * Replaces the whole list entry, so callers must pass the complete serialized list, not only
     * the changed part.
     */
    public void saveUserList(String userListRaw) {
        sharedPrefUtil.putString(SP_KEY_USER_LIST, userListRaw);
    }

    /**
     * Writes up to two auto-login entries for one account. Each value is userId, a fixed separator
     * and sessionId joined together. A null account writes nothing.
     */
    public void saveAutoLoginSession(AccountInfo accountInfo) {
        if (accountInfo == null) {
            return;
        }

        String name = accountInfo.getName();
        String userId = accountInfo.getUserId();
        String sessionId = accountInfo.getSessionId();
        String mobile = accountInfo.getEncryptMobile();
        // This entry is keyed by account name, so a later lookup by name finds the session. With
        // name "player1", userId "42" and sessionId "s9", key "player1" gets "42" + separator +
        // "s9". An empty name skips this entry.
        if (!TextUtils.isEmpty(name)) {
            sharedPrefUtil.putString(name, userId + StringFog.decrypt("", "") + sessionId);
        }
        // The check is on the encrypted mobile, but the key is the userId. An account without a
        // mobile therefore gets only the name-keyed entry, and lookups by user id find nothing for
        // it.
        if (!TextUtils.isEmpty(mobile)) {
            sharedPrefUtil.putString(userId, userId + StringFog.decrypt("", "") + sessionId);
        }
    }

    /**
     * Runs when the server rejects a stored session. Removing the entry stops the same stale
     * session from being offered for auto-login again.
     */
    @Override
    public void onRemoteVerifySessionIdFailed(String key) {
        removeAutoLoginSession(key);
    }

    /**
     * A null or empty key does nothing. Otherwise only the one entry is removed, so clearing both
     * the name and user-id entries of an account takes two calls, as in resetPassword's
     * parse-failure branch.
     */
    public void removeAutoLoginSession(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        sharedPrefUtil.remove(key);
    }

    /**
     * Returns null for an empty key without reading the store. Callers such as modifyPassword test
     * the result with TextUtils.isEmpty to find out whether an auto-login entry exists.
     */
    public String getAutoLoginSession(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return sharedPrefUtil.getString(key);
    }

    @Override
    public String getName(){
        return "";
    }

    /**
     * 发送手机验证码
     *
     * @param optype
     * @param requestMap
     */
    public void sendVerifyCodeToMobileV5(
            Activity activity,
            final String optype,
            final Map<String, Object> requestMap,
            final VerifyCodeApiActionCallback userApiActionCallback) {
        // requestMap is sent as given once createRequestBodyForUC wraps it; nothing is added here,
        // so the caller supplies every request field. optype has no effect on the request; it only
        // decides whether one error toast is suppressed.
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                return UserBaseApiServiceFactory.getUserBaseApiService().getMobileVc(SdkRequestBodyFactory.createRequestBodyForUC(requestMap));
            }
        }, new UserHttpResultSubscriber() {
            // The response body is ignored; reaching this hook is itself the success signal for
            // the callback.
            @Override
            protected void onSuccess(String response) {
                if (userApiActionCallback != null) {
                    userApiActionCallback.onSuccess();
                }
            }


            // The parent hook runs first, so the shared start handling happens before the caller's
            // onStart.
            @Override
            protected void doOnStart() {
                super.doOnStart();
                if (userApiActionCallback != null) {
                    userApiActionCallback.onStart();
                }
            }

            @Override
            protected void doOnComplete() {
                super.doOnComplete();
                if (userApiActionCallback != null) {
                    userApiActionCallback.onComplete();
                }
            }

            // Skips the error toast in one case only: optype equals a fixed constant and the
            // server returned the mobile-not-exists code. Any other optype or code still shows the
            // parent's toast. Only the toast is affected here; handleServerError is a separate
            // hook.
            @Override
            protected void handleShowServerErrorToast(String rtnCode,String errorMessage) {
                if (TextUtils.equals(optype, StringFog.decrypt("", "")) && TextUtils.equals(SdkHttpResponseCode.BUSINESS_PASSPORT_MOBILE_NOT_EXISTS, rtnCode)) {
                    return;
                }
                super.handleShowServerErrorToast(rtnCode, errorMessage);
            }


            // The parent implementation is not called. The callback receives rtnCode and an
            // Exception whose message joins rtnMsg, a separator, rtnCode and a closing constant.
            // Returning true reports the server error as handled.
            @Override
            protected boolean handleServerError(String rtnCode, String rtnMsg) {
                if (userApiActionCallback != null) {
                    userApiActionCallback.onFailed(rtnCode, new Exception(rtnMsg + StringFog.decrypt("", "") + rtnCode + StringFog.decrypt("", "")));
                }
                return true;
            }

            // A failure here carries no server return code, so an empty code is passed together
            // with the Throwable.
            @Override
            protected void onFailed(Throwable e) {
                super.onFailed(e);
                if (userApiActionCallback != null) {
                    userApiActionCallback.onFailed("", e);
                }
            }
        });
    }


    /**
     * 检查是否创建passport
     *
     * @param requestMap
     * @param checkIdentifyIdCallback
     */
    public void checkIdentifyId(final Activity activity, final Map<String, Object> requestMap, final CheckIdentifyIdCallback checkIdentifyIdCallback) {
        // Checks the identifier described by requestMap and reports flags taken from the parsed
        // account, not the account itself.
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                return UserBaseApiServiceFactory.getUserBaseApiService().checkIdentifyId(SdkRequestBodyFactory.createRequestBodyForUC(requestMap));
            }
        }, new UserAccountSubscriber() {
            // Overrides the subscriber's success path to parse the body directly. When
            // parseAccountInfo returns null an exception is thrown instead of calling the
            // callback, so an unparsable response never reaches the callback's onSuccess.
            @Override
            public void onSuccess(String response) throws Exception {
                AccountInfo accountInfo = AccountInfo.parseAccountInfo(response);
                if (accountInfo == null) {
                    throw new Exception(StringFog.decrypt("", ""));
                }
                onParseAccountSuccess(accountInfo);
            }

            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                if (checkIdentifyIdCallback != null) {
                    checkIdentifyIdCallback.onSuccess(
                            accountInfo.isPassportcreated(),
                            accountInfo.isProjectExisted(),
                            accountInfo.isValidflag(),
                            accountInfo.isBindflag());
                }
            }


            @Override
            protected void doOnStart() {
                super.doOnStart();
                if (checkIdentifyIdCallback != null) {
                    checkIdentifyIdCallback.onStart();
                }
            }


            @Override
            protected void doOnComplete() {
                super.doOnComplete();
                if (checkIdentifyIdCallback != null) {
                    checkIdentifyIdCallback.onComplete();
                }
            }

            // Parent failure handling runs first, then the callback receives the raw Throwable
            // without a code.
            @Override
            protected void onFailed(Throwable e) {
                super.onFailed(e);
                if (checkIdentifyIdCallback != null) {
                    checkIdentifyIdCallback.onFailed(e);
                }
            }
        });
    }

    /**
     * Binds the identifier in requestMap to the current passport. identifyType selects which of
     * two fixed constants drives the bound event and reports. A value matching neither still saves
     * the session and calls onSuccess, but fires no onUserBound and no PV report.
     */
    public void bind(Activity activity, final String identifyType, final String pvPageName,final Map<String, Object> requestMap, final UserApiActionCallback userApiActionCallback) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                return UserBaseApiServiceFactory.getUserBaseApiService().bind(SdkRequestBodyFactory.createRequestBodyForUC(requestMap));
            }
        }, new UserAccountSubscriber() {
            // The session is saved and the login cache updated before the callback's onSuccess, so
            // code reacting to success already sees the new account data.
            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                PassportManager.getInstance().saveAutoLoginSession(accountInfo);
                UserLoginCacheManager.updateUserOrAdd(accountInfo);
                if (userApiActionCallback != null) {
                    userApiActionCallback.onSuccess();
                }

                // The global bound event carries 0 or 1 depending on which identifyType constant
                // matched, and a PV success report with the page name follows for that type.
                if(TextUtils.equals(StringFog.decrypt("", ""),identifyType)){
                    UserCallbackManager.getInstance().onUserBound(0);
                    UserEventReportManager.getInstance().reportPVResult(StringFog.decrypt("", ""),pvPageName,StringFog.decrypt("", ""),null);
                }else if (TextUtils.equals(StringFog.decrypt("", ""),identifyType)){
                    UserCallbackManager.getInstance().onUserBound(1);
                    UserEventReportManager.getInstance().reportPVResult(StringFog.decrypt("", ""),pvPageName,StringFog.decrypt("", ""),null);

                }
            }

            @Override
            protected void doOnStart() {
                super.doOnStart();
                if (userApiActionCallback != null) {
                    userApiActionCallback.onStart();
                }
            }

            @Override
            protected void doOnComplete() {
                super.doOnComplete();
                if (userApiActionCallback != null) {
                    userApiActionCallback.onComplete();
                }
            }

            // The callback's onFailed takes no arguments here, so callers learn nothing about the
            // cause. The Throwable goes only to the event reports below.
            @Override
            protected void onFailed(Throwable e) {
                super.onFailed(e);
                if (userApiActionCallback != null) {
                    userApiActionCallback.onFailed();
                }

                // For one identifyType, five requestMap values are cast to String and reported
                // with the error. A value in the map that is not a String would throw
                // ClassCastException here.
                if(TextUtils.equals(StringFog.decrypt("", ""),identifyType)) {
                    UserEventReportManager.getInstance().reportMobileBindFail(
                            (String) requestMap.get(StringFog.decrypt("", "")),
                            (String) requestMap.get(StringFog.decrypt("", "")),
                            (String) requestMap.get(StringFog.decrypt("", "")),
                            (String) requestMap.get(StringFog.decrypt("", "")),
                            (String) requestMap.get(StringFog.decrypt("", "")),
                            e);
                }

                // A failed PV result is reported only for the two known identifyType values; any
                // other type produces no PV failure report.
                if(TextUtils.equals(StringFog.decrypt("", ""),identifyType)){
                    UserEventReportManager.getInstance().reportPVResult(StringFog.decrypt("", ""),pvPageName,e);
                }else if (TextUtils.equals(StringFog.decrypt("", ""),identifyType)){
                    UserEventReportManager.getInstance().reportPVResult(StringFog.decrypt("", ""),pvPageName,e);
                }
            }
        });
    }

    public void login(final AbstractUserInstance service, final Activity activity, final String identifyType, final String pvPageName, final Map<String, Object> requestMap, final UserApiActionCallback userApiActionCallback) {
        // Computed once, before the request, so the success and failure reports both use the same
        // login-type label.
        final String reportLoginType = TextUtils.equals(StringFog.decrypt("", ""),identifyType)?StringFog.decrypt("", ""):StringFog.decrypt("", "");
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                return UserBaseApiServiceFactory.getUserBaseApiService().login(SdkRequestBodyFactory.createRequestBodyForUC(requestMap));
            }
        }, new UserAccountSubscriber() {
            // Steps run in this order: save the auto-login session, update the login cache, show
            // the logged-in toast on the activity, notify the callback, ask the service to reload
            // the game, and report the PV success last.
            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                PassportManager.getInstance().saveAutoLoginSession(accountInfo);
                UserLoginCacheManager.updateUserOrAdd(accountInfo);
                ToastUtil.showToastShort(activity, com.ixriza.sdk.resources.docs.R.string.sdk_logged_in_message);
                if (userApiActionCallback != null) {
                    userApiActionCallback.onSuccess();
                }
                service.handleReloadGame();

                UserEventReportManager.getInstance().reportPVResult(reportLoginType,pvPageName, StringFog.decrypt("", ""),null);
            }

            @Override
            protected void doOnStart() {
                super.doOnStart();
                if (userApiActionCallback != null) {
                    userApiActionCallback.onStart();
                }
            }

            @Override
            protected void doOnComplete() {
                super.doOnComplete();
                if (userApiActionCallback != null) {
                    userApiActionCallback.onComplete();
                }
            }

            // After the parent handling and the callback, the rest of this hook only sends failure
            // reports and does not affect the result.
            @Override
            protected void onFailed(Throwable e) {
                super.onFailed(e);
                if (userApiActionCallback != null) {
                    userApiActionCallback.onFailed();
                }

                // Name and password are read back from requestMap. The password is compared with
                // the encrypted default-password resource, which implies requestMap holds the
                // password already encrypted. A plain-text match would never trigger the report.
                String name = (String) requestMap.get(StringFog.decrypt("", ""));
                String pwd = (String) requestMap.get(StringFog.decrypt("", ""));

                // The activity check comes first because the default-password string is loaded
                // through activity.getResources().
                if (activity != null
                        && name != null
                        && pwd != null
                        && TextUtils.equals(pwd, PwdUtil.encryptSDKPwd(activity.getResources().getString(R.string.uc_default_password)))) {

                    UserEventReportManager.getInstance().reportLoginFailedWithDefaultPWD(name);
                }

                // Mobile login failures send an extra report with two requestMap fields, empty
                // placeholders and a fixed type label.
                if(TextUtils.equals(StringFog.decrypt("", ""),identifyType)) {
                    UserEventReportManager.getInstance().reportMobileLoginFail((String) requestMap.get(StringFog.decrypt("", "")),(String) requestMap.get(StringFog.decrypt("", "")), "", "", StringFog.decrypt("", ""), e);
                }
                UserEventReportManager.getInstance().reportPVResult(reportLoginType,pvPageName,e);
            }

            // identifyFlag is 1 when identifyType matches a fixed constant, otherwise 0. The name
            // falls back to "" when the key is absent. For example, a matching type without a name
            // key calls handleAccountDeleted("", 1, rtnCode). The callback's onServerError result
            // is ignored, and the parent's verdict is returned instead.
            @Override
            protected boolean handleServerError(String rtnCode, String rtnMsg) {
                int identifyFlag = TextUtils.equals(StringFog.decrypt("", ""),identifyType)?1:0;
                String name = requestMap.containsKey(StringFog.decrypt("", ""))?(String) requestMap.get(StringFog.decrypt("", "")):"";
                UserLoginCacheManager.handleAccountDeleted(name, identifyFlag, rtnCode);
                if (userApiActionCallback != null) {
                    userApiActionCallback.onServerError(rtnCode,rtnMsg);
                }
                return super.handleServerError(rtnCode, rtnMsg);
            }
        });
    }

    public void register(final AbstractUserInstance service,final Activity activity, final String identifyType, final String pvPageName, final Map<String, Object> requestMap, final UserApiActionCallback userApiActionCallback) {
        // The registration-type label, the email verification code and the account are taken from
        // requestMap when register is called. The request body itself is built later, when
        // generateObservable runs.
        final String reportRegType = TextUtils.equals(StringFog.decrypt("", ""),identifyType)?StringFog.decrypt("", ""):StringFog.decrypt("", "");
        final String emailVerifyCode = (String) requestMap.get(StringFog.decrypt("", ""));
        final String account = (String) requestMap.get(StringFog.decrypt("", ""));

        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                return UserBaseApiServiceFactory.getUserBaseApiService().register(SdkRequestBodyFactory.createRequestBodyForUC(requestMap));
            }
        }, new UserAccountSubscriber() {
            // reportRegister on the service runs before anything else, then the same save, cache,
            // callback and reload sequence as login, with no toast.
            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                service.reportRegister();
                PassportManager.getInstance().saveAutoLoginSession(accountInfo);
                UserLoginCacheManager.updateUserOrAdd(accountInfo);
                if (userApiActionCallback != null) {
                    userApiActionCallback.onSuccess();
                }
                service.handleReloadGame();
                UserEventReportManager.getInstance().reportPVResult(reportRegType,pvPageName,StringFog.decrypt("", ""),null);
                // The email verification success report is sent only when identifyType matches a
                // fixed constant and the registration carried a non-empty verification code. The
                // account value fills both identity arguments.
                if (TextUtils.equals(StringFog.decrypt("", ""),identifyType)&&!TextUtils.isEmpty(emailVerifyCode)) {
                    UserEventReportManager.getInstance().reportEmailVerify(StringFog.decrypt("", ""),account,account, StringFog.decrypt("", ""),StringFog.decrypt("", ""),null);
                }
            }

            @Override
            protected void doOnStart() {
                super.doOnStart();
                if (userApiActionCallback != null) {
                    userApiActionCallback.onStart();
                }
            }

            @Override
            protected void doOnComplete() {
                super.doOnComplete();
                if (userApiActionCallback != null) {
                    userApiActionCallback.onComplete();
                }
            }

            // On failure the callback is told first, then the reports below are built from the
            // error.
            @Override
            protected void onFailed(Throwable e) {
                super.onFailed(e);
                if (userApiActionCallback != null) {
                    userApiActionCallback.onFailed();
                }
                // For a ServerError, extra joins its message, a separator and its rtnCode. For
                // example, message "exists" with code "1002" becomes "exists" + separator +
                // "1002". Any other Throwable is reported with its full stack trace string.
                String extra = e instanceof SdkHttpResultObserver.ServerError ? (((SdkHttpResultObserver.ServerError) e).getMessage() + StringFog.decrypt("", "") + ((SdkHttpResultObserver.ServerError) e).getRtnCode()) : LogUtil.getStackTraceString(e);
                UserEventReportManager.getInstance().reportPVResult(reportRegType,pvPageName,StringFog.decrypt("", ""),extra);
                // The mobile branch reports five requestMap fields. The other branch reports a
                // failed email verification only when a verification code was sent, and reuses the
                // same extra text.
                if(TextUtils.equals(StringFog.decrypt("", ""),identifyType)) {
                    UserEventReportManager.getInstance().reportMobileRegFail(
                            (String) requestMap.get(StringFog.decrypt("", "")),
                            (String) requestMap.get(StringFog.decrypt("", "")),
                            (String) requestMap.get(StringFog.decrypt("", "")),
                            (String) requestMap.get(StringFog.decrypt("", "")),
                            (String) requestMap.get(StringFog.decrypt("", "")),
                            e);
                }else if (TextUtils.equals(StringFog.decrypt("", ""),identifyType)&& !TextUtils.isEmpty(emailVerifyCode)) {
                    UserEventReportManager.getInstance().reportEmailVerify(StringFog.decrypt("", ""),account, account,StringFog.decrypt("", ""),StringFog.decrypt("", ""),extra);
                }
            }
        });
    }

    /**
     * 发送邮箱验证码
     *
     * @param optype
     */
    public void sendVerifyCodeToEmailV5(Activity activity,final String email, final String optype, final UserApiActionCallback userApiActionCallback) {
        // The request map is built inside the generator, so the player name is read when the
        // request is generated, not when this method is called. The email and optype are passed
        // unchanged.
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String, Object> requestMap = new HashMap<>();
                requestMap.put(StringFog.decrypt("", ""), email);
                requestMap.put(StringFog.decrypt("", ""), optype);
                requestMap.put(StringFog.decrypt("", ""), IxriZaCore.getGamePlayerName());
                return UserBaseApiServiceFactory.getUserBaseApiService().getEmailVc(SdkRequestBodyFactory.createRequestBodyForUC(requestMap));
            }
        }, new UserHttpResultSubscriber() {
            @Override
            protected void onSuccess(String response) {
                if (userApiActionCallback != null) {
                    userApiActionCallback.onSuccess();
                }
            }

            @Override
            protected void doOnStart() {
                super.doOnStart();
                if (userApiActionCallback != null) {
                    userApiActionCallback.onStart();
                }
            }

            @Override
            protected void doOnComplete() {
                super.doOnComplete();
                if (userApiActionCallback != null) {
                    userApiActionCallback.onComplete();
                }
            }

            // Skips the toast only for one fixed optype combined with the email-unverified code;
            // every other case falls through to the parent toast.
            @Override
            protected void handleShowServerErrorToast(String rtnCode,String errorMessage) {
                if (TextUtils.equals(optype, StringFog.decrypt("", "")) && TextUtils.equals(SdkHttpResponseCode.BUSINESS_EMAIL_GETVC_UNVERIFY, rtnCode)) {
                    return;
                }
                super.handleShowServerErrorToast(rtnCode, errorMessage);
            }

            // The callback decides whether the error counts as handled. With no callback, false is
            // returned, so the error is reported as unhandled.
            @Override
            protected boolean handleServerError(String rtnCode, String rtnMsg) {
                if (userApiActionCallback != null) {
                    return userApiActionCallback.onServerError(rtnCode, rtnMsg);
                }
                return false;
            }

            @Override
            protected void onFailed(Throwable e) {
                super.onFailed(e);
                if (userApiActionCallback != null) {
                    userApiActionCallback.onFailed();
                }
            }
        });
    }

    /**
     * 重置密码
     *
     *
     * @param requestMap
     * @param userApiActionCallback
     */
    public void resetPassword(final Activity activity, final Map<String,Object> requestMap, final UserApiActionCallback userApiActionCallback) {
        // Sends the reset request unchanged. The success hook updates the session of the logged-in
        // account only when the reset belongs to that account.
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                return UserBaseApiServiceFactory.getUserBaseApiService().resetPassword(SdkRequestBodyFactory.createRequestBodyForUC(requestMap));
            }
        }, new UserHttpResultSubscriber() {
            // A null parse result takes the else branch: two auto-login entries, keyed by two
            // requestMap fields, are removed. The callback's onSuccess is called in both branches.
            @Override
            protected void onSuccess(String response) {
                AccountInfo serverAccountInfo = AccountInfo.parseAccountInfo(response);
                AccountInfo currentLoginAccountInfo = AccountManager.getInstance().getLoginedAccount();
                if (serverAccountInfo != null) {
                    // Matching needs a logged-in account, an equal non-empty email or an equal
                    // non-empty mobile, and a non-empty server session. For example, current email
                    // "e1" and server email "e1" with server session "s2" set the current session
                    // to "s2" even if the mobiles differ. Two empty emails never match.
                    if (currentLoginAccountInfo != null
                            && ((!TextUtils.isEmpty(currentLoginAccountInfo.getEmail())
                            && TextUtils.equals(currentLoginAccountInfo.getEmail(), serverAccountInfo.getEmail()))
                            || (!TextUtils.isEmpty(currentLoginAccountInfo.getMobile())
                            && TextUtils.equals(currentLoginAccountInfo.getMobile(), serverAccountInfo.getMobile())))
                            && !TextUtils.isEmpty(serverAccountInfo.getSessionId())) {
                        currentLoginAccountInfo.setSessionId(serverAccountInfo.getSessionId());
                        AccountManager.getInstance().updateAccount(currentLoginAccountInfo);
                    }
                    // The server account is saved for auto-login whether or not it matched the
                    // logged-in account, so entries for the account being reset get the new
                    // session.
                    PassportManager.getInstance().saveAutoLoginSession(serverAccountInfo);
                } else {
                    //无法解析返回的账号信息时，删除自动登录缓存
                    PassportManager.getInstance().removeAutoLoginSession((String) requestMap.get(StringFog.decrypt("", "")));
                    PassportManager.getInstance().removeAutoLoginSession((String) requestMap.get(StringFog.decrypt("", "")));
                }
                if (userApiActionCallback != null) {
                    userApiActionCallback.onSuccess();
                }
            }

            @Override
            protected void doOnStart() {
                super.doOnStart();
                if (userApiActionCallback != null) {
                    userApiActionCallback.onStart();
                }
            }

            @Override
            protected void doOnComplete() {
                super.doOnComplete();
                if (userApiActionCallback != null) {
                    userApiActionCallback.onComplete();
                }
            }
        });
    }

    /**
     * 修改密码
     *
     *
     * @param oldPassword
     * @param newPassword
     * @param userApiActionCallback
     */
    public void modifyPassword(Activity activity, final String oldPassword, final String newPassword, final UserApiActionCallback userApiActionCallback) {
        // Precondition: a logged-in account with a user id. Without one, the callback gets
        // onFailed with fixed code and message, and no request is sent. requestAccount is a
        // snapshot that the success hook later compares against the live account.
        final AccountInfo requestAccount = AccountManager.getInstance().getLoginedAccount();
        if (requestAccount == null || TextUtils.isEmpty(requestAccount.getUserId())) {
            if (userApiActionCallback != null) {
                userApiActionCallback.onFailed(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
            }
            return;
        }
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                // Both passwords are encrypted with PwdUtil before sending. The session id comes
                // from the requestAccount snapshot, not from whichever account is logged in when
                // the request is generated.
                final Map<String, Object> requestMap = new HashMap<>();
                requestMap.put(StringFog.decrypt("", ""), requestAccount.getUserId());
                requestMap.put(StringFog.decrypt("", ""), PwdUtil.encryptSDKPwd(oldPassword));
                requestMap.put(StringFog.decrypt("", ""), PwdUtil.encryptSDKPwd(newPassword));
                return UserBaseApiServiceFactory.getUserBaseApiService().modifyPassword(UserBaseApiServiceFactory.createRequestBodyWithSessionId(requestMap, requestAccount.getSessionId()));
            }
        }, new UserHttpResultSubscriber() {
            @Override
            protected void onSuccess(String response) {
                AccountInfo updateAccountInfo;
                // The lock is the AccountManager instance, the same object the bind-mutation and
                // email-refresh success hooks lock. The staleness check and the account update
                // therefore cannot interleave with those paths.
                synchronized (AccountManager.getInstance()) {
                    AccountInfo currentLoginAccountInfo = AccountManager.getInstance().getLoginedAccount();
                    // If the user or the session changed since the request was made, the result is
                    // discarded and the callback gets onFailed with fixed values instead of
                    // onSuccess.
                    if (currentLoginAccountInfo == null
                            || !TextUtils.equals(currentLoginAccountInfo.getUserId(), requestAccount.getUserId())
                            || !TextUtils.equals(currentLoginAccountInfo.getSessionId(), requestAccount.getSessionId())) {
                        if (userApiActionCallback != null) {
                            userApiActionCallback.onFailed(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
                        }
                        return;
                    }
                    // The logged-in account and the parsed response are merged. If the merged
                    // session id equals the current one, the current object is kept and
                    // updateAccount is not called; otherwise updateAccount stores the merged
                    // account and its return value is used from here on.
                    AccountInfo updateAccountInfoTemp = PasswordChangeAccountUpdate.merge(currentLoginAccountInfo,
                            AccountInfo.parseAccountInfo(response));
                    updateAccountInfo = TextUtils.equals(currentLoginAccountInfo.getSessionId(), updateAccountInfoTemp.getSessionId()) ? currentLoginAccountInfo : AccountManager.getInstance().updateAccount(updateAccountInfoTemp);
                }

                // Auto-login entries are refreshed only when one already exists under the name or
                // under the user id. An account without stored auto-login does not gain one by
                // changing its password.
                if (!TextUtils.isEmpty(PassportManager.getInstance().getAutoLoginSession(updateAccountInfo.getName()))) {
                    PassportManager.getInstance().saveAutoLoginSession(updateAccountInfo);
                }
                if (!TextUtils.isEmpty(PassportManager.getInstance().getAutoLoginSession(updateAccountInfo.getUserId()))) {
                    PassportManager.getInstance().saveAutoLoginSession(updateAccountInfo);
                }

                if (userApiActionCallback != null) {
                    userApiActionCallback.onSuccess();
                }
                // The global listener is told after the caller's callback, with change type 1 and
                // the user info as AccountManager holds it after the update.
                OnUserCallbackListener userCallbackListener = UserCallbackManager.getInstance().getOnUserCallbackListener();
                if (userCallbackListener != null) {
                    userCallbackListener.onUserInfoChanged(1, AccountManager.getInstance().getIxriZaUserInfo());
                }
            }

            @Override
            protected void doOnStart() {
                super.doOnStart();
                if (userApiActionCallback != null) {
                    userApiActionCallback.onStart();
                }
            }

            @Override
            protected void doOnComplete() {
                super.doOnComplete();
                if (userApiActionCallback != null) {
                    userApiActionCallback.onComplete();
                }
            }
        });
    }

    /**
     * 绑定邮箱
     * @param target
     * @param userApiActionCallback
     */
    public void verifyEmail(final Activity activity, final String target, final UserApiActionCallback userApiActionCallback) {
        // The map is built when the request is generated. The security token is added only when
        // the security-password switch is on, while server id, VIP level, language and player name
        // are always sent.
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String,Object> requestMap = new HashMap<>();
                requestMap.put(StringFog.decrypt("", ""), AccountManager.getInstance().getUserId());
                requestMap.put(StringFog.decrypt("", ""), target);
                requestMap.put(StringFog.decrypt("", ""), IxriZaCore.getGameLanguageStr());
                if (SecurityPwdManager.getInstance().isSecurityPwdSwitchChecked()) {
                    requestMap.put(StringFog.decrypt("", ""), SecurityPwdManager.getInstance().getSecurityPwdToken());
                }
                requestMap.put(StringFog.decrypt("", ""), SecurityPwdManager.getInstance().getGameServerId());
                requestMap.put(StringFog.decrypt("", ""), SecurityPwdManager.getInstance().getGameVipLevel());
                requestMap.put(StringFog.decrypt("", ""), IxriZaCore.getGamePlayerName());
                return UserBaseApiServiceFactory.getUserBaseApiService().emailBind(SdkRequestBodyFactory.createRequestBodyForUC(requestMap));
            }
        }, new UserHttpResultSubscriber() {
            @Override
            protected void onSuccess(String response) {
                // The raw response is logged whether or not a callback exists; the callback gets
                // no data from it.
                LogUtil.e(StringFog.decrypt("", "")+response);
                if (userApiActionCallback != null) {
                    LogUtil.e(StringFog.decrypt("", "")+response);
                    userApiActionCallback.onSuccess();
                }
            }

            @Override
            protected boolean handleServerError(String rtnCode, String rtnMsg) {
                // When the email is already bound, the current session is re-verified through
                // LoginManager so local account data can catch up. Empty strings stand in when
                // nobody is logged in. The error still goes on to the callback afterwards.
                if (SdkHttpResponseCode.BUSINESS_EMAIL_BINDED.equals(rtnCode)) {//邮箱已绑定
                    AccountInfo loginedAccount = AccountManager.getInstance().getLoginedAccount();
                    LoginManager.getInstance().verifySessionIdNew(activity,
                            "",
                            loginedAccount == null ? "" : loginedAccount.getName(),
                            loginedAccount == null ? "" : loginedAccount.getUserId(),
                            loginedAccount == null ? "" : loginedAccount.getSessionId(),
                            false, false, null, null);
                }
                if (userApiActionCallback != null) {
                    return userApiActionCallback.onServerError(rtnCode, rtnMsg);
                }
                return false;
            }

            @Override
            protected void doOnStart() {
                super.doOnStart();
                if (userApiActionCallback != null) {
                    userApiActionCallback.onStart();
                }
            }

            @Override
            protected void doOnComplete() {
                super.doOnComplete();
                if (userApiActionCallback != null) {
                    userApiActionCallback.onComplete();
                }
            }
        });

    }

    /**
     * 校验验证码
     *
     *
     * @param requestMap
     * @param userApiActionCallback
     */
    public void checkVerifyCode(final Activity activity, final Map<String,Object> requestMap, final UserApiActionCallback userApiActionCallback) {
        // Sends requestMap unchanged. The callback hears only start, success, argument-less
        // failure and completion.
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                return UserBaseApiServiceFactory.getUserBaseApiService().checkVerifycode(SdkRequestBodyFactory.createRequestBodyForUC(requestMap));
            }
        }, new UserHttpResultSubscriber() {
            @Override
            protected void onSuccess(String response) {
                if (userApiActionCallback != null) {
                    userApiActionCallback.onSuccess();
                }
            }

            @Override
            protected void doOnStart() {
                super.doOnStart();
                if (userApiActionCallback != null) {
                    userApiActionCallback.onStart();
                }
            }

            @Override
            protected void doOnComplete() {
                super.doOnComplete();
                if (userApiActionCallback != null) {
                    userApiActionCallback.onComplete();
                }
            }

            @Override
            protected void onFailed(Throwable e) {
                super.onFailed(e);
                if (userApiActionCallback != null) {
                    userApiActionCallback.onFailed();
                }
            }
        });

    }

    public void checkBindOperation(final Activity activity, final String target, final String verifyCode, final UserApiActionCallback userApiActionCallback) {
        // A fresh two-entry map holding the target and the code. Running through
        // executeBindOperation sends failures to onRequestFailed and server errors to the
        // callback's onServerError.
        final Map<String,Object> requestMap = new HashMap<>();
        requestMap.put(StringFog.decrypt("", ""), target);
        requestMap.put(StringFog.decrypt("", ""), verifyCode);

        executeBindOperation(activity, userApiActionCallback, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                return UserBaseApiServiceFactory.getUserBaseApiService().checkBindOp(SdkRequestBodyFactory.createRequestBodyForUC(requestMap));
            }
        });
    }

    /**
     * Same flow as checkBindOperation; only the endpoint differs.
     */
    public void checkThirdBindOperation(final Activity activity, final String target, final String verifyCode, final UserApiActionCallback userApiActionCallback) {
        final Map<String,Object> requestMap = new HashMap<>();
        requestMap.put(StringFog.decrypt("", ""), target);
        requestMap.put(StringFog.decrypt("", ""), verifyCode);

        executeBindOperation(activity, userApiActionCallback, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                return UserBaseApiServiceFactory.getUserBaseApiService().thirdCheckBindOp(SdkRequestBodyFactory.createRequestBodyForUC(requestMap));
            }
        });
    }

    /**
     * 绑定发送验证码
     *
     * @param identifyType 账号类型
     * @param requestMap
     * @param userApiActionCallback
     */
    public void sendBindVerifyCode(final Activity activity, final String identifyType,final Map<String,Object> requestMap, final UserApiActionCallback userApiActionCallback) {
        // identifyType picks the endpoint. Only a match with the fixed constant uses the
        // email-code call; every other value, including null, falls to the mobile-code call.
        executeBindOperation(activity,userApiActionCallback, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                if (TextUtils.equals(StringFog.decrypt("", ""), identifyType)) {//邮箱
                    return UserBaseApiServiceFactory.getUserBaseApiService().getEmailVc(SdkRequestBodyFactory.createRequestBodyForUC(requestMap));
                } else{//手机
                    return UserBaseApiServiceFactory.getUserBaseApiService().getMobileVc(SdkRequestBodyFactory.createRequestBodyForUC(requestMap));
                }
            }
        });
    }

    /**
     * 账号绑定校验
     *
     *
     * @param identifyType 账号类型
     * @param requestMap
     * @param userApiActionCallback
     */
    public void checkBindVerifyCode(final Activity activity, final String identifyType, final Map<String,Object> requestMap, final UserApiActionCallback userApiActionCallback) {
        // Same selection rule as sendBindVerifyCode: a match checks the email code, and anything
        // else checks the mobile code.
        executeBindOperation(activity,userApiActionCallback, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                if (TextUtils.equals(StringFog.decrypt("", ""), identifyType)) {//邮箱
                    return UserBaseApiServiceFactory.getUserBaseApiService().checkEmailVerifycode(SdkRequestBodyFactory.createRequestBodyForUC(requestMap));
                } else{//手机
                    return UserBaseApiServiceFactory.getUserBaseApiService().checkVerifycode(SdkRequestBodyFactory.createRequestBodyForUC(requestMap));
                }
            }
        });
    }

    /**
     * 解绑
     *
     *
     * @param currentUserId 当前用户ID
     * @param currentSessionId 当前会话ID
     */
    public void unbindAccount(final Activity activity, final Map<String,Object> requestMap, final String currentUserId, final String currentSessionId, final UserApiActionCallback userApiActionCallback) {
        // The caller's map is copied and extended, not changed. The body carries currentSessionId,
        // and the shared mutation subscriber drops the result if that user or session is no longer
        // the logged-in one.
        final Map<String, Object> unbindRequestMap = createAccountBindMutationRequest(requestMap, currentUserId);
        executeAccountBindMutation(activity, currentUserId, currentSessionId, userApiActionCallback, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                return UserBaseApiServiceFactory.getUserBaseApiService().unbind(UserBaseApiServiceFactory.createRequestBodyWithSessionId(unbindRequestMap, currentSessionId));
            }
        });
    }

    /**
     * 重新绑定
     *
     *
     * @param currentUserId 当前用户ID
     * @param currentSessionId 当前会话ID
     */
    public void rebindAccount(final Activity activity,final Map<String,Object> requestMap, final String currentUserId, final String currentSessionId, final UserApiActionCallback userApiActionCallback) {
        // Same request preparation and staleness guard as unbindAccount; only the endpoint
        // differs.
        final Map<String, Object> rebindRequestMap = createAccountBindMutationRequest(requestMap, currentUserId);
        executeAccountBindMutation(activity,currentUserId, currentSessionId, userApiActionCallback, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                return UserBaseApiServiceFactory.getUserBaseApiService().reBind(UserBaseApiServiceFactory.createRequestBodyWithSessionId(rebindRequestMap, currentSessionId));
            }
        });
    }

    /**
     * 绑定邮箱激活邮箱
     *
     * @param email 邮箱地址
     * @param verifyCode 验证码
     * @param userApiActionCallback
     */
    void activateEmail(final Activity activity, final String email, final String verifyCode,final UserApiActionCallback userApiActionCallback) {
        // Uses the logged-in account's ids instead of taking them as arguments. With nobody logged
        // in, onFailed is called at once and no request is sent.
        AccountInfo accountInfo = AccountManager.getInstance().getLoginedAccount();
        if (accountInfo == null) {
            userApiActionCallback.onFailed(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
            return;
        }
        final String currentUserId = accountInfo.getUserId();
        final String currentSessionId = accountInfo.getSessionId();
        final Map<String,Object> requestMap = new HashMap<>();
        requestMap.put(StringFog.decrypt("", ""), email);
        requestMap.put(StringFog.decrypt("", ""), verifyCode);
        // Passing false and the email enables the already-bound recovery in
        // executeAccountBindMutation: that server code starts refreshActivatedEmail instead of
        // reaching the callback as an error.
        executeAccountBindMutation(activity,currentUserId, currentSessionId,userApiActionCallback, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                return UserBaseApiServiceFactory.getUserBaseApiService().activateEmail(UserBaseApiServiceFactory.createRequestBodyWithSessionId(requestMap, currentSessionId));
            }
        }, false, email);
    }

    /**
     * Copies requestMap so the caller's map is left as it was, then adds the user id. With the
     * security switch on, the token is added only if non-empty, while server id and VIP level are
     * always added. For example, switch on with an empty token adds user id, server id and VIP
     * level but no token.
     */
    private Map<String, Object> createAccountBindMutationRequest(Map<String, Object> requestMap, String currentUserId) {
        Map<String, Object> accountBindMutationRequest = new HashMap<>(requestMap);
        accountBindMutationRequest.put(StringFog.decrypt("", ""), currentUserId);

        SecurityPwdManager securityPwdManager = SecurityPwdManager.getInstance();
        if (securityPwdManager.isSecurityPwdSwitchChecked()) {
            String securityPwdToken = securityPwdManager.getSecurityPwdToken();
            if (!TextUtils.isEmpty(securityPwdToken)) {
                accountBindMutationRequest.put(StringFog.decrypt("", ""), securityPwdToken);
            }
            accountBindMutationRequest.put(StringFog.decrypt("", ""), securityPwdManager.getGameServerId());
            accountBindMutationRequest.put(StringFog.decrypt("", ""), securityPwdManager.getGameVipLevel());
        }
        return accountBindMutationRequest;
    }

    /**
     * Shared subscriber for bind-verification calls that change no local state. Success ignores
     * the body, server errors take the callback's verdict, and failures go to onRequestFailed, not
     * onFailed.
     */
    private void executeBindOperation(Activity activity,
                                      UserApiActionCallback userApiActionCallback,
                                      IAsyncObservableGenerator<SdkHttpResult> observableGenerator) {
        IxriZaHttp.execute(activity, observableGenerator, new UserHttpResultSubscriber(false) {
            @Override
            protected void onSuccess(String response) {
                if (userApiActionCallback != null) {
                    userApiActionCallback.onSuccess();
                }
            }

            @Override
            protected void doOnStart() {
                super.doOnStart();
                if (userApiActionCallback != null) {
                    userApiActionCallback.onStart();
                }
            }

            @Override
            protected void doOnComplete() {
                super.doOnComplete();
                if (userApiActionCallback != null) {
                    userApiActionCallback.onComplete();
                }
            }

            @Override
            protected boolean handleServerError(String rtnCode, String rtnMsg) {
                if (userApiActionCallback != null) {
                    return userApiActionCallback.onServerError(rtnCode, rtnMsg);
                }
                return false;
            }

            @Override
            protected void onFailed(Throwable e) {
                super.onFailed(e);
                if (userApiActionCallback != null) {
                    userApiActionCallback.onRequestFailed(e);
                }
            }
        });
    }

    /**
     * Convenience overload: needCheckAccount defaults to false, and activatedEmailAddress becomes
     * null through the next overload.
     */
    private void executeAccountBindMutation(Activity activity,
                                            String currentUserId,
                                            String currentSessionId,
                                            UserApiActionCallback userApiActionCallback,
                                            IAsyncObservableGenerator<SdkHttpResult> observableGenerator) {
        executeAccountBindMutation(activity, currentUserId, currentSessionId, userApiActionCallback, observableGenerator, false);
    }

    private void executeAccountBindMutation(Activity activity,
                                            String currentUserId,
                                            String currentSessionId,
                                            UserApiActionCallback userApiActionCallback,
                                            IAsyncObservableGenerator<SdkHttpResult> observableGenerator,
                                            boolean needCheckAccount) {
        // A null activatedEmailAddress turns off the already-bound email refresh path in the full
        // overload.
        executeAccountBindMutation(activity, currentUserId, currentSessionId, userApiActionCallback, observableGenerator, needCheckAccount, null);
    }

    /**
     * Account-changing requests run here. Success is accepted only if the logged-in user and
     * session still equal the ones the request was built with. The result is then saved to the
     * auto-login store and the login cache.
     */
    private void executeAccountBindMutation(Activity activity,
                                            String currentUserId,
                                            String currentSessionId,
                                            UserApiActionCallback userApiActionCallback,
                                            IAsyncObservableGenerator<SdkHttpResult> observableGenerator,
                                            boolean needCheckAccount,
                                            String activatedEmailAddress) {
        IxriZaHttp.execute(activity, observableGenerator, new UserAccountSubscriber(needCheckAccount) {
            // Set once the email refresh request has started. It stops this subscriber's
            // doOnComplete from calling the callback, so the callback receives exactly one
            // onComplete, from the refresh subscriber.
            private boolean refreshingActivatedEmail;

            // The identity check and super.onSuccess run inside the same AccountManager lock.
            // Whatever account handling super.onSuccess triggers cannot interleave with the other
            // blocks in this class that lock that object.
            @Override
            public void onSuccess(String response) throws Exception {
                synchronized (AccountManager.getInstance()) {
                    AccountInfo currentLoginAccountInfo = AccountManager.getInstance().getLoginedAccount();
                    // Both ids are compared with TextUtils.equals. A null captured session
                    // therefore matches only a null live session, and any mismatch ends in
                    // onFailed with fixed values.
                    if (currentLoginAccountInfo == null
                            || !TextUtils.equals(currentUserId, currentLoginAccountInfo.getUserId())
                            || !TextUtils.equals(currentSessionId, currentLoginAccountInfo.getSessionId())) {
                        if (userApiActionCallback != null) {
                            userApiActionCallback.onFailed(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
                        }
                        return;
                    }
                    super.onSuccess(response);
                }
            }

            // The session is saved and the login cache updated before onSuccess, the same order
            // used by bind, login and register.
            @Override
            protected void onParseAccountSuccess(AccountInfo accountInfo) {
                PassportManager.getInstance().saveAutoLoginSession(accountInfo);
                UserLoginCacheManager.updateUserOrAdd(accountInfo);
                if (userApiActionCallback != null) {
                    userApiActionCallback.onSuccess();
                }
            }

            @Override
            protected void doOnStart() {
                super.doOnStart();
                if (userApiActionCallback != null) {
                    userApiActionCallback.onStart();
                }
            }

            @Override
            protected void doOnComplete() {
                super.doOnComplete();
                // Skipped while the refresh request is running; refreshActivatedEmail's own
                // doOnComplete then calls onComplete when that second request ends.
                if (userApiActionCallback != null && !refreshingActivatedEmail) {
                    userApiActionCallback.onComplete();
                }
            }

            @Override
            protected boolean handleServerError(String rtnCode, String rtnMsg) {
                // Recovery applies only when an email address was supplied and the code is
                // email-already-bound. Returning true marks the error handled. For example,
                // activateEmail hitting that code starts the refresh, while unbind hitting it just
                // calls the callback's onServerError.
                if (activatedEmailAddress != null && SdkHttpResponseCode.BUSINESS_EMAIL_BINDED.equals(rtnCode)) {
                    refreshingActivatedEmail = true;
                    refreshActivatedEmail(activity, currentUserId, currentSessionId, activatedEmailAddress, rtnMsg, userApiActionCallback);
                    return true;
                }
                if (userApiActionCallback != null) {
                    return userApiActionCallback.onServerError(rtnCode, rtnMsg);
                }
                return false;
            }

            // Parent failure handling first, then the callback's onRequestFailed with the
            // Throwable.
            @Override
            protected void onFailed(Throwable e) {
                super.onFailed(e);
                if (userApiActionCallback != null) {
                    userApiActionCallback.onRequestFailed(e);
                }
            }
        });
    }

    /**
     * Reloads the account after an already-bound answer. If the server shows this email is now
     * verified on the same user, the answer is treated as success. Otherwise the callback fails
     * with the original server message.
     */
    private void refreshActivatedEmail(Activity activity,
                                       String currentUserId,
                                       String currentSessionId,
                                       String email,
                                       String serverMessage,
                                       UserApiActionCallback userApiActionCallback) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                Map<String,Object> requestMap = new HashMap<>();
                requestMap.put(StringFog.decrypt("", ""), currentUserId);
                // The request is keyed by the user id and session captured before the first
                // request, not the live account.
                return UserBaseApiServiceFactory.getUserBaseApiService().getInfo(UserBaseApiServiceFactory.createRequestBodyWithSessionId(requestMap, currentSessionId));
            }
        }, new UserHttpResultSubscriber(false) {
            @Override
            protected void onSuccess(String response) {
                // The same identity guard as the mutation subscriber runs under the AccountManager
                // lock, so a logout or account switch during either request discards the result.
                synchronized (AccountManager.getInstance()) {
                    AccountInfo currentLoginAccountInfo = AccountManager.getInstance().getLoginedAccount();
                    if (currentLoginAccountInfo == null
                            || !TextUtils.equals(currentUserId, currentLoginAccountInfo.getUserId())
                            || !TextUtils.equals(currentSessionId, currentLoginAccountInfo.getSessionId())) {
                        if (userApiActionCallback != null) {
                            userApiActionCallback.onFailed(StringFog.decrypt("", ""), StringFog.decrypt("", ""));
                        }
                        return;
                    }
                    AccountInfo serverAccountInfo = AccountInfo.parseAccountInfo(response);
                    // The email counts as activated only if the response parses, belongs to the
                    // same user, has its email verified and has a name equal to the email ignoring
                    // case. For example, "ABC" matches a name "abc". Any failed check sends
                    // onFailed with the original server message.
                    if (serverAccountInfo == null
                            || !TextUtils.equals(currentUserId, serverAccountInfo.getUserId())
                            || !serverAccountInfo.hasEmailVerified()
                            || serverAccountInfo.getName() == null
                            || !email.equalsIgnoreCase(serverAccountInfo.getName())) {
                        if (userApiActionCallback != null) {
                            userApiActionCallback.onFailed(StringFog.decrypt("", ""), serverMessage);
                        }
                        return;
                    }
                    // A response without a session id keeps the session already in use. The
                    // updated account and its auto-login entries then still hold a session instead
                    // of an empty one.
                    if (TextUtils.isEmpty(serverAccountInfo.getSessionId())) {
                        serverAccountInfo.setSessionId(currentSessionId);
                    }
                    // Auto-login is saved from updateAccount's return value, not from the parsed
                    // response, so the store matches what AccountManager now holds.
                    AccountInfo updatedAccountInfo = AccountManager.getInstance().updateAccount(serverAccountInfo);
                    PassportManager.getInstance().saveAutoLoginSession(updatedAccountInfo);
                    // The original already-bound server message is shown as a toast when present,
                    // then the callback is told of success.
                    if (!TextUtils.isEmpty(serverMessage)) {
                        ToastUtil.showToastShort(activity, serverMessage);
                    }
                    if (userApiActionCallback != null) {
                        userApiActionCallback.onSuccess();
                    }
                }
            }

            @Override
            protected boolean handleServerError(String rtnCode, String rtnMsg) {
                if (userApiActionCallback != null) {
                    return userApiActionCallback.onServerError(rtnCode, rtnMsg);
                }
                return false;
            }

            @Override
            protected void onFailed(Throwable e) {
                super.onFailed(e);
                if (userApiActionCallback != null) {
                    userApiActionCallback.onRequestFailed(e);
                }
            }

            // No doOnStart is overridden here, so the callback gets no second onStart. This
            // onComplete stands in for the one the first subscriber held back.
            @Override
            protected void doOnComplete() {
                super.doOnComplete();
                if (userApiActionCallback != null) {
                    userApiActionCallback.onComplete();
                }
            }
        });
    }

    /**
     * 获取安全校验的方法
     *
     *
     * @param requestMap
     */
    public void getUserVerifyType(final Activity activity, final Map<String,Object> requestMap, final UserHttpResultSubscriber httpResultSubscriber) {
        // The caller's own subscriber receives every result, so this method adds no callback
        // handling.
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                return UserBaseApiServiceFactory.getUserBaseApiService().getDeletionVerifyType(SdkRequestBodyFactory.createRequestBodyForUC(requestMap));
            }
        }, httpResultSubscriber);
    }
    /**
     * The generator changes the caller's requestMap in place: a non-empty password field is read
     * and its PwdUtil-encrypted form is put back into the same map. After the request, the
     * caller's map no longer holds the plain value.
     */
    public void checkUserDeletion(final Activity activity, final Map<String,Object> requestMap, final UserHttpResultSubscriber httpResultSubscriber) {
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                String oldPwd = (String) requestMap.get(StringFog.decrypt("", ""));
                if (!TextUtils.isEmpty(oldPwd)) {
                    requestMap.put(StringFog.decrypt("", ""), PwdUtil.encryptSDKPwd(oldPwd));
                }

                return UserBaseApiServiceFactory.getUserBaseApiService().checkDeletionPwd(SdkRequestBodyFactory.createRequestBodyForUC(requestMap));
            }
        }, httpResultSubscriber);
    }

    /**
     * 行为检测
     *
     * @param activity
     * @param requestMap
     */
    public void passportAccountCheck(final Activity activity, final Map<String, Object> requestMap, final PassportAccountCheckCallback checkCallback) {
        // Sends requestMap unchanged and hands the parsed check result to the callback.
        IxriZaHttp.execute(activity, new IAsyncObservableGenerator<SdkHttpResult>() {
            @Override
            public Observable<SdkHttpResult> generateObservable() {
                return UserBaseApiServiceFactory.getUserBaseApiService().passportCheck(SdkRequestBodyFactory.createRequestBodyForUC(requestMap));
            }
        }, new UserHttpResultSubscriber() {
            @Override
            public void onSuccess(String response) throws Exception {
                // Parse errors are caught, logged and sent to the callback's onFailed instead of
                // leaving onSuccess. An exception thrown by the callback's own onSuccess is caught
                // here too, and then follows an onSuccess with an onFailed.
                try {
                    PassportAccountCheckResult accountCheckResult = PassportAccountCheckResult.parseChannelInfo(response);
                    if(checkCallback!=null){
                        checkCallback.onSuccess(accountCheckResult);
                    }
                }catch (Exception e){
                    IxriZaLogger.logError(StringFog.decrypt("", ""),e);
                    if(checkCallback!=null){
                        checkCallback.onFailed(e);
                    }
                }
            }

            @Override
            protected void doOnStart() {
                super.doOnStart();
                if (checkCallback != null) {
                    checkCallback.onStart();
                }
            }

            @Override
            protected void doOnComplete() {
                super.doOnComplete();
                if (checkCallback != null) {
                    checkCallback.onComplete();
                }
            }

            // Transport-level failures come through here, separate from parse errors, and reach
            // the same onFailed.
            @Override
            protected void onFailed(Throwable e) {
                super.onFailed(e);
                if (checkCallback != null) {
                    checkCallback.onFailed(e);
                }
            }
        });
    }

    /**
     * Nested holder class: it is initialised on first access to INSTANCE, which keeps the
     * singleton lazy without explicit locking.
     */
    private static final class SingletonHolder {
        private final static PassportManager INSTANCE = new PassportManager();
    }
}
