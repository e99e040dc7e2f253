/*
 * Phone screen for an account that already has a bound mobile. It shows the number read-only with
 * its country, lets the user open another screen from the tip button, and on confirm sends the
 * number to personalInfoViewModel.setPhone. Events go to reportSelectPhone on back and on tip
 * taps, and the needReport flag ties a confirm tap to the later onInfoUpdate, which then reports
 * the outcome.
 */
package com.ixriza.sdk.user.ui.setting.accountinfo.phone

import android.os.Bundle
import com.ixriza.sdk.core.util.decrypt
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.IxriZaPersonalInfo

class PersonalInfoModifyPhoneBoundBaseFragment :
    PersonalInfoModifyPhoneBaseFragment() {

    /**
     * False until confirm is tapped; only this class can change it and nothing here clears it, so
     * every later onInfoUpdate is reported.
     */
    private var needReport = false

    override fun initStubView() {
        modifyBindMobileCb?.let { checkbox ->
            checkbox.setOnCheckedChangeListener { _, isChecked ->
                llArea?.let { areaView ->
                    val account = accountInfo
                    // Checked shows account.mobile as stored; unchecked shows encryptMobile
                    // decrypted.
                    val mobile = if (isChecked) {
                        account?.mobile
                    } else {
                        account?.encryptMobile.decrypt()
                    }
                    areaView.setMobile(mobile)
                }
            }
            // Set after the listener is attached so that this change fills the mobile field; the
            // listener fires only if the box was not already checked.
            checkbox.isChecked = true
        }
        llArea?.let { areaView ->
            areaView.setCanEditable(false)
            val countryViewModel = getCountryViewModel()
            val personalInfo = ixriZaPersonalInfo
            // The country comes from ixriZaPersonalInfo.regioncode, while confirm sends
            // accountInfo.regionCode.
            areaView.setCountry(countryViewModel.getCountryByRegionCode(personalInfo?.regioncode))
        }
        accountTipButtonTv?.setOnClickListener {
            openFragment(StringFog.decrypt(
                "",
                ""
            ), Bundle().apply {
                putString(KEY_FROM, StringFog.decrypt(
                    "",
                    ""
                ))
            })
            personalInfoViewModel.reportSelectPhone(StringFog.decrypt(
                "",
                ""
            ), StringFog.decrypt(
                "",
                ""
            ))
        }
        setConfirmClickEvent {
            // Missing account fields are sent as empty strings, and a missing modifyMobileCb
            // counts as unchecked.
            personalInfoViewModel.setPhone(
                requireActivity(),
                accountInfo?.encryptMobile?.decrypt() ?: "",
                accountInfo?.regionCode ?: "",
                accountInfo?.areaCode ?: "",
                modifyMobileCb?.isChecked ?: false)
            needReport = true
        }
    }

    override fun contentLayout() = R.layout.uc_account_info_modify_mobile_bound_view

    override fun showTipButton() = true

    override fun onBack() {
        personalInfoViewModel.reportSelectPhone(StringFog.decrypt(
            "",
            ""
        ), StringFog.decrypt(
            "",
            ""
        ))
    }

    override fun onInfoUpdate(
        isSuccess: Boolean,
        ixriZaPersonalInfo: IxriZaPersonalInfo?,
        errMsg: String?
    ) {
        // Reports only results that follow a confirm tap, adding the decrypted number, the success
        // flag and the error message.
        if (needReport) {
            personalInfoViewModel.reportSelectPhone(StringFog.decrypt(
                "",
                ""
            ), StringFog.decrypt(
                "",
                ""
            ),
                accountInfo?.encryptMobile?.decrypt() ?: "",
                isSuccess,
                errMsg)
        }
    }
}
