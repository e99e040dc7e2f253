/*
 * Hosts a login or account-switch screen that either embeds an email or mobile sub-page in a
 * container or, when passport login is not integrated, shows only a list of third-party login
 * buttons with a privacy terms view. Arguments are read lazily; setup picks the layout, sets the
 * title and back button, then observes page-change, hint and account-deleted live data from the
 * email and mobile view models. Those events route into changePage, returnToAccountInputPage,
 * scrollInnerView and updateHint, which swap the child fragment, carry typed input between pages
 * and keep grandchildPage current. grandchildPage (-1 unset, 3 email input, 6 mobile input, other
 * inner pages otherwise) then drives back button visibility, back handling and animation
 * forwarding.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.user.base.LoginTypeMananger
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ScrollerViewHelper
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.keyboardmonitor.KeyboardMonitor
import com.ixriza.sdk.user.base.model.LoginSwitchPageChangeOptions
import com.ixriza.sdk.user.base.model.LoginTypeInfo
import com.ixriza.sdk.user.base.model.ScrollerViewByOffset
import com.ixriza.sdk.user.base.util.FragmentAnimationUtil
import com.ixriza.sdk.user.base.util.ThrottlerFastClicksHelper
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.cancelSaveAutofillDialog
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.hideNavigation
import com.ixriza.sdk.user.base.util.isNetworkConnected
import com.ixriza.sdk.user.base.util.getDefaultImportantForAutofill
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.setImportantForAutofillNo
import com.ixriza.sdk.user.base.widget.PrivacyAgreementAcceptView
import com.ixriza.sdk.user.base.widget.UCGridItemDecoration
import com.ixriza.sdk.user.ui.adapter.ThirdPartyAdapter
import com.ixriza.sdk.user.viewmodels.PrivacyAgreementViewModel

/**
 * Open, so subclasses may override its hooks; it overrides layoutId, setup, back handling,
 * autofill and keyboard callbacks from BaseUCFragment.
 */
open class LoginSwitchFragment : BaseUCFragment() {

    /**
     * The delegate is chosen once at construction, before the fragment has a view, so the
     * fragment-based FindViewLazy is the one used for each of these lookups.
     */
    private val thirdLoginPrivacyTerms: PrivacyAgreementAcceptView? by (if (view == null) {
        FindViewLazy<PrivacyAgreementAcceptView>(this, R.id.thirdLoginPrivacyTerms)
    } else {
        FindViewLazy<PrivacyAgreementAcceptView>(view!!, R.id.thirdLoginPrivacyTerms)
    })
    private val tvContentTitle: TextView by (if (view == null) {
        FindViewLazy<TextView>(this, R.id.tvContentTitle)
    } else {
        FindViewLazy<TextView>(view!!, R.id.tvContentTitle)
    })
    private val flContainer: View? by (if (view == null) {
        FindViewLazy<View>(this, R.id.flContainer)
    } else {
        FindViewLazy<View>(view!!, R.id.flContainer)
    })
    private val llThirdLogin: View? by (if (view == null) {
        FindViewLazy<View>(this, R.id.llThirdLogin)
    } else {
        FindViewLazy<View>(view!!, R.id.llThirdLogin)
    })
    private val svSwitch: View? by (if (view == null) {
        FindViewLazy<View>(this, R.id.svSwitch)
    } else {
        FindViewLazy<View>(view!!, R.id.svSwitch)
    })
    private val tvCommonHint: TextView? by (if (view == null) {
        FindViewLazy<TextView>(this, R.id.tvCommonHint)
    } else {
        FindViewLazy<TextView>(view!!, R.id.tvCommonHint)
    })
    private val rvThirdNoEmail: RecyclerView? by (if (view == null) {
        FindViewLazy<RecyclerView>(this, R.id.rvThirdNoEmail)
    } else {
        FindViewLazy<RecyclerView>(view!!, R.id.rvThirdNoEmail)
    })
    /**
     * Internal rather than private so code in the same module can reach it; here resetDimension
     * adds horizontal padding to it.
     */
    internal val llSwitchAccountArea: View? by (if (view == null) {
        FindViewLazy<View>(this, R.id.llSwitchAccountArea)
    } else {
        FindViewLazy<View>(view!!, R.id.llSwitchAccountArea)
    })

