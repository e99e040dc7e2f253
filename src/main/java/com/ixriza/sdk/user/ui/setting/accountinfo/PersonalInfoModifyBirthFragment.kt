/*
 * Lets the user pick a birthday on a date wheel and saves it only after the user agrees in a tip
 * dialog. The base fragment uses contentLayout and initContentView to build the screen. The
 * confirm button opens the dialog, and only the dialog's positive button calls
 * personalInfoViewModel.setBirthDay. onInfoUpdate and onBack send the result or the exit through
 * reportFillPerInfo, and the update report includes the picker's current value.
 */
package com.ixriza.sdk.user.ui.setting.accountinfo

import android.view.View
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.IxriZaPersonalInfo
import com.ixriza.sdk.user.base.widget.datepicker.DateWheelPicker
import com.ixriza.sdk.user.ui.UCCommonTipDialog

internal class PersonalInfoModifyBirthFragment : PersonalInfoModifyBaseFragment() {

    /**
     * The picker is reached only through getAccountInfoBirthDv, which can return null, so every
     * use goes through a safe call with an empty-string fallback.
     */
    private val accountInfoBirthDvDelegate: Lazy<DateWheelPicker?> = if (view == null) {
        FindViewLazy<DateWheelPicker>(this, R.id.accountInfoBirthDv)
    } else {
        FindViewLazy<DateWheelPicker>(view!!, R.id.accountInfoBirthDv)
    }

    override fun contentLayout(): Int {
        return R.layout.uc_account_info_modify_birthday_view
    }

    override fun initContentView() {
        setNavigationTitle(
            -1, com.ixriza.sdk.resources.docs.R.string.sdk_uc_setting_info_birthday
        )
        // The confirm click saves nothing itself. It only builds and shows the dialog, so the
        // birthday is read from the picker when the positive button is pressed, not when confirm
        // is pressed.
        setConfirmClickEvent {
            val activity = requireActivity()
            val dialog = UCCommonTipDialog()
            dialog.setTitle(true, com.ixriza.sdk.resources.docs.R.string.sdk_tips_title)
            dialog.setMessage(com.ixriza.sdk.resources.docs.R.string.sdk_uc_dialog_birthday_info)
            dialog.setPositiveBtnText(com.ixriza.sdk.resources.docs.R.string.sdk_confirm_button,
                object : UCCommonTipDialog.OnPositiveButtonClickListener {
                    override fun onClick(v: View?) {
                        personalInfoViewModel.setBirthDay(
                            dialog.requireActivity(), getAccountInfoBirthDv()?.getBirthDay() ?: ""
                        )
                    }
                })
            dialog.setNegativeBtnText(com.ixriza.sdk.resources.docs.R.string.sdk_cancel_button,
                object : UCCommonTipDialog.OnNegativeButtonClickListener {
                    // Cancel leaves the birthday unchanged because this listener makes no view
                    // model call.
                    override fun onClick(v: View?) {
                    }
                })
            UCCommonTipDialog.show(activity, dialog)
        }
    }

    private fun getAccountInfoBirthDv(): DateWheelPicker? {
        return accountInfoBirthDvDelegate.value
    }

    /**
     * The picker's value goes in the third argument and the fourth stays empty, which is the
     * reverse of the Line and Discord screens. A null errMsg is reported as an empty string.
     */
    override fun onInfoUpdate(
        isSuccess: Boolean, ixriZaPersonalInfo: IxriZaPersonalInfo?, errMsg: String?
    ) {
        personalInfoViewModel.reportFillPerInfo(
            StringFog.decrypt("", ""),
            StringFog.decrypt("", ""),
            getAccountInfoBirthDv()?.getBirthDay() ?: "",
            "",
            isSuccess,
            errMsg ?: ""
        )
    }

    /**
     * Leaving the screen sends only the two-argument report, with no value and no result.
     */
    override fun onBack() {
        personalInfoViewModel.reportFillPerInfo(
            StringFog.decrypt("", ""),
            StringFog.decrypt("", "")
        )
    }
}
