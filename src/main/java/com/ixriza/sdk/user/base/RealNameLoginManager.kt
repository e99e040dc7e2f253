/*
 * Logs in through a remote request, then requires real-name identity verification before login
 * success is reported. login sends the login request through IxriZaHttp with an anonymous
 * subscriber. A parsed account, or on failure the previously stored account if it still has a
 * session id, is passed to doRealNameAuth. Server error codes are recorded, stop auto-login for
 * the stored account and choose which dialog is shown. doRealNameAuth registers a success handler
 * with the id card service and then fetches authentication info in sdkScope, so login success is
 * reported only through that handler.
 */
package com.ixriza.sdk.user.base

import android.app.Activity
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import com.ixriza.sdk.component.http.IxriZaHttp
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.http.SdkHttpResponseCode
import com.ixriza.sdk.core.provider.EntryProvider
import com.ixriza.sdk.core.util.sdkScope
import com.ixriza.sdk.resources.docs.R
import com.ixriza.sdk.service.provider.ARouterUtil
import com.ixriza.sdk.service.provider.IdCardProviderService
import com.ixriza.sdk.user.base.http.UserAccountSubscriber
import com.ixriza.sdk.user.base.model.AccountInfo
import kotlinx.coroutines.launch

/**
 * 实名认证登录处理类
 */