    /**
     * After changePage at most one of these holds a child: opening one sub-page sets the other
     * reference to null.
     */
    private var emailFragment: Fragment? = null
    private var mobileFragment: Fragment? = null

    /**
     * Input taken from the outgoing child in changePage and put into the bundle of the next page
     * change in initFragments, so text typed on one page is offered again when switching back.
     */
    private var previousInputEmail: String? = null
    private var previousInputMobile: String? = null
    private var previousSelectedRegionCode: String? = null

    /**
     * Snapshot of the integrated third parties taken at construction; nulls are kept here and
     * filtered out only when the adapter is built.
     */
    private var integratedLoginTypes: MutableList<LoginTypeInfo?> = LoginTypeMananger.integratedThirdParties.toMutableList()
    /**
     * Decides the layout in setup: true embeds the email and mobile pages, false shows only the
     * third-party list and reports page views on enter and leave.
     */
    private val hasPassportIntegrated = LoginTypeMananger.hasPassportIntegrated()

    /**
     * Passed to each child page; true only when both email and mobile login are integrated.
     */
    private val canChange by lazy {
        LoginTypeMananger.hasEmailIntegrated() && LoginTypeMananger.hasMobileIntegrated()
    }
    /**
     * Uses the argument when its key is present (getInt falls back to 1), otherwise 2 (mobile) if
     * email is not integrated, else 1 (email). Example: no argument and only mobile integrated
     * gives 2, so initFragments sets grandchildPage to 6.
     */
    private val firstFragment by lazy {
        if (arguments?.containsKey(StringFog.decrypt("", "")) == true) {
            arguments?.getInt(StringFog.decrypt("", ""), 1) ?: 1
        } else {
            if (!LoginTypeMananger.hasEmailIntegrated()) {
                2
            } else {
                1
            }
        }
    }
    /**
     * These argument values are forwarded unchanged into the first child's bundle; a missing value
     * becomes an empty string or false.
     */
    private val inputEmail: String by lazy {
        arguments?.getString(StringFog.decrypt("", "")) ?: ""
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
    private val fragmentSource: String by lazy {
        arguments?.getString(StringFog.decrypt("", "")) ?: ""
    }
    private val autofillPassword: String by lazy {
        arguments?.getString(StringFog.decrypt("", "")) ?: ""
    }

    /**
     * Checks run in order: network, click report, privacy acceptance, fast-click throttle, then
     * login, so a click is reported even when the terms are not accepted or the click is
     * throttled.
     */
    private val itemClickListener = object : ItemClickListener<LoginTypeInfo> {
        override fun onItemClicked(position: Int, item: LoginTypeInfo) {
            if (!isNetworkConnected()) {
                return
            }
            // 上报点击事件
            thirdPartyViewModel.reportPageBtnClickForPlatform(item.platform, StringFog.decrypt("", ""))
            if (thirdLoginPrivacyTerms?.isAcceptPrivacyTerms() == false) return
            // 防止快速点击
            if (!ThrottlerFastClicksHelper.isEffectiveClick(StringFog.decrypt("", ""))) {
                return
            }
            thirdPartyViewModel.loginWithThird(requireActivity(), item.platform, StringFog.decrypt("", ""))
        }
    }

    /**
     * Scoped to the activity, so privacy acceptance state is shared with other fragments of the
     * same activity.
     */
    private val privacyAgreementViewModel: PrivacyAgreementViewModel by viewModels(ownerProducer = {
        requireActivity()
    })

    /**
     * Records which child page is shown; returnToAccountInputPage and keyboardVisibleChanged
     * compare it with page keys to pick the email or mobile child.
     */
    private var childFragmentTag: String = StringFog.decrypt("", "")
    /**
     * -1 means no inner page is known yet; 3 and 6 are the email and mobile account input pages.
     */
    private var grandchildPage: Int = -1

    override fun layoutId(): Int = R.layout.uc_login_switch_fragment

    /**
     * Bundle.getInt returns 0 for an absent key, so grandchildPage stays -1 only when there are no
     * arguments at all.
     */
    override fun setup() {
        // 获取三级页
        grandchildPage = arguments?.getInt(StringFog.decrypt("", "")) ?: -1

        hideTitle()

        // 设置标题
        if (StringFog.decrypt("", "") == fragmentSource) {
            tvContentTitle.text = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_account_login_title)
            KeyboardMonitor.injectMonitor(requireActivity())
        } else {
            tvContentTitle.text = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_switch_account_for_email_title)
        }

