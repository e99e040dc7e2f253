/*
 * Runs the screen for entering a new phone number with a verification code. It wires up the mobile
 * and code inputs and keeps the confirm button enabled only while every field is filled. On
 * confirm it checks both fields and then submits through personalInfoViewModel.setPhone.
 * initStubView sets up the views and then calls initListener, which observes the mobile view model
 * for send-code results and picked countries. The from argument chooses which report values onBack
 * and onInfoUpdate pass to reportFillPhone, along with the current inputs and checkbox state.
 */
package com.ixriza.sdk.user.ui.setting.accountinfo.phone

import android.app.Activity
import android.view.View
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.IxriZaPersonalInfo
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.base.widget.EmailVerifyCodeView
import com.ixriza.sdk.user.ui.setting.constants.appendTextWatcher

internal class PersonalInfoModifyPhoneInitBaseFragment : PersonalInfoModifyPhoneBaseFragment() {

    /**
     * The delegate is chosen once, when this property initializer runs. If the fragment has no
     * view at that moment, the lookup goes through the fragment; otherwise it goes through the
     * existing root view. The code view below follows the same pattern.
     */
    private val mobileInput: AreaMobileInputView? by if (view == null) {
        FindViewLazy<AreaMobileInputView>(this, R.id.accountInfoPhoneAv)
    } else {
        FindViewLazy<AreaMobileInputView>(view!!, R.id.accountInfoPhoneAv)
    }

    private val modifyEv: EmailVerifyCodeView? by if (view == null) {
        FindViewLazy<EmailVerifyCodeView>(this, R.id.modifyEv)
    } else {
        FindViewLazy<EmailVerifyCodeView>(view!!, R.id.modifyEv)
    }
    /**
     * Set from the KEY_FROM argument in initStubView, and left empty if that argument is absent.
     * Its comparison picks the report value and the send-code page id.
     */
    private var from = ""

    /**
     * Reports an unfinished fill attempt with the current number, region code and verify code. Any
     * of these may be null if the views were never found.
     */
    override fun onBack() {
        val from = if (this.from == StringFog.decrypt("", "")) {
            StringFog.decrypt("", "")
        } else {
            StringFog.decrypt("", "")
        }
        personalInfoViewModel.reportFillPhone(
            from,
            StringFog.decrypt("", ""),
            modifyBindMobileCb?.isChecked() ?: false,
            mobileInput?.mobile,
            mobileInput?.country?.regionCode,
            modifyEv?.verifyCode,
        )
    }

    /**
     * Reports the result of a phone update, adding the success flag and error message to the same
     * input snapshot that onBack sends.
     */
    override fun onInfoUpdate(isSuccess: Boolean, ixriZaPersonalInfo: IxriZaPersonalInfo?, errMsg: String?) {
        val from = if (this.from == StringFog.decrypt("", "")) {
            StringFog.decrypt("", "")
        } else {
            StringFog.decrypt("", "")
        }

        personalInfoViewModel.reportFillPhone(
            from,
            StringFog.decrypt("", ""),
            modifyMobileCb?.isChecked() ?: false,
            mobileInput?.mobile,
            mobileInput?.country?.regionCode,
            modifyEv?.verifyCode,
            isSuccess,
            errMsg
        )
    }

    override fun contentLayout(): Int {
        return R.layout.uc_account_info_modify_mobile_nothing_view
    }

