/*
 * Shows a blocking tip dialog on the game activity for certain account and device ban response
 * codes. showDialogBy checks the code against two lists in order: four codes get a contact-support
 * button and a switch-account button, and one code gets only the contact-support button. The
 * returned Boolean tells the caller whether a dialog was shown.
 */
package com.ixriza.sdk.user.base

import androidx.fragment.app.FragmentActivity
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.http.SdkHttpResponseCode
import com.ixriza.sdk.core.provider.AccountProvider
import com.ixriza.sdk.resources.docs.R
import com.ixriza.sdk.user.ui.UCCommonTipDialog

object ErrorHandler {

    /**
     * Codes answered with both a support button and a switch-account button; this list is checked
     * first, so a code placed in both lists would get this dialog.
     */
    private val showCsAndSwitchAccount = listOf(
        SdkHttpResponseCode.BUSINESS_DEVICE_REG_BANNED,
        SdkHttpResponseCode.BUSINESS_DEVICE_REG_FREEZE,
        SdkHttpResponseCode.BUSINESS_USER_LOGIN_BANNED,
        SdkHttpResponseCode.BUSINESS_DEVICE_FORBIDDEN
    )

    /**
     * Code answered with only the support button, which is placed in the positive slot.
     */
    private val showCsOnly = listOf(
        SdkHttpResponseCode.BUSINESS_DEVICE_LOGIN_BANNED
    )

    /**
     * 根据不同错误码，弹窗提示用户联系客服或者进行相关操作
     */
    @JvmStatic
    fun showDialogBy(rtnCode: String?, content: String?): Boolean {
        // 需要显示 [联系客服]与[切换账号] button 的弹窗
        if (showCsAndSwitchAccount.contains(rtnCode)) {
            val dialog = UCCommonTipDialog()
            dialog.setTitle(true, R.string.sdk_tips_title)
            dialog.setCloseButtonVisibility(false)
            dialog.setAutoClosable(false)
            // A null content is shown as an empty message.
            dialog.setMessage(content ?: "")
            // The negative button opens the FAQ home through FAQServiceManager, and the positive
            // button opens the account switch page.
            dialog.setNegativeBtnText(R.string.sdk_uc_btn_contactFaq) {
                FAQServiceManager.openFaqHome()
            }
            dialog.setPositiveBtnText(R.string.sdk_switch_account_button) {
                AccountProvider.showSwitchAccountPage()
            }
            // The cast throws ClassCastException if the current game activity is not a
            // FragmentActivity.
            UCCommonTipDialog.show(IxriZaCore.getGameActivity() as FragmentActivity, dialog)
            return true
        }

        // 需要显示 [联系客服] button 的弹窗
        if (showCsOnly.contains(rtnCode)) {
            val dialog = UCCommonTipDialog()
            dialog.setTitle(true, R.string.sdk_tips_title)
            dialog.setCloseButtonVisibility(false)
            dialog.setAutoClosable(false)
            dialog.setMessage(content)
            dialog.setPositiveBtnText(R.string.sdk_uc_btn_contactFaq) {
                FAQServiceManager.openFaqHome()
            }
            UCCommonTipDialog.show(IxriZaCore.getGameActivity() as FragmentActivity, dialog)
            return true
        }

        // Reached for a null code or any code in neither list, and no dialog is shown.
        return false
    }
}