        // On inner pages other than -1, 3 and 6 (for example 4 or 7) back returns to the account
        // input page instead of closing; on those three it closes the fragment after clearing the
        // scroll target.
        llBack?.setOnClickListener {
            if (grandchildPage != -1 && grandchildPage != 3 && grandchildPage != 6) {
                returnToAccountInputPage()
                return@setOnClickListener
            }
            scrollerViewHelper.scrollView = null
            cancelSaveAutofillDialog()
            finish()
        }

        if (hasPassportIntegrated) {
            flContainer?.visibility = View.VISIBLE
            llThirdLogin?.visibility = View.GONE
            initFragments()
        } else {
            flContainer?.visibility = View.GONE
            llThirdLogin?.visibility = View.VISIBLE

            // 只集成了第三方登录的情况
            (svSwitch?.layoutParams as? LinearLayout.LayoutParams)?.apply {
                weight = 0f
                height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            initThirdParties()
            thirdLoginPrivacyTerms?.visibility =
                if (privacyAgreementViewModel.isPrivacyTermsLayoutVisible()) View.VISIBLE else View.GONE
            thirdLoginPrivacyTerms?.setViewModel(privacyAgreementViewModel)

            // The bottom margin is applied only while the privacy terms view is visible.
            if (!hasPassportIntegrated && thirdLoginPrivacyTerms?.visibility == View.VISIBLE) {
                ((thirdLoginPrivacyTerms?.layoutParams) as? LinearLayout.LayoutParams)?.bottomMargin = resources.getDimension(R.dimen.ucprivacy_terms_entry_bottom_margin).toInt()
            }

            // 埋点-跨入发登页
            reportViewModel.reportPagePV(true, StringFog.decrypt("", ""))
        }

        // Called once for the initial grandchildPage, then again whenever either view model
        // reports an inner page change.
        setBackView()
        emailViewModel.loginSwitchEmailPageChangeLiveData.observe(this) {
            this.grandchildPage = it.page
            setBackView()
        }
        mobileViewModel.loginSwitchMobilePageChangeLiveData.observe(this) {
            this.grandchildPage = it.page
            setBackView()
        }
        // Both account-deleted events return to the input page; the mobile one also clears the
        // number when its payload contains the key.
        emailViewModel.accountDeletedLiveData.observe(this) {
            this.returnToAccountInputPage()
        }

        mobileViewModel.accountDeletedLiveData.observe(this) {
            this.returnToAccountInputPage(it?.contains(StringFog.decrypt("", "")) == true)
        }

        // Hints posted by either child override the one set by changePage.
        emailViewModel.commonHintLiveData.observe(this) {
            updateHint(it)
        }
        mobileViewModel.commonHintLiveData.observe(this) {
            updateHint(it)
        }
    }