    override fun initStubView() {
        from = arguments?.getString(KEY_FROM) ?: ""
        // The button starts disabled. Only refreshSend can enable it, and that runs on text
        // changes in either input or on a country pick.
        modifyConfirmSb?.let {
            it.text = it.resources.getString(com.ixriza.sdk.resources.docs.R.string.sdk_confirm_button)
            it.isEnabled = false
        }

        mobileInput?.let {
            it.toggleExpand(false)
            it.editText?.hint = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_mobile_inputbox)
            it.editText?.appendTextWatcher {
                refreshSend()
            }
            // Preselects the country that matches the stored region code, so the user does not
            // have to open the picker.
            it.country = countryViewModel.getCountryByRegionCode(ixriZaPersonalInfo?.regioncode)
            it.setCountryClickListener {
                // The route depends on orientation. The chosen country returns through
                // pickerCountryLiveData, which initListener observes.
                val path = if (this.isLandscape()) {
                    StringFog.decrypt("", "")
                } else {
                    StringFog.decrypt("", "")
                }
                RouteUtil.open(requireActivity(), path)
            }
            it.setImeActionDoneAndRelatedButton(modifyConfirmSb)
        }
        modifyEv?.let { emailVerifyCodeView ->
            emailVerifyCodeView.editText?.let { editText ->
                editText.hint =
                    editText.resources.getString(com.ixriza.sdk.resources.docs.R.string.sdk_uc_mobileCode_inputbox)
                editText.appendTextWatcher {
                    refreshSend()
                }
            }
            emailVerifyCodeView.setSendVerifyAction {
                // The page id sent with the code request depends on the same from comparison that
                // the reports use.
                val pageId = StringFog.decrypt(
                    if (from == StringFog.decrypt("", "")) "" else "",
                    ""
                )
                // Passes the raw number, area code, region code and the country's regex to the
                // view model. The observer in initListener handles the result codes it emits.
                mobileViewModel.sendVerifyCodeForPassport(
                    requireActivity(),
                    mobileInput?.mobile,
                    mobileInput?.areaCode,
                    mobileInput?.country?.regionCode,
                    IxriZaCore.getGamePlayerName(),
                    mobileInput?.country?.regex,
                    pageId,
                )
            }
            // Auto-scrolling uses the parent of modifyLayoutFl as its scroll container and
            // modifyMobileCb as its reference view.
            modifyLayoutFl?.let { layout ->
                emailVerifyCodeView.setAutoScrollConfig(
                    layout.parent as View,
                    modifyMobileCb
                )
            }
        }
        // Runs last because the observers need viewLifecycleOwner, which exists only once the view
        // has been created.
        initListener()
    }

    private fun initListener() {
        mobileViewModel.mobileSendVerifyCodeLiveData.observe(viewLifecycleOwner) {
            // 2 starts the code countdown, 8 marks the entered number as invalid
            if (null != it && 2 == it) {
                modifyEv?.start()
            } else if (null != it && 8 == it) {
                mobileInput?.setTextRuleError(true)
            }
        }
        mobileViewModel.pickerCountryLiveData.observe(viewLifecycleOwner) { countryCodeResult ->
            countryCodeResult?.let {
                mobileInput?.country = it
                refreshSend()
            }
        }
        // The verify code is checked before the number, so only one error shows at a time. If
        // mobileInput is null, the click does nothing. The empty-string fallbacks only matter if a
        // field was cleared after refreshSend last ran.
        setConfirmClickEvent {
            mobileInput?.let { mobileInput ->
                if (emailViewModel.checkVerifyCodeRule(requireActivity() as Activity, modifyEv?.verifyCode)) {
                    if (mobileViewModel.checkMobileRule(
                            requireActivity(),
                            mobileInput.areaCode,
                            mobileInput.mobile,
                            mobileInput.country?.regionCode,
                            mobileInput.country?.regex,
                        )
                    ) {
                        personalInfoViewModel.setPhone(
                            requireActivity(),
                            mobileInput.mobile ?: "",
                            mobileInput.country?.regionCode ?: "",
                            mobileInput.areaCode ?: "",
                            modifyMobileCb?.isChecked() ?: false,
                            modifyEv?.verifyCode ?: "",
                        )
                    } else {
                        mobileInput.setTextRuleError()
                    }
                } else {
                    modifyEv?.setTextRuleError()
                }
            }
        }
    }

    private fun refreshSend() {
        // All four values must be non-empty. For example, a typed number with an empty verify code
        // leaves the button disabled. So does a number whose country has no region code, even
        // after a code is entered.
        modifyConfirmSb?.isEnabled =
            !mobileInput?.mobile.isNullOrEmpty() && !mobileInput?.areaCode.isNullOrEmpty() && !mobileInput?.country?.regionCode.isNullOrEmpty()
                && !modifyEv?.verifyCode.isNullOrEmpty()
    }
}
