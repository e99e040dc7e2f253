/*
 * Reuses the single-line editor of PersonalInfoModifyLineFragment for the Discord handle. It keeps
 * the inherited initStubView input handling and swaps in its own title icon and text, a confirm
 * action that calls setDiscord with the typed text, a starting value and a length limit.
 */
package com.ixriza.sdk.user.ui.setting.accountinfo

import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.IxriZaPersonalInfo

internal class PersonalInfoModifyDiscordFragment : PersonalInfoModifyLineFragment() {

    override fun contentLayout(): Int {
        return R.layout.uc_account_info_modify_line_discord_view
    }

    override fun initContentView() {
        setNavigationTitle(R.mipmap.discord, R.string.sdk_uc_discord)
        setConfirmClickEvent {
            personalInfoViewModel.setDiscord(
                requireActivity(), getAccountInfoEt()?.text?.toString() ?: ""
            )
        }
        // Prefills the stored Discord value, or empty when no info is loaded. It passes 32 as the
        // limit, which every text change then hands to updateViewWhenInput.
        initStubView(ixriZaPersonalInfo?.discord ?: "", 32)
    }

    override fun onInfoUpdate(isSuccess: Boolean, ixriZaPersonalInfo: IxriZaPersonalInfo?, errMsg: String?) {
        personalInfoViewModel.reportFillPerInfo(
            StringFog.decrypt("", ""),
            StringFog.decrypt("", ""),
            "",
            getAccountInfoEt()?.text?.toString() ?: "",
            isSuccess,
            errMsg ?: ""
        )
    }

    override fun onBack() {
        personalInfoViewModel.reportFillPerInfo(
            StringFog.decrypt("", ""),
            StringFog.decrypt("", "")
        )
    }
}
