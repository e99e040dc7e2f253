/*
 * A base login-switch screen that lays out the optional email and phone entry stubs, a horizontal
 * list of third-party login options and a privacy-terms acceptance view. The final setup() runs
 * the subclass hook inflateStub() only when passport login is integrated and builds the
 * third-party list only when the integrated list is non-empty. A tap on a list item goes through
 * itemClickListener, which checks the network, reports the click and checks privacy acceptance. It
 * then calls loginWithThird, which throttles fast repeats before handing off to
 * thirdPartyViewModel. The width that the list settles on is stored in the companion, so later
 * instances start at that width.
 */
package com.ixriza.sdk.user.ui

import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.LinearLayout
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.user.base.LoginTypeMananger
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.LoginTypeInfo
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.isNetworkConnected
import com.ixriza.sdk.user.base.util.ThrottlerFastClicksHelper
import com.ixriza.sdk.user.base.widget.CommonHorizontalDriverView
import com.ixriza.sdk.user.base.widget.PrivacyAgreementAcceptView
import com.ixriza.sdk.user.base.widget.ThirdPartyRecyclerView
import com.ixriza.sdk.user.ui.adapter.ThirdPartyAdapter
import com.ixriza.sdk.user.viewmodels.PrivacyAgreementViewModel

abstract class BaseLoginSwitchCheckFragment: BaseLoginSwitchFragment() {

    companion object {
        /**
         * Shared by every instance of every subclass and null until some list has reported a size
         * through recyclerViewMaxWidthListener.
         */
        private var recyclerViewMaxWidth: Int? = null
    }

    /**
     * At construction the fragment has no view yet, so view is null and the delegate bound to the
     * fragment itself is the one used; the lookup stays null if the layout lacks the id.
     */
    private val loginPrivacyTerms: PrivacyAgreementAcceptView? by view?.let {
        FindViewLazy<PrivacyAgreementAcceptView>(it, R.id.loginPrivacyTerms)
    } ?: FindViewLazy<PrivacyAgreementAcceptView>(this, R.id.loginPrivacyTerms)
    private val llThirdLabel: CommonHorizontalDriverView? by view?.let {
        FindViewLazy<CommonHorizontalDriverView>(it, R.id.llThirdLabel)
    } ?: FindViewLazy<CommonHorizontalDriverView>(this, R.id.llThirdLabel)
    private val rvThirdRecycler: ThirdPartyRecyclerView? by view?.let {
        FindViewLazy<ThirdPartyRecyclerView>(it, R.id.rvThirdRecycler)
    } ?: FindViewLazy<ThirdPartyRecyclerView>(this, R.id.rvThirdRecycler)

    /**
     * Read once at construction; it is a var, so a subclass can change it before setup() decides
     * whether to build the list.
     */
    protected var integratedLoginTypes = LoginTypeMananger.getIntegratedThirdParties()
    protected val hasPassportIntegrated = LoginTypeMananger.hasPassportIntegrated()

    protected val vsEmail: ViewStub? by lazy {
        mRootView?.findViewById(R.id.vsEmail)
    }
    protected val vsPhone: ViewStub? by lazy {
        mRootView?.findViewById(R.id.vsPhone)
    }

    protected val canChange: Boolean by lazy {
        // False both when there are no arguments and when the key is absent.
        arguments?.getBoolean(StringFog.decrypt("", ""), false) ?: false
    }
    protected val isLaunchLogin: Boolean by lazy {
        arguments?.getBoolean(StringFog.decrypt("", ""), false) ?: false
    }
    /**
     * The click is reported before the privacy check, so a tap is counted even when login is then
     * blocked by unaccepted terms; a missing terms view does not block login.
     */
    protected val itemClickListener = object  : ItemClickListener<LoginTypeInfo> {
        override fun onItemClicked(position: Int, item: LoginTypeInfo) {
            if (!isNetworkConnected(this@BaseLoginSwitchCheckFragment)) {
                return
            }
            thirdPartyViewModel.reportPageBtnClickForPlatform(item.platform, getPageNameForPV())
            if (loginPrivacyTerms != null && !loginPrivacyTerms!!.isAcceptPrivacyTerms()) {
                return
            }
            loginWithThird(item.platform)
        }
    }