    /**
     * Picks email or mobile by childFragmentTag and posts page 3 or 6 to the matching live data,
     * so the child moves to its input page and the observer in setup also receives the page. The
     * keyboard is closed unless the input field already has focus, so a user typing there keeps
     * the keyboard.
     */
    private fun returnToAccountInputPage(clearMobile: Boolean = false) {
        if (StringFog.decrypt("", "") == childFragmentTag) {
            // 跳转到输入账号界面
            emailViewModel.loginSwitchEmailPageChangeLiveData.value = LoginSwitchPageChangeOptions(3)
            grandchildPage = 3
            if (!(((emailFragment as? LoginSwitchEmailFragment)?.emailInputView?.editText?.isFocused == true))) {
                closeInput()
            }
        } else {
            // 跳转到输入手机号界面
            mobileViewModel.loginSwitchMobilePageChangeLiveData.value = LoginSwitchPageChangeOptions(
                6,
                clearMobile = clearMobile
            )
            grandchildPage = 6
            if (!(((mobileFragment as? LoginSwitchMobileFragment)?.mobileInputView?.editText?.isFocused == true))) {
                closeInput()
            }
        }
        setBackView()
    }

    /**
     * Saves the activity's current autofill setting before excluding all descendants;
     * resetActivityImportantForAutofill restores that saved value, so this must run first.
     */
    override fun disableActivityImportantForAutofill() {
        activityImportantForAutofill = activity?.getDefaultImportantForAutofill()
        activity?.setImportantForAutofillNo(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS)
    }

    override fun resetActivityImportantForAutofill() {
        activity?.setImportantForAutofillNo(activityImportantForAutofill)
    }

    /**
     * A visible back button means the base class handles the press; otherwise portrait or this
     * source only logs, and landscape closes the parent UserCenterFragment.
     */
    override fun handleBackPressed() {
        if (llBack?.visibility == View.VISIBLE) {
            // 如果返回键显示，则消费返回键事件
            super.handleBackPressed()
            return
        }
        if (!isLandscape() || StringFog.decrypt("", "") == fragmentSource) {
            // 竖屏或特定来源时只记录日志
            LogUtil.d(StringFog.decrypt("", ""))
            return
        }
        // 返回键隐藏时，关闭父级UserCenterFragment
        (parentFragment as? UserCenterFragment)?.finish()
    }

    /**
     * Applies only in landscape with the matching source; other cases keep the layout padding.
     */
    override fun resetDimension() {
        if (!isLandscape() || !TextUtils.equals(fragmentSource, StringFog.decrypt("", ""))) {
            return
        }
        val hPadding = resources.getDimension(R.dimen.uc_login_expire_content_area_lr_margin).toInt()
        llSwitchAccountArea?.setPadding(hPadding, 0, hPadding, 0)
    }

    /**
     * Observers are registered before the first changePage, so later page changes get a bundle
     * with the other page's previous input: email pages receive the previous mobile number and
     * region, mobile pages the previous email.
     */
    private fun initFragments() {
        emailViewModel.loginSwitchPageChangeLiveData.observe(this) {
            val bundle = Bundle()
            bundle.putString(StringFog.decrypt("", ""), previousInputMobile)
            bundle.putString(StringFog.decrypt("", ""), previousSelectedRegionCode)
            changePage(it, bundle)
        }
        mobileViewModel.loginSwitchPageChangeLiveData.observe(this) {
            val bundle = Bundle()
            bundle.putString(StringFog.decrypt("", ""), previousInputEmail)
            changePage(it, bundle)
        }
        emailViewModel.scrollerViewLiveData.observe(this) {
            scrollInnerView(it)
        }

        mobileViewModel.scrollerViewLiveData.observe(this) {
            scrollInnerView(it)
        }

        // Example: firstFragment 1 with grandchildPage -1 sets 3, so the email child starts on its
        // account input page; an inner page read from the arguments is kept as it is.
        val bundle = Bundle().apply {
            if (firstFragment == 1) {
                if (grandchildPage == -1) {
                    grandchildPage = 3
                }
            } else if (firstFragment == 2) {
                if (grandchildPage == -1) {
                    grandchildPage = 6
                }
            }
            putString(StringFog.decrypt("", ""), inputEmail)
            putString(StringFog.decrypt("", ""), inputMobile)
            putString(StringFog.decrypt("", ""), regionCode)
            putString(StringFog.decrypt("", ""), selectedUserId)
            putString(StringFog.decrypt("", ""), autofillPassword)
            putBoolean(StringFog.decrypt("", ""), needVerify)
            putInt(StringFog.decrypt("", ""), grandchildPage)
        }
        changePage(LoginSwitchPageChangeOptions(firstFragment), bundle)
    }

