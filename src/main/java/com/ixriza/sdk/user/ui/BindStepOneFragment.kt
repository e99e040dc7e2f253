/*
 * Hosts the email and mobile binding pages as two child fragments in one sub-container and shows
 * one while hiding the other. setup() sets the title, observes the shared email view model for
 * page-switch and scroll requests, and passes the parent's arguments plus a switch flag to both
 * children. It adds both children in a single immediate transaction, then shows the starting page.
 * Each page change reports page views through reportViewModel. Hiding the keyboard scrolls the
 * content back to the top.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.user.base.LoginTypeMananger
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ScrollerViewHelper
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.ScrollerViewByOffset
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.hideNavigation
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.popBackStackToTag
import com.ixriza.sdk.user.base.util.showSubFragmentAndHideOthersByTag
import com.ixriza.sdk.user.base.util.RouteUtil

/**
 * Bind step one ui replace two steps.One email bind page,another is mobile bind step one page.This
 * class as a container has two sub pages which includes[BindEmailStepOneFragment] [BindMobileStepOneFragment].
 */
class BindStepOneFragment : BaseEmailFragment() {
    private var emailFragment: Fragment? = null
    private var mobileFragment: Fragment? = null

    override fun layoutId(): Int {
        return R.layout.uc_bind_step_one_container
    }

    private val tvContentTitle: TextView? by (if (view == null) FindViewLazy<TextView>(this, R.id.tvContentTitle) else FindViewLazy<TextView>(view!!, R.id.tvContentTitle))
    private val isSecurityPwdUiFlow: Boolean by lazy {
        arguments?.getBoolean(StringFog.decrypt("", ""), false) ?: false
    }

    /**
     * first fragment decide the page which page is show
     * @see PAGE_EMAIL
     * @see PAGE_MOBILE
     */
    private val firstFragment: Int by lazy {
        // An explicit int argument decides the page, defaulting to PAGE_EMAIL. Otherwise the
        // mobile page is chosen when a string argument matches or email login is not integrated.
        // Being lazy, the choice is fixed on first read.
        if (arguments?.containsKey(StringFog.decrypt("", "")) == true) {
            requireArguments().getInt(StringFog.decrypt("", ""), PAGE_EMAIL)
        } else if (arguments?.getString(StringFog.decrypt("", "")) == StringFog.decrypt("", "")
            || !LoginTypeMananger.hasEmailIntegrated()
        ) {
            PAGE_MOBILE
        } else {
            PAGE_EMAIL
        }
    }

    /** if has email flow and has mobile flow,user can switch each other  */
    private val canChange by lazy {
        // Always false in the security-password flow. Otherwise switching needs both login types
        // integrated and neither email nor mobile already bound. The flag goes to the children and
        // gates the leave-page report in changePage.
        if (!isSecurityPwdUiFlow) {
            LoginTypeMananger.hasEmailIntegrated()
                    && LoginTypeMananger.hasMobileIntegrated()
                    && accountInfo?.hasBoundEmail() != true
                    && accountInfo?.hasBoundMobile() != true
        } else false
    }

    override fun setup() {
        super.setup()
        hideTitle()
        if (isSecurityPwdUiFlow) {
            llBack?.setOnClickListener {
                // If no back-stack entry with that tag can be popped, the call returns false and
                // the host is finished instead.
                if (!popBackStackToTag(this, StringFog.decrypt("", ""))) {
                    finish(this)
                }
            }
            // In the security flow the title gets the dimension as both start and end margin.
            // Reassigning layoutParams makes the change take effect.
            val dp16 = resources.getDimensionPixelSize(R.dimen.uc_security_pwd_bind_page_padding_horizontal)
            val l = tvContentTitle?.layoutParams
            if (l is ViewGroup.MarginLayoutParams) {
                l.marginStart = dp16
                l.marginEnd = dp16
                tvContentTitle?.layoutParams = l
            }
        }
        // The mobile title is used only in the security flow. Outside it the email title stays
        // even when the mobile page opens first.
        tvContentTitle?.text = if (isSecurityPwdUiFlow && firstFragment == PAGE_MOBILE)
            getStringById(this, com.ixriza.sdk.resources.docs.R.string.sdk_uc_bind_mobile_title)
        else getStringById(this, com.ixriza.sdk.resources.docs.R.string.sdk_bind_account_for_email_title)
        if (isRtl()) tvContentTitle?.gravity = Gravity.RIGHT
        emailViewModel.emailMobilePageChangeLiveData.observe(this, Observer { page: Int -> changePage(page) })
        emailViewModel.scrollerViewLiveData.observe(this, Observer { scrollerViewByOffset: ScrollerViewByOffset -> scrollInnerView(scrollerViewByOffset) })

        // A copy is made so that adding the switch flag leaves this fragment's own arguments
        // unchanged. Both children receive this same bundle instance.
        val bundle = Bundle(arguments ?: Bundle())
        bundle.putBoolean(StringFog.decrypt("", ""), canChange)
        emailFragment = RouteUtil.findOrCreateSubFragmentByTag<Fragment>(
            this,
            StringFog.decrypt("", "")
        )?.apply { arguments = bundle }
        mobileFragment = RouteUtil.findOrCreateSubFragmentByTag<Fragment>(
            this,
            StringFog.decrypt("", "")
        )?.apply { arguments = bundle }
        childFragmentManager.beginTransaction().apply {
            // The isAdded checks skip children that are already attached, so a fragment returned
            // by tag lookup is not added twice.
            if (emailFragment?.isAdded == false) {
                add(R.id.subContainer, emailFragment!!, StringFog.decrypt("", ""))
            }
            if (mobileFragment?.isAdded == false) {
                add(R.id.subContainer, mobileFragment!!, StringFog.decrypt("", ""))
            }
            // commitNow makes both children present before changePage shows and hides them by tag.
            commitNow()
        }
        // isFirst true suppresses the leave-page report for the initial display.
        changePage(firstFragment, true)
    }

