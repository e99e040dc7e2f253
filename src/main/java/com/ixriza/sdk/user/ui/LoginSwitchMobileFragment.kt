/*
 * Hosts the mobile-number login flow: it shows a shared area-code and mobile input above a
 * sub-container and swaps a child page into that container. Fragment arguments decide the first
 * page, the prefilled number or stored user, and flags that are passed on to each child page. Page
 * switches, country-picker results and autofill-dialog toggles all arrive through an
 * activity-scoped MobileViewModel. Each switch rebuilds the child's arguments and then posts the
 * page number back to the ViewModel.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.animation.Animation
import android.view.inputmethod.EditorInfo
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.resources.docs.R as DocsR
import com.ixriza.sdk.user.base.LoginTypeMananger
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.country.CountryManager
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.model.LoginSwitchPageChangeOptions
import com.ixriza.sdk.user.base.model.PassportAccountCheckResult
import com.ixriza.sdk.user.base.model.SaveAutofillDialogToggle
import com.ixriza.sdk.user.base.util.cancelSaveAutofillDialog
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.openInput
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.util.showSaveAutofillDialog
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.base.widget.EmailPasswordView
import com.ixriza.sdk.user.viewmodels.MobileViewModel

internal open class LoginSwitchMobileFragment : BaseFragment() {

    /**
     * Scoped to the activity, so child pages and the country picker in the same activity share
     * this instance and its LiveData.
     */
    private val mobileViewModel by viewModels<MobileViewModel>(ownerProducer = { requireActivity() })

    private val llArea: AreaMobileInputView? by (if (view == null) FindViewLazy<AreaMobileInputView>(this, R.id.llArea) else FindViewLazy<AreaMobileInputView>(view!!, R.id.llArea))
    private val etAutofillPassword: EmailPasswordView? by (if (view == null) FindViewLazy<EmailPasswordView>(this, R.id.etAutofillPassword) else FindViewLazy<EmailPasswordView>(view!!, R.id.etAutofillPassword))

    /**
     * Defaults to false both when the argument is missing and when there are no arguments at all.
     */
    private val canChange: Boolean by lazy {
        arguments?.getBoolean(StringFog.decrypt("", ""), false) ?: false
    }

    /**
     * Page to open first; falls back to 6 when the argument is absent, the same page a country
     * change resets to.
     */
    private val firstFragment: Int by lazy {
        arguments?.getInt(StringFog.decrypt("", ""), 6) ?: 6
    }

    private val inputMobile: String by lazy {
        arguments?.getString(StringFog.decrypt("", "")) ?: ""
    }

    private val regionCode: String by lazy {
        arguments?.getString(StringFog.decrypt("", "")) ?: ""
    }

    private val selectedUserId: String by lazy {
        arguments?.getString(StringFog.decrypt("", "")) ?: ""
    }

    private val needVerify: Boolean by lazy {
        arguments?.getBoolean(StringFog.decrypt("", "")) ?: false
    }

    protected val isLaunchLogin: Boolean by lazy {
        arguments?.getBoolean(StringFog.decrypt("", ""), false) ?: false
    }

    private val autofillPassword: String by lazy {
        arguments?.getString(StringFog.decrypt("", "")) ?: ""
    }

    /**
     * Tracks the child page last placed in the sub-container, so calls such as delayComputeScrollY
     * can be forwarded to it.
     */
    private var currFragment: Fragment? = null

    private var country: CountryMobileAreaCodeInfo? = null

    /**
     * Set only when this fragment opens the picker, so picker results triggered elsewhere are
     * ignored here.
     */
    private var hasShowCountryPicker = false

    /**
     * Captured just before the picker opens, so focus can be restored after it closes.
     */
    private var isMobileInputFocused = false

    protected val hasPassportIntegrated: Boolean = LoginTypeMananger.hasPassportIntegrated()

    override fun layoutId() = R.layout.uc_login_switch_mobile

    override fun setup() {
        // Child pages request page switches through this LiveData; a null value throws at the !!
        // operator.
        mobileViewModel.loginSwitchMobilePageChangeLiveData.observe(this) {
            changePage(it!!)
        }

        mobileViewModel.pickerCountryLiveData.observe(this) {
            // Consumes the flag once, so a later re-delivery of the same LiveData value does
            // nothing.
            if (!hasShowCountryPicker) {
                return@observe
            }
            hasShowCountryPicker = false
            it?.let {
                // Choosing a different region than the one shown sends the flow back to page 6;
                // picking the same region only refreshes the display.
                if (it.regionCode != llArea?.country?.regionCode) {
                    //重置页面
                    mobileViewModel.loginSwitchMobilePageChangeLiveData.value = LoginSwitchPageChangeOptions(6)
                }
                country = it
                llArea?.setCountry(country)
            }
            //此处要处理下 保证mobile的hint刷新文本之后   EditText保持焦点状态
            if (isMobileInputFocused) {

                // Waits for the picker's transition time before refocusing, so the refreshed hint
                // is in place and the focus is not lost.
                postDelayed(resources.getInteger(R.integer.uc_country_picker_transitAnimTime).toLong(), {
                    requestFocus()
                })
            }
        }

        mobileViewModel.saveAutofillDialogToggleLiveData.observe(this, autofillDialogToggleObserver)
        llArea?.apply {
            editText?.hint = getStringById(DocsR.string.sdk_uc_mobile_next_inputbox)
            toggleExpand(true)

            setCountryClickListener {
                isMobileInputFocused = editText?.isFocused ?: false
                val path = if (isLandscape()) StringFog.decrypt("", "") else StringFog.decrypt("", "")

                RouteUtil.open(requireActivity(), path)
                hasShowCountryPicker = true
            }
        }
        // A stored user replaces the country display with an empty area code and no icon;
        // otherwise the country comes from the region argument or the default, and currentUser
        // stays null.
        val currentUser = if (selectedUserId.isNotEmpty()) {
            val userInfo = llArea?.findUserInfoById(selectedUserId)
            llArea?.setAreaCode("")
            llArea?.setAreaIcon(null)
            llArea?.setMobile(userInfo?.mobile)
            userInfo
        } else {
            if (inputMobile.isNotEmpty()) {
                country = CountryManager.getInstance().getCountryByRegionCode(regionCode)
                llArea?.setCountry(country)
                llArea?.setMobile(inputMobile)
            } else {
                country = CountryManager.getInstance().getDefaultCountry()
                llArea?.setCountry(country)
            }
            null
        }
        // Carries the needVerify argument into the first page through isValidFlag.
        val result = PassportAccountCheckResult().apply {
            isValidFlag = needVerify
        }
        changePage(LoginSwitchPageChangeOptions(firstFragment, result, currentUser,
            password = autofillPassword))
    }

    internal val mobileInputView: AreaMobileInputView?
        @JvmName("mobileInputViewValue") get() = llArea

    internal val passwordInputView: EmailPasswordView?
        @JvmName("passwordInputViewValue") get() = etAutofillPassword

    internal fun getMobileInputView(): AreaMobileInputView? {
        return llArea
    }

    internal fun getPasswordInputView(): EmailPasswordView? {
        return etAutofillPassword
    }

    /**
     * Does nothing when the current child is absent or is not a BaseLoginSwitchFragment.
     */
    internal fun delayComputeScrollY() {
        if (currFragment is BaseLoginSwitchFragment) {
            (currFragment as BaseLoginSwitchFragment).delayComputeScrollY()
        }
    }

    /**
     * Builds a fresh argument bundle each time, so a child only sees the user and password carried
     * by this option.
     */
    private fun changePage(option: LoginSwitchPageChangeOptions) {
        val page = option.page
        val checkResult = option.checkResult
        val selectedUser = option.selectedUser

        if (option.clearMobile) {
            llArea?.setMobile("")
        }

        val bundle = Bundle().apply {
            putBoolean(StringFog.decrypt("", ""), canChange)
            putBoolean(StringFog.decrypt("", ""), isLaunchLogin)
        }
        selectedUser?.let {
            bundle.putString(StringFog.decrypt("", ""), it.userid)
        }

        checkResult?.let { result ->
            result.isValidFlag.let { bundle.putBoolean(StringFog.decrypt("", ""), it) }
        }
        // An empty password is left out, so the child sees the key as absent rather than empty.
        option.password?.let {
            if (it.isNotEmpty()) {
                bundle.putString(StringFog.decrypt("", ""), it)
            }
        }
        // Resets the shared input and sets the no-extract IME flag before every page swap.
        llArea?.reSet()
        llArea?.editText?.imeOptions = EditorInfo.IME_FLAG_NO_EXTRACT_UI

        when (page) {
            6 -> {
                currFragment = RouteUtil.replaceSubFragment(this,
                    StringFog.decrypt("", ""), R.id.subContainer, bundle)
                // Only page 6 ensures a country is shown, falling back to the default; pages 7 and
                // 8 keep whatever country is displayed.
                if (country == null) {
                    country = CountryManager.getInstance().getDefaultCountry()
                }
                llArea?.setCountry(country)
            }
            7 -> {
                currFragment = RouteUtil.replaceSubFragment(this,
                    StringFog.decrypt("", ""), R.id.subContainer, bundle)
            }
            8 -> {
                currFragment = RouteUtil.replaceSubFragment(this,
                    StringFog.decrypt("", ""), R.id.subContainer, bundle)
            }
        }
        // Posted even when the page number matches no branch, in which case the child page stays
        // as it was.
        mobileViewModel.commonHintLiveData.postValue(page)
    }

    //此处要处理下 保证mobile的hint刷新文本之后   EditText保持焦点状态
    private fun requestFocus() {
        // Focus and the keyboard are forced only when the mobile field is empty; a filled field is
        // left alone.
        if (TextUtils.isEmpty(llArea?.mobile)) {
            llArea?.editText?.requestFocus()
            openInput(this, llArea?.editText)
        }
    }

    override fun onAnimationEnd(animation: Animation?) {
    }

    /**
     * Initialized with the fragment object, so it already exists when setup registers it; isCommit
     * shows the save-autofill dialog, and any other value cancels it.
     */
    private val autofillDialogToggleObserver = Observer<SaveAutofillDialogToggle> {
        if (it.isCommit) {
            showSaveAutofillDialog(this)
        } else {
            cancelSaveAutofillDialog(this)
        }
    }
}