class RealNameLoginManager {
		/**
		 * Each outcome ends in a login-failed callback, a failure dialog, the third-party login
		 * screen or a handoff to doRealNameAuth; a null activity fails at once without sending a
		 * request.
		 */
		fun login(activity: Activity?) {
                if (activity == null) {
                    UserCallbackManager.getInstance().onUserLoginFailed()
                    return
                }
                try {
                    // The before-login hook runs before any early return, including the
                    // third-party redirect below.
                    UserInstanceManager.getInstance().onBeforeLogin()
                    //之前登录业务异常时直接打开第三方登录界面
                    if (AccountManager.getInstance().v3LoginBusinessError) {
                        // The flag is set by the failure paths below, so once a login has failed,
                        // later calls skip the request and go straight to third-party login.
                        EntryProvider.openThirdPartyLoginActivity(false)
                        return
                    }
                    // The stored account is read before the request starts, so the callbacks below
                    // work on the account as it was before this attempt.
                    val lastAccountInSp = AccountManager.getInstance().accountFromSp
                    val userAccountSubscriber: UserAccountSubscriber =
                        object : UserAccountSubscriber(false) {
                            override fun onParseAccountSuccess(accountInfo: AccountInfo?) {
                                // 实名认证之前生成traceId
                                val idCardService = ARouterUtil.navigation(
                                    IdCardProviderService::class.java
                                )
                                // The trace id is created before doRealNameAuth starts the
                                // verification lookup.
                                idCardService?.generateTraceId()
                                accountInfo?.shouldSaveEmailOrMobileCache = false
                                doRealNameAuth(accountInfo)
                            }

                            override fun onFailed(e: Throwable) {
                                val account = lastAccountInSp
                                // The stored account is used only if it exists and has a non-empty
                                // session id; it also becomes the logged-in account before
                                // verification.
                                if (account != null && !TextUtils.isEmpty(account.sessionId)) {
                                    AccountManager.getInstance().loginedAccount = lastAccountInSp
                                    lastAccountInSp.shouldSaveEmailOrMobileCache = false
                                    doRealNameAuth(lastAccountInSp)
                                } else {
                                    // Sets the business-error flag, so the next login call opens
                                    // third-party login without sending a request.
                                    AccountManager.getInstance().saveV3LoginBusinessError(
                                        true
                                    )
                                    LoginManager.getInstance()
                                        .handleRemoteLoginFail(
                                            false, activity, R.string.sdk_warning_title,
                                            SdkHttpResponseCode.UNKNOW_ERROR,
                                            IxriZaCore.getApplicationContext()
                                                .getString(R.string.sdk_hint_login_failed),
                                            R.string.sdk_hint_login_failed, true, false
                                        )
                                    UserInstanceManager.getInstance().onRemoteLoginFailed()
                                }
                            }

                            // Returns true when this override has handled the code and false to
                            // leave it to the subscriber's default handling.
                            override fun handleServerError(
                                rtnCode: String,
                                rtnMessage: String
                            ): Boolean {
                                // UNKNOW_ERROR and LOCAL_ERROR_CODE skip this branch and return
                                // false; every other code is treated as a business error.
                                if (!TextUtils.equals(rtnCode, SdkHttpResponseCode.UNKNOW_ERROR) &&
                                    !TextUtils.equals(rtnCode, SdkHttpResponseCode.LOCAL_ERROR_CODE)
                                ) {
                                    //登录失败后记录登录业务错误码
                                    AccountManager.getInstance().saveV3LoginBusinessError(rtnCode)
                                    //登录失败后禁止该账号自动登录
                                    val account = lastAccountInSp
                                    if (account != null) {
                                        account.canAutoLogin = false
                                        // canAutoLogin is set to false and the account saved
                                        // again, so the stored copy cannot auto-login after this
                                        // error.
                                        AccountManager.getInstance().saveAccountToSp(lastAccountInSp)
                                        //处理session-id校验失败
                                        LoginManager.getInstance()
                                            .handleRemoteVerifySessionIdFailed(lastAccountInSp.name)
                                        // Session-id failure is handled twice, once keyed by the
                                        // account name and once by the user id.
                                        LoginManager.getInstance()
                                            .handleRemoteVerifySessionIdFailed(lastAccountInSp.userId)
                                    }
                                    // Defaults to the generic warning; only BUSINESS_USER_DELETED
                                    // switches to the deleted-account title and message.
                                    var showTitleId = R.string.sdk_warning_title
                                    var showMessageId = R.string.sdk_hint_login_failed
                                    val deleteAccount =
                                        TextUtils.equals(rtnCode, SdkHttpResponseCode.BUSINESS_USER_DELETED)
                                    if (deleteAccount) {
                                        showTitleId = R.string.sdk_uc_warmPrompt_title
                                        showMessageId = R.string.sdk_uc_account_deleted_message
                                    }
                                    // Priority order is invalid sign, then region restriction,
                                    // then the generic failure dialog. For an invalid sign with an
                                    // activity that is not a FragmentActivity, no dialog is shown
                                    // and no reload happens.
                                    if (SdkHttpResponseCode.INVALID_SIGN == rtnCode) {
                                        //签名非法，弹窗提示后重新加载游戏
                                        if (activity is FragmentActivity) {
                                            IllegalSignHandler().showDialog(activity) {
                                                LoginManager.getInstance().handleGameReload()
                                            }
                                        }
                                    } else if (SdkHttpResponseCode.BUSINESS_REGION_NOT_ALLOWED == rtnCode && activity is FragmentActivity) {
                                        //地区受限，弹出限制提示
                                        RestrictHandler.showRestrictDialog(
                                            activity, rtnMessage
                                        )
                                    } else {
                                        // deleteAccount is passed through as the last argument, so
                                        // it is true only for BUSINESS_USER_DELETED.
                                        LoginManager.getInstance()
                                            .handleRemoteLoginFail(
                                                false, activity, showTitleId, rtnCode,
                                                rtnMessage, showMessageId, true, deleteAccount
                                            )
                                    }
                                    return true
                                }
                                return false
                            }

                            // Returning false leaves network-unavailable errors to the
                            // subscriber's default handling.
                            override fun handleNetworkUnavailableError(throwable: Throwable): Boolean {
                                return false
                            }
                        }
                    IxriZaHttp.execute(
                        UserLoginHelper.getInstance().getLoginObservable(activity),
                        userAccountSubscriber
                    )
                } catch (e: Throwable) {
                    IxriZaLogger.logError(StringFog.decrypt("", ""), e)
                    UserCallbackManager.getInstance().onUserLoginFailed()
                }
            }

			/**
			 * Login success is reported only from the success handler, with accountInfo as passed
			 * in, which may be null.
			 */
			fun doRealNameAuth(accountInfo: AccountInfo?) {
				try {
					val idCardService = ARouterUtil.navigation(
						IdCardProviderService::class.java
					)
					// The handler is registered before the lookup is launched, so it is already in
					// place when verification completes.
					idCardService?.setSuccessHandler{
						LoginManager.getInstance().handleRemoteLoginSuccess(accountInfo, true)
					}
					sdkScope.launch {
						// A null account or user id is sent as an empty string and not skipped.
						idCardService?.getAuthenticationInfo(accountInfo?.userId ?: "")
					}
				} catch (e: Exception) {
					IxriZaLogger.logError(StringFog.decrypt("", ""), e)
					UserCallbackManager.getInstance().onUserLoginFailed()
				}
			}
}