    override fun onAnimationEnd(animation: Animation?) {
        // Forwards to the page chosen at start, not necessarily the one visible now.
        if (firstFragment == PAGE_EMAIL) {
            (emailFragment as? BaseFragment)?.onAnimationEnd(animation)
        } else {
            (mobileFragment as? BaseFragment)?.onAnimationEnd(animation)
        }
    }

    override fun keyboardVisibleChanged(visible: Boolean) {
        if (mRootView == null) return
        if (visible) {
            // A hidden email page means the mobile page is the visible one.
            if (emailFragment?.isHidden == true) {
                (mobileFragment as? BindMobileStepOneFragment)?.delayComputeScrollY()
            } else {
                (emailFragment as? BindEmailStepOneFragment)?.delayComputeScrollY()
            }
        } else {
            hideNavigation(this)
            clearEditTextFocus()
            // With dy 0, scrollInnerView computes a target of 0, which scrolls the content back to
            // the top.
            scrollInnerView(ScrollerViewByOffset(0, 0))
        }
    }

    /**
     * change page maybe is email page or mobile page
     *
     * @param currentItem current item that will be shown
     */
    private fun changePage(currentItem: Int, isFirst: Boolean = false) {
        // In landscape the input is closed and the title hidden on every switch.
        if (isLandscape(this)) {
            closeInput(this)
            hideTitle()
        }
        when (currentItem) {
            PAGE_EMAIL -> {
                showSubFragmentAndHideOthersByTag(
                    this, StringFog.decrypt("", ""), StringFog.decrypt("", "")
                )
                // When switching is allowed and this is not the first display, the false page-view
                // event is reported before the true one for the shown page.
                if (canChange && !isFirst) reportViewModel.reportPagePV(false, StringFog.decrypt("", ""))
                reportViewModel.reportPagePV(true, StringFog.decrypt("", ""))
            }
            PAGE_MOBILE -> {
                showSubFragmentAndHideOthersByTag(this, StringFog.decrypt("", ""), StringFog.decrypt("", ""))
                if (canChange && !isFirst) reportViewModel.reportPagePV(false, StringFog.decrypt("", ""))
                reportViewModel.reportPagePV(true, StringFog.decrypt("", ""))
            }
            else -> {}
        }
    }

    /**
     * scroller the content view by offset
     *
     * @param scrollerViewByOffset value of the offset
     */
    private fun scrollInnerView(scrollerViewByOffset: ScrollerViewByOffset) {
        // Nothing happens after finishing or when no stub view exists.
        if (finished) return
        val ev = stubView ?: return
        var startV = ev.scrollY
        var tempDY = scrollerViewByOffset.dy
        // A nonzero dy is relative to the current scroll, while dy 0 targets 0. For example,
        // scrollY 40 with dy 30 gives 70, and scrollY 40 with dy -60 gives -20, which is clamped
        // to 0. With scrollY 0, dy itself becomes the target.
        if (tempDY != 0 && startV > 0) tempDY += startV
        if (tempDY < 0) tempDY = 0
        startV = tempDY
        ScrollerViewHelper.startScrollByY(ev, startV) { updateTvContentTitle() }
    }

    companion object {
        /**
         * Page values posted to emailMobilePageChangeLiveData must match these. Any other value is
         * ignored by changePage.
         */
        private const val PAGE_EMAIL = 1
        private const val PAGE_MOBILE = 2
    }
}