    /**
     * Landscape with the matching source uses a vertical transition, other landscape cases get no
     * animation, and portrait uses the default.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        val animation = if (isLandscape()) {
            if (StringFog.decrypt("", "") != fragmentSource) {
                null
            } else {
                FragmentAnimationUtil.createVerticalTransitAnimation(requireActivity(), tag, transit, enter, nextAnim)
            }
        } else {
            super.onCreateAnimation(transit, enter, nextAnim)
        }
        return animation
    }

    /**
     * Forwarded to the current child only while it is on its account input page (3 or 6).
     */
    override fun onAnimationEnd(animation: Animation?) {
        when (grandchildPage) {
            3 -> {
                (emailFragment as? BaseFragment)?.onAnimationEnd(animation)
            }
            6 -> {
                (mobileFragment as? BaseFragment)?.onAnimationEnd(animation)
            }
        }
    }

    /**
     * Does nothing until the root view exists. When the keyboard shows, the current child
     * recomputes its scroll offset after a delay; when it hides, navigation is hidden and edit
     * text focus is cleared.
     */
    override fun keyboardVisibleChanged(isVisible: Boolean) {
        if (mRootView == null) {
            return
        }
        if (isVisible) {
            if (StringFog.decrypt("", "") == childFragmentTag) {
                (emailFragment as? LoginSwitchEmailFragment)?.delayComputeScrollY()
            } else if (StringFog.decrypt("", "") == childFragmentTag) {
                (mobileFragment as? LoginSwitchMobileFragment)?.delayComputeScrollY()
            }
        } else {
            hideNavigation()
            clearEditTextFocus()
        }
        handleBackView()
    }

    /**
     * Closes the keyboard first, then replaces the container child: pages 1, 4, 5 open the email
     * page and 2, 7, 8 the mobile page; any other number only updates the hint. A null bundle
     * skips the extra flags.
     */
    private fun changePage(option: LoginSwitchPageChangeOptions, bundle: Bundle?) {
        closeInput()
        // 1、4、5 为邮箱页面，2、7、8 为手机号页面
        when (option.page) {
            1, 4, 5 -> {
                bundle?.putBoolean(StringFog.decrypt("", ""), canChange)
                bundle?.putBoolean(StringFog.decrypt("", ""), StringFog.decrypt("", "") == fragmentSource)
                emailFragment = RouteUtil.replaceSubFragment(
                    this,
                    StringFog.decrypt("", ""),
                    R.id.flContainer,
                    bundle
                )
                // The outgoing mobile child's number and region are read from the reference still
                // held in mobileFragment, then that reference is dropped.
                val mobile = mobileFragment as? LoginSwitchMobileFragment
                previousInputMobile = mobile?.mobileInputView?.mobile
                previousSelectedRegionCode = mobile?.mobileInputView?.country?.regionCode
                mobileFragment = null
                childFragmentTag = StringFog.decrypt("", "")
            }
            2, 7, 8 -> {
                bundle?.putBoolean(StringFog.decrypt("", ""), canChange)
                bundle?.putBoolean(StringFog.decrypt("", ""), StringFog.decrypt("", "") == fragmentSource)
                mobileFragment = RouteUtil.replaceSubFragment(
                    this,
                    StringFog.decrypt("", ""),
                    R.id.flContainer,
                    bundle
                )
                // The outgoing email child's text is saved the same way before emailFragment is
                // cleared.
                previousInputEmail = (emailFragment as? LoginSwitchEmailFragment)?.emailInputView?.email
                emailFragment = null
                childFragmentTag = StringFog.decrypt("", "")
            }
        }
        updateHint(option.page)
    }

