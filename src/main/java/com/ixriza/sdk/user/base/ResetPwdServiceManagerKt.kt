@file:JvmName("ResetPwdServiceManagerKt")

package com.ixriza.sdk.user.base

import android.text.TextUtils
import androidx.fragment.app.FragmentActivity

internal fun resetPwdWithFaq(activity: FragmentActivity, fragmentSource: String?) {
    if (TextUtils.equals(fragmentSource, StringFog.decrypt("", ""))) {
        FAQServiceManager.showFAQForSetting(activity, StringFog.decrypt("", ""))
    } else {
        FAQServiceManager.showResetPwdFAQForLogin(activity, StringFog.decrypt("", ""))
    }
    UserEventReportManager.getInstance().reportRestPwd(fragmentSource, null, StringFog.decrypt("", ""), null)
}
