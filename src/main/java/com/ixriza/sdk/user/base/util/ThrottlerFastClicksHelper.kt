package com.ixriza.sdk.user.base.util

import android.os.SystemClock

object ThrottlerFastClicksHelper {
    /**
     * Define the throttleFlag variable, that's to prevent redundant clicks
     */
    const val FLAG_COMMON = "throttlerFlag"
    const val FLAG_PRIVACY_POLICY = "privacyPolicyUrl"
    const val FLAG_TERMS = "termsForUsageUrl"
    const val FLAG_OPEN_WEBVIEW = "openWebView"
    const val FLAG_INHERIT = "showInheritDialog"
    const val FLAG_CLOSE_SECURITY_PWD = "closeSecurityPwd"
    const val FLAG_GET_USER_INFO = "getUserInfo"
    const val FLAG_LOGIN_THIRD = "loginWithThird"
    const val FLAG_BIND_THIRD = "bindWithThird"
    const val FLAG_REGISTER_THIRD = "registerWithThird"
    const val FLAG_RESET_PWD = "resetPassword"
    private const val throttleIntervalMillis = 1000
    private var lastClickTime = 0L
    private var lastClickTag = ""

    /**
     * That's to tell whether the view's onClick event is effective.
     *
     * @param currentTag See [FLAG_COMMON], [FLAG_PRIVACY_POLICY], [FLAG_TERMS], [FLAG_OPEN_WEBVIEW]
     * @return return true: is effective, return false: is not effective.
     */
    fun isEffectiveClick(currentTag: String): Boolean {
        val elapsedRealtime = SystemClock.elapsedRealtime()
        if (lastClickTag == currentTag && elapsedRealtime - lastClickTime < throttleIntervalMillis) {
            return false
        }
        lastClickTag = currentTag
        lastClickTime = elapsedRealtime
        return true
    }
}