    /**
     * Maps a page to a hint: 5 and 8 give the register title, 4 and 7 the login title, and
     * anything else, including 3 and 6 and values from commonHintLiveData, gives the
     * switch-account title.
     */
    private fun updateHint(flag: Int) {
        when (flag) {
            5, 8,
            -> tvCommonHint?.text = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_registeraccount_title)
            4, 7,
            -> tvCommonHint?.text = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_loginaccount_title)
            else -> tvCommonHint?.text = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_switchaccount_title)
        }
    }

    /**
     * Vertical list of third-party buttons. The spacing decoration is added only while none
     * exists, so repeated calls do not stack spacing; its count uses the list size including
     * nulls.
     */
    private fun initThirdParties() {
        rvThirdNoEmail?.run {
            layoutManager = LinearLayoutManager(this@LoginSwitchFragment.context, LinearLayoutManager.VERTICAL, false)
            if (itemDecorationCount == 0) {
                // 设置item间距
                val vSpacing = this@LoginSwitchFragment.resources.getDimension(R.dimen.uc_bind_third_party_item_vertical_space).toInt()
                addItemDecoration(
                    UCGridItemDecoration(
                        0,
                        vSpacing,
                        1,
                        integratedLoginTypes.size
                    )
                )
            }
            adapter = ThirdPartyAdapter(
                requireContext(),
                accountViewModel.accountInfo,
                integratedLoginTypes.filterNotNull(),
                hasPassportIntegrated, 1,
                false,
                itemClickListener
            )
        }
    }

    /**
     * One source always shows back. The other source, or landscape, hides it on pages -1, 3 and 6
     * and shows it elsewhere; every remaining case shows it. Example: landscape on page 6 hides
     * back, on page 7 shows it.
     */
    private fun setBackView() {
        if (StringFog.decrypt("", "") == fragmentSource) {
            showBack()
        } else if (StringFog.decrypt("", "") == fragmentSource || isLandscape()) {
            if (this.grandchildPage == -1 || this.grandchildPage == 3 || this.grandchildPage == 6) {
                hideBack()
            } else {
                showBack()
            }
        } else {
            showBack()
        }
    }

    /**
     * Ignored once the fragment is finished. A nonzero dy is added to the current scrollY when
     * that is positive, then clamped at 0, and the result is passed on. Example: scrollY 120 with
     * dy -50 gives 70; dy -200 gives -80, clamped to 0.
     */
    private fun scrollInnerView(scrollOptions: ScrollerViewByOffset) {
        if (finished) {
            return
        }
        stubView?.apply {
            val originOffset: Int = scrollY
            var dy: Int = scrollOptions.dy
            if (dy != 0 && originOffset > 0) {
                dy += originOffset
            }
            // 调整dy使不越界
            if (dy < 0) {
                dy = 0
            }
            // The title is updated after the scroll completes.
            ScrollerViewHelper.startScrollByY(this, dy) {
                updateTvContentTitle()
            }
        }
    }

    /**
     * Mirrors the enter report in setup, so the leave event is sent only for the third-party-only
     * layout.
     */
    override fun onDestroyView() {
        if (!hasPassportIntegrated) {
            // 埋点-离开发登页
            reportViewModel.reportPagePV(false, StringFog.decrypt("", ""))
        }
        super.onDestroyView()
    }

    /**
     * Shown as a full page, not a dialog.
     */
    override fun isDialogStyle(): Boolean = false
}
