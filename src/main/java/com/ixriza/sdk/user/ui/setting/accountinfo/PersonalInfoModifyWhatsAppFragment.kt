/*
 * Lets the user edit a WhatsApp number. The stored number is decrypted into a country-plus-mobile
 * input, checked on confirm, then sent to the view model with its region code and area code. The
 * confirm button is re-checked on every text change and every country pick. It stays disabled
 * while the number or country is missing, or while all three values match the stored ones. Back
 * navigation and update results are both reported through reportFillPerInfo.
 */
package com.ixriza.sdk.user.ui.setting.accountinfo

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.core.util.decrypt
import com.ixriza.sdk.resources.docs.R as DocsR
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.IxriZaPersonalInfo
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.ui.setting.constants.appendTextWatcher

class PersonalInfoModifyWhatsAppFragment : PersonalInfoModifyBaseFragment() {
    override fun contentLayout(): Int {
        return R.layout.uc_account_info_modify_wtatsapp_view
    }

    override fun initContentView() {
        setNavigationTitle(R.mipmap.whatsapp, R.string.sdk_uc_whatsapp)
        mobileInput?.apply {
            this.toggleExpand(false)
            getEditText()?.let {
                // The stored number is kept encrypted, so it is decrypted for display; with no
                // stored number the field starts empty.
                it.setText(ixriZaPersonalInfo?.encryptwhatsapp?.let { v -> decrypt(v) } ?: "")
                it.setHint(getStringById(this@PersonalInfoModifyWhatsAppFragment, DocsR.string.sdk_uc_mobile_inputbox))
                // The clear icon shows only while the field has focus and holds text, and hides
                // whenever focus leaves.
                it.setOnFocusChangeListener { _, hasFocus ->
                    if (hasFocus) {
                        ivClose?.visibility = if (TextUtils.isEmpty(it.text.toString())) View.GONE else View.VISIBLE
                    } else {
                        ivClose?.visibility = View.GONE
                    }
                }
                it.appendTextWatcher {
                    // Each edit runs the base class's input handling with the error tip view and a
                    // value of 20, then syncs the clear icon and the button state.
                    updateViewWhenInput(it, accountInfoErrTipTv, 20)
                    ivClose?.visibility = if (TextUtils.isEmpty(it.text.toString())) View.GONE else View.VISIBLE
                    refreshSendButton()
                }
            }
            // Preselects the country that matches the stored WhatsApp region code.
            setCountry(countryViewModel.getCountryByRegionCode(ixriZaPersonalInfo?.waregioncode))
            setCountryClickListener {
                // Opens a different route depending on whether the screen is in landscape.
                RouteUtil.open(requireActivity(), if (isLandscape()) StringFog.decrypt("", "") else StringFog.decrypt("", ""))
            }

            setImeActionDoneAndRelatedButton(modifyConfirmSb)
        }
        setConfirmClickEvent {
            mobileInput?.let {
                // Only a number that passes checkMobileRule for the chosen country is submitted,
                // with missing parts sent as empty strings; otherwise the input shows a rule
                // error.
                if (mobileViewModel.checkMobileRule(requireActivity(), it.getAreaCode(), it.getMobile(), it.getCountry()?.regionCode, it.getCountry()?.regex)) {
                    personalInfoViewModel.setWhatsApp(requireActivity(), it.getCountry()?.regionCode ?: "", it.getAreaCode() ?: "", it.getMobile() ?: "")
                } else {
                    it.setTextRuleError()
                }
            }
        }
        // A country picked on the route screen arrives here; a null value is ignored.
        mobileViewModel.pickerCountryLiveData.observe(viewLifecycleOwner) {
            it?.apply {
                mobileInput?.setCountry(it)
                refreshSendButton()
            }
        }
        // Sets the initial state so that an untouched prefilled number leaves the button disabled.
        refreshSendButton()
    }

    private fun refreshSendButton() {
        modifyConfirmSb?.apply {
            if (TextUtils.isEmpty(mobileInput?.getMobile()) || mobileInput?.getCountry() == null) {
                this.isEnabled = false
            } else {
                var enable = true
                // Example: stored region, number and area code all equal the input, so the button
                // is disabled; changing only the area code enables it.
                if (ixriZaPersonalInfo?.encryptwhatsapp?.let { decrypt(it) } == mobileInput?.getMobile()
                        && ixriZaPersonalInfo?.waregioncode == mobileInput?.getCountry()?.regionCode) {
                    if (ixriZaPersonalInfo?.waareacode == mobileInput?.getAreaCode()) {
                        enable = false
                    }
                }

                this.isEnabled = enable
            }
        }
    }

    override fun onBack() {
        personalInfoViewModel.reportFillPerInfo(StringFog.decrypt("", ""), StringFog.decrypt("", ""))
    }

    override fun onInfoUpdate(isSuccess: Boolean, ixriZaPersonalInfo: IxriZaPersonalInfo?, errMsg: String?) {
        // Reports the outcome with the entered number and the error message, or an empty string
        // when there is none.
        personalInfoViewModel.reportFillPerInfo(StringFog.decrypt("", ""), StringFog.decrypt("", ""), "", mobileInput?.getMobile() ?: "", isSuccess, errMsg ?: "")
    }

    // Looks the view up through the fragment, or through its view when one already exists.
    private fun <T : View?> findView(id: Int): Lazy<T> =
        if (view == null) FindViewLazy(this, id) else FindViewLazy(view!!, id)

    /**
     * Resolved lazily through findView, so it must not be read before the content layout is
     * inflated.
     */
    private val mobileInput: AreaMobileInputView? by findView(R.id.accountInfoPhoneAv)

    private val accountInfoErrTipTv: TextView? by findView(R.id.accountInfoErrTipTv)

    private val ivClose: ImageView? by findView(R.id.ivClose)
}
