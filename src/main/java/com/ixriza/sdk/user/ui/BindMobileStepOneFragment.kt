/*
 * Runs the first step of binding a mobile number: the user picks a country and types a number, the
 * number is checked against that country's rule, and a bind check then decides which screen comes
 * next. Three view models scoped to the activity carry the shared state. MobileViewModel delivers
 * the check result, the operation progress and the picked country. EmailViewModel receives
 * page-switch and scroll requests, and AnalyticsReportViewModel receives click and page reports.
 * setup wires the views and registers the observers. Both onward paths copy the area code, number,
 * region code and regex into a Bundle before opening another fragment.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ScrollerViewHelper
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.country.CountryManager
import com.ixriza.sdk.user.base.model.CountryMobileAreaCodeInfo
import com.ixriza.sdk.user.base.model.IdentifyIdBindCheckResult
import com.ixriza.sdk.user.base.model.ScrollerViewByOffset
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.openInput
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.base.widget.SendButton
import com.ixriza.sdk.user.viewmodels.AnalyticsReportViewModel
import com.ixriza.sdk.user.viewmodels.EmailViewModel
import com.ixriza.sdk.user.viewmodels.MobileViewModel

internal class BindMobileStepOneFragment : BaseFragment() {

    override fun layoutId() = R.layout.uc_bind_mobile_step_one_view

    /**
     * Each view model is owned by the activity, so every fragment that asks the same activity gets
     * the same instances and LiveData.
     */
    private val emailViewModel: EmailViewModel by viewModels({ requireActivity() })
    private val mobileViewModel: MobileViewModel by viewModels({ requireActivity() })
    private val reportViewModel: AnalyticsReportViewModel by viewModels({ requireActivity() })
    /**
     * Read once from the arguments on first access. A missing arguments Bundle counts as false.
     */
    private val isSecurityPwdUiFlow: Boolean by lazy {
        arguments?.getBoolean(StringFog.decrypt("", ""), false) ?: false
    }
    private val llArea by if (view == null) FindViewLazy<AreaMobileInputView>(this, R.id.llArea) else FindViewLazy<AreaMobileInputView>(view!!, R.id.llArea)
    private val btnNext by if (view == null) FindViewLazy<SendButton>(this, R.id.btnNext) else FindViewLazy<SendButton>(view!!, R.id.btnNext)
    private val btnEmail by if (view == null) FindViewLazy<View>(this, R.id.btnEmail) else FindViewLazy<View>(view!!, R.id.btnEmail)
    private val tvHint by if (view == null) FindViewLazy<TextView>(this, R.id.tvHint) else FindViewLazy<TextView>(view!!, R.id.tvHint)
    /**
     * The selected country, whose regionCode and regex feed both the rule check and the Bundles
     * sent onward. When it is null, those Bundle entries become empty strings.
     */
    private var country: CountryMobileAreaCodeInfo? = null
    private var isMobileInputFocused = false  // 验证手机是否有聚焦,触发了国家选择流程
    /**
     * Kept as a field so that one fixed observer instance is the one registered in setup.
     */
    private val mobileOperationObserver = Observer<Int> { result ->
        onMobileOperationResult(result)
    }
    /**
     * Decides whether the switch to email is shown. Missing arguments give false.
     */
    private val canChange: Boolean by lazy {
        arguments?.getBoolean(StringFog.decrypt("", ""), false) == true
    }

    override fun setup() {
        // In the security password flow the root gets the wider horizontal padding while keeping
        // its vertical padding, and the hint and button texts change.
        if (isSecurityPwdUiFlow) {
            val horizontalPadding = resources.getDimensionPixelSize(
                R.dimen.uc_security_pwd_bind_page_padding_horizontal,
            )
            mRootView?.setPadding(
                horizontalPadding,
                mRootView?.paddingTop ?: 0,
                horizontalPadding,
                mRootView?.paddingBottom ?: 0,
            )
            tvHint?.text = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_security_pwd_bind_mobile_hint)
            btnNext?.text = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_confirm_button)
        }
        llArea?.toggleExpand(false)
        llArea?.editText?.hint = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_mobile_inputbox)
        llArea?.setCountryClickListener {
            // Recorded before leaving for the picker, so focus can be restored when the picked
            // country comes back through pickerCountryLiveData.
            isMobileInputFocused = llArea?.editText?.isFocused == true
            // The picker route differs between landscape and portrait.
            val route = if (isLandscape()) StringFog.decrypt("", "") else StringFog.decrypt("", "")
            RouteUtil.open(requireActivity(), route)
        }
        llArea?.setImeActionDoneAndRelatedButton(btnNext)
        // The button starts disabled and is then linked to the number field through
        // addRelatedEditText.
        btnNext?.isEnabled = false
        btnNext?.addRelatedEditText(llArea?.editText)
        btnNext?.setOnClickListener {
            closeInput(this@BindMobileStepOneFragment)
            checkMobile()
        }
        btnEmail?.visibility = if (canChange) View.VISIBLE else View.GONE
        btnEmail?.setOnClickListener {
            // Value 1 asks the shared EmailViewModel to switch pages. postValue delivers it to
            // observers asynchronously on the main thread.
            emailViewModel.emailMobilePageChangeLiveData.postValue(1)
        }
        mobileViewModel.mobileCheckLiveData.observe(this) { result ->
            onMobileCheckResult(result!!)
        }
        mobileViewModel.mobileOperationResultLiveData.observe(this, mobileOperationObserver)
        // A null country keeps the current selection but still restores focus if it was recorded.
        // The restore waits for the picker transition time from resources and only runs if the
        // fragment still has an activity and the field is found.
        mobileViewModel.pickerCountryLiveData.observe(this) { country ->
            if (country != null) {
                this.country = country
                llArea?.setCountry(this.country)
            }
            if (isMobileInputFocused) {
                val seriesTransitDelayTime = resources.getInteger(R.integer.uc_country_picker_transitAnimTime).toLong()
                postDelayed(seriesTransitDelayTime, {
                    if (activity != null && llArea != null) {
                        requestFocus()
                        delayComputeScrollY()
                    }
                })
            }
        }

        // The default country is applied after the observers are registered. A country picked
        // later replaces it.
        country = CountryManager.getInstance().defaultCountry
        llArea?.setCountry(country)
        mRootView?.let {
            // The root view's grandparent is passed as the container for auto scrolling, together
            // with btnEmail.
            llArea?.setAutoScrollConfig(it.parent.parent as View, btnEmail)
        }
    }

    override fun onAnimationEnd(animation: Animation?) {
        // In landscape, no focus is requested after the enter animation.
        if (isLandscape()) {
            return
        }
        requestFocus()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            if (isLandscape()) {
                return
            }
            requestFocus()
            delayComputeScrollY()
        }
    }

    override fun onDestroyView() {
        // A page report is sent only when the view is destroyed while the fragment is visible.
        if (!isHidden) {
            reportViewModel.reportPagePV(
                false,
                StringFog.decrypt("", ""),
            )
        }
        super.onDestroyView()
    }

    internal fun delayComputeScrollY() {
        // Does nothing unless the number field holds focus. After 100 ms it computes the offset
        // from the root view and btnEmail with the keyboard open. A zero offset is skipped while
        // the keyboard is visible; otherwise it is posted to scrollerViewLiveData, so a zero with
        // the keyboard closed resets the scroll.
        if (llArea?.editText != activity?.currentFocus) {
            return
        }
        postDelayed(100L, {
            val scrollY = ScrollerViewHelper.computeOpenedKeyboardScrollY(requireActivity(), mRootView, btnEmail) ?: 0
            if (scrollY == 0 && keyboardVisible) {
                return@postDelayed
            }
            emailViewModel.scrollerViewLiveData.value = ScrollerViewByOffset(0, scrollY)
        })
    }

    /**
     * 校验手机号格式，通过后检查绑定状态
     */
    private fun checkMobile() {
        // The click is reported before any validation, so it is counted even for rejected input.
        reportViewModel.reportPageBtnClick(
            StringFog.decrypt("", ""),
            StringFog.decrypt("", ""),
        )
        mobileViewModel.run {
            val model = llArea
            val areaCode = model?.areaCode
            val mobile = model?.mobile
            // The local format rule runs first. Only a passing number goes to checkMobileForBind,
            // whose result arrives later through mobileCheckLiveData and onMobileCheckResult; a
            // failing one marks the field with an error.
            if (checkMobileRule(requireActivity(), areaCode, mobile, country?.regionCode, country?.regex)) {
                checkMobileForBind(
                    requireActivity(),
                    areaCode,
                    mobile,
                    country?.regionCode,
                    country?.regex,
                    StringFog.decrypt("", "")
                )
            } else {
                llArea?.setTextRuleError()
            }
        }
    }

    private fun onMobileCheckResult(mobileCheckResult: IdentifyIdBindCheckResult) {
        // When a passport exists and the account is missing, has a null isGuest, or is a guest, a
        // number already registered in this project only shows a toast; otherwise it binds without
        // a password. A logged-in non-guest sees the number-in-use toast instead. Without a
        // passport, bindflag chooses binding without a password, and otherwise step two opens.
        if (mobileCheckResult.passportcreated) {
            if (AccountManager.getInstance().loginedAccount?.isGuest != false) {
                if (mobileCheckResult.projectExisted) {
                    // 已在当前游戏注册过（直接提示即可）
                    ToastUtil.showToast(
                        activity,
                        getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_hint_reg_mobile_registered),
                        Toast.LENGTH_LONG,
                    )
                } else {
                    // 未在当前游戏注册过
                    bindMobileNoPwd()
                }
            } else {
                // 为已登录用户, 该手机号码已被使用，请更换手机号码
                ToastUtil.showToast(
                    activity,
                    getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_mobile_has_been_used_message),
                    Toast.LENGTH_LONG,
                )
            }
            return
        }
        if (mobileCheckResult.bindflag) {
            bindMobileNoPwd()
        } else {
            openBindStepTwo(mobileCheckResult)
        }
    }

    /**
     * 1 开始操作，3 或 4 结束操作
     */
    private fun onMobileOperationResult(mobileOperationResult: Int) {
        // Any value other than 1, 3 or 4 is ignored, leaving both buttons as they are.
        when (mobileOperationResult) {
            1 -> {
                btnEmail?.isEnabled = false
                btnNext?.start()
            }
            3, 4 -> {
                btnEmail?.isEnabled = true
                btnNext?.stop()
            }
        }
    }

    /**
     * Builds the same Bundle as openBindStepTwo, except that the boolean flag is false here
     * instead of true.
     */
    private fun bindMobileNoPwd() {
        closeInput(this@BindMobileStepOneFragment)
        val bundle = Bundle()
        bundle.putString(StringFog.decrypt("", ""), llArea?.areaCode)
        bundle.putString(StringFog.decrypt("", ""), llArea?.mobile)
        bundle.putString(StringFog.decrypt("", ""), country?.regionCode ?: "")
        bundle.putString(StringFog.decrypt("", ""), country?.regex ?: "")
        bundle.putBoolean(StringFog.decrypt("", ""), false)
        appendSecurityPwdFlowArguments(bundle)
        openFragment(StringFog.decrypt("", ""), bundle)
    }

    private fun openBindStepTwo(mobileCheckResult: IdentifyIdBindCheckResult) {
        closeInput(this@BindMobileStepOneFragment)
        val bundle = Bundle()
        bundle.putString(StringFog.decrypt("", ""), llArea?.areaCode)
        bundle.putString(StringFog.decrypt("", ""), llArea?.mobile)
        bundle.putString(StringFog.decrypt("", ""), country?.regionCode ?: "")
        bundle.putString(StringFog.decrypt("", ""), country?.regex ?: "")
        bundle.putBoolean(StringFog.decrypt("", ""), true)
        appendSecurityPwdFlowArguments(bundle)
        openFragment(StringFog.decrypt("", ""), bundle)
    }

    /**
     * Adds two true flags only in the security password flow. Otherwise the Bundle is left
     * unchanged.
     */
    private fun appendSecurityPwdFlowArguments(bundle: Bundle) {
        if (!isSecurityPwdUiFlow) {
            return
        }
        bundle.putBoolean(StringFog.decrypt("", ""), true)
        bundle.putBoolean(StringFog.decrypt("", ""), true)
    }

    private fun requestFocus() {
        // An empty number field gets focus and the keyboard is opened. A filled field instead
        // closes the keyboard.
        if (TextUtils.isEmpty(llArea?.mobile)) {
            llArea?.editText?.requestFocus()
            openInput(this@BindMobileStepOneFragment, llArea?.editText)
        } else {
            closeInput(this@BindMobileStepOneFragment)
        }
    }

}