    // Remembers the adjusted width so later third-party lists reuse it
    private val recyclerViewMaxWidthListener = object : ThirdPartyRecyclerView.OnAdjustMaxOrientationSizeListener {
        override fun onMaxOrientationSize(size: Int) {
            recyclerViewMaxWidth = size
        }
    }

    /**
     * Called only from setup(), and only when hasPassportIntegrated is true.
     */
    abstract fun inflateStub()
    override fun layoutId(): Int {
        return R.layout.uc_login_switch_base
    }

    protected val privacyAgreementViewModel by viewModels<PrivacyAgreementViewModel>({requireActivity()})

    override fun tapOutsideEditTextHideKeyBoard(touchView: View) {
        // Closes the keyboard only when the root view exists and the keyboard is showing, whatever
        // view was touched.
        if (mRootView != null && keyboardVisible) {
            closeInput(this)
        }
    }

    /**
     * Final, so subclasses change this flow only through inflateStub() and initThirdParties().
     */
    final override fun setup() {
        super.setup()
        if (hasPassportIntegrated) {
            inflateStub()
        }

        if (integratedLoginTypes.isNotEmpty()) {
            initThirdParties()
        }
        this.loginPrivacyTerms?.visibility = if (privacyAgreementViewModel.isPrivacyTermsLayoutVisible()) View.VISIBLE else View.GONE
        this.loginPrivacyTerms?.setViewModel(privacyAgreementViewModel)
        if (!hasPassportIntegrated) {
            // Without passport the stubs are not inflated, so a visible terms view gets an extra
            // bottom margin from resources.
            if (loginPrivacyTerms?.visibility == View.VISIBLE) {
                (loginPrivacyTerms?.layoutParams as? LinearLayout.LayoutParams)?.bottomMargin = resources.getDimension(R.dimen.ucprivacy_terms_entry_bottom_margin).toInt()
            }
        }
    }

    open fun initThirdParties() {
        llThirdLabel?.visibility = View.VISIBLE
        llThirdLabel?.text = getStringById(this, com.ixriza.sdk.resources.docs.R.string.sdk_uc_other_login_info)
        rvThirdRecycler?.visibility = View.VISIBLE
        // 取消嵌套滑动
        rvThirdRecycler?.isNestedScrollingEnabled = false
        if (isLandscape(this)) {
            llThirdLabel?.setShowDiverLine(false)
        }
        rvThirdRecycler?.apply {
            // On the first run the cached width is null and the layout's own width is kept; later
            // runs start at the cached width.
            recyclerViewMaxWidth.also {
                if (it != null) {
                    (layoutParams as? ViewGroup.MarginLayoutParams)?.width = it
                }
            }
            // The last argument reverses the layout in right-to-left locales, so items follow the
            // reading direction.
            layoutManager = LinearLayoutManager(this@BaseLoginSwitchCheckFragment.context, RecyclerView.HORIZONTAL, isRtl())
            setMaxShowCount(5)
            setAdjustMaxOrientationSizeListener(recyclerViewMaxWidthListener)
            adapter = ThirdPartyAdapter(requireContext(), accountViewModel.getAccountInfo(),
                integratedLoginTypes, hasPassportIntegrated, 1, false, itemClickListener)
        }
    }

    protected fun loginWithThird(platform: String) {
        // Clicks that the throttle rejects under this fixed key are dropped without feedback.
        if (!ThrottlerFastClicksHelper.isEffectiveClick(StringFog.decrypt("", ""))) {
            return
        }
        thirdPartyViewModel.loginWithThird(requireActivity(), platform, getPageNameForPV())
    }
}
