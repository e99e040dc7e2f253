/*
 * Phone screen that shows the current number read-only with its country. Its confirm button,
 * labelled with the change-mobile string, opens another fragment with a KEY_FROM argument and
 * reports the choice. Going back is also reported through reportSelectPhone.
 */
package com.ixriza.sdk.user.ui.setting.accountinfo.phone

import android.os.Bundle
import com.ixriza.sdk.core.util.decrypt
import com.ixriza.sdk.resources.docs.R
import com.ixriza.sdk.user.base.StringFog

class PersonalInfoModifyPhoneCompleteBaseFragment :
    PersonalInfoModifyPhoneBaseFragment() {

    override fun contentLayout() = com.ixriza.sdk.user.base.R.layout.uc_account_info_modify_mobile_complete_view

    override fun onBack() {
        personalInfoViewModel.reportSelectPhone(StringFog.decrypt(
            "",
            ""
        ), StringFog.decrypt(
            "",
            ""
        ))
    }

    override fun initStubView() {
        llArea?.let { areaView ->
            areaView.setCanEditable(false)
            // The number is ixriZaPersonalInfo.encryptphone decrypted; when that field is null,
            // setMobile receives null.
            areaView.setMobile(ixriZaPersonalInfo?.encryptphone?.decrypt())
            val countryViewModel = getCountryViewModel()
            val personalInfo = ixriZaPersonalInfo
            areaView.setCountry(countryViewModel.getCountryByRegionCode(personalInfo?.regioncode))
        }
        // Unlike the bound screen, confirm here never calls setPhone; it only navigates and
        // reports.
        setConfirmClickEvent(R.string.sdk_uc_info_change_mobile) {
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
    }
}
