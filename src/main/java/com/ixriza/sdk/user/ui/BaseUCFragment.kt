/*
 * Base fragment for the user-center screens: it inflates a common shell (header with back, title
 * and right button, plus a content area) and inflates each subclass's layout into the shell's
 * ViewStub. It ties activity-scoped view models to the screen, and their LiveData reach subclasses
 * through the empty open hooks further down. One-time setup runs in onViewCreated, guarded by
 * isInitialized. Later, display rotation, keyboard visibility and focus changes re-run the notch
 * padding, header-title and back-button-margin logic. Back presses from the dispatcher callback or
 * the root view's key listener all go through onBackPressed and handleBackPressed, guarded by one
 * atomic flag.
 */
package com.ixriza.sdk.user.ui

import android.hardware.display.DisplayManager
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.WindowManager
import android.view.animation.Animation
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.FragmentTransaction
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import com.ixriza.sdk.component.util.DeviceUtil
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.component.util.ScreenUtil
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.component.util.notch.InnerNotchScreenUtil
import com.ixriza.sdk.component.util.tryCatch
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.service.provider.ARouterUtil
import com.ixriza.sdk.service.provider.SocialActionProviderService
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.LoginManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.ScrollerViewHelper
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.keyboardmonitor.KeyboardMonitor
import com.ixriza.sdk.user.base.model.AccountInfo
import com.ixriza.sdk.user.base.model.SecurityVerifyPasswordResult
import com.ixriza.sdk.user.base.util.FragmentAnimationUtil
import com.ixriza.sdk.user.base.util.InputBoxViewStatusHelper
import com.ixriza.sdk.user.base.util.RunnableTaskHelper
import com.ixriza.sdk.user.base.util.ThrottlerFastClicksHelper
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.hideNavigation
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.openInput
import com.ixriza.sdk.user.base.util.postDelayed
import com.ixriza.sdk.user.base.util.removeCallback
import com.ixriza.sdk.user.base.util.removeCallbacks
import com.ixriza.sdk.user.base.widget.BaseInputView
import com.ixriza.sdk.user.base.widget.InterceptKeyEventLinearLayout
import com.ixriza.sdk.user.viewmodels.AccountBindOperationViewModel
import com.ixriza.sdk.user.viewmodels.AccountViewModel
import com.ixriza.sdk.user.viewmodels.AnalyticsReportViewModel
import com.ixriza.sdk.user.viewmodels.CountryViewModel
import com.ixriza.sdk.user.viewmodels.EmailViewModel
import com.ixriza.sdk.user.viewmodels.MobileViewModel
import com.ixriza.sdk.user.viewmodels.SecurityPasswordViewModel
import com.ixriza.sdk.user.viewmodels.ThirdPartyViewModel
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Subclasses supply the content layout through layoutId() and their own initialisation through
 * setup(); both are called once from the first onViewCreated pass, after the shell views and
 * observers are wired.
 */
abstract class BaseUCFragment : BaseFragment() {

    /**
     * Re-entrancy guard shared by every back path (dispatcher callback and root key listeners). A
     * back event is handled only if it flips the flag from false to true, so a nested back
     * triggered while onBackPressed runs is ignored. The flag is set back to false afterwards.
     */
    private val atomicHandleCallback = AtomicBoolean(false)

    protected val runnableTaskHelper = RunnableTaskHelper()

    /**
     * Every view model is scoped to the activity, so all fragments of one activity share the same
     * instances. The JvmName renames the property getter so it does not clash on the JVM with the
     * explicit getThirdPartyViewModel() below; the same pattern repeats for the other view models.
     */
    @get:JvmName("thirdPartyViewModelValue")
    protected val thirdPartyViewModel: ThirdPartyViewModel by viewModels(ownerProducer = { requireActivity() })
    protected fun getThirdPartyViewModel(): ThirdPartyViewModel = thirdPartyViewModel
    @get:JvmName("accountViewModelValue")
    protected val accountViewModel: AccountViewModel by viewModels(ownerProducer = { requireActivity() })
    protected fun getAccountViewModel(): AccountViewModel = accountViewModel
    @get:JvmName("emailViewModelValue")
    protected val emailViewModel: EmailViewModel by viewModels(ownerProducer = { requireActivity() })
    protected fun getEmailViewModel(): EmailViewModel = emailViewModel
    @get:JvmName("mobileViewModelValue")
    protected val mobileViewModel: MobileViewModel by viewModels(ownerProducer = { requireActivity() })
    protected fun getMobileViewModel(): MobileViewModel = mobileViewModel
    @get:JvmName("securityViewModelValue")
    protected val securityViewModel: SecurityPasswordViewModel by viewModels(ownerProducer = { requireActivity() })
    protected fun getSecurityViewModel(): SecurityPasswordViewModel = securityViewModel
    @get:JvmName("countryViewModelValue")
    protected val countryViewModel: CountryViewModel by viewModels(ownerProducer = { requireActivity() })
    protected fun getCountryViewModel(): CountryViewModel = countryViewModel
    /**
     * Has no explicit getter function, so its generated getter needs no JvmName.
     */
    protected val reportViewModel: AnalyticsReportViewModel by viewModels(ownerProducer = { requireActivity() })
    @get:JvmName("accountBindOperationViewModelValue")
    protected val accountBindOperationViewModel: AccountBindOperationViewModel by viewModels(ownerProducer = { requireActivity() })
    protected fun getAccountBindOperationViewModel(): AccountBindOperationViewModel = accountBindOperationViewModel

    protected val scrollerViewHelper = ScrollerViewHelper()

    /**
     * Lets onResume skip re-applying the game language on the first resume and do it on every
     * later one.
     */
    private var isFirstResume = true
    protected var stubView: View? = null
    /**
     * The delegate is picked once, when the fragment instance is built, and the lookup itself runs
     * lazily on first read; each shell view below follows the same pattern.
     */
    private val stub: ViewStub? by if (view == null) {
        FindViewLazy<ViewStub>(this, R.id.stub)
    } else {
        FindViewLazy<ViewStub>(view!!, R.id.stub)
    }
    private val tvContentTitle: TextView? by if (view == null) {
        FindViewLazy<TextView>(this, R.id.tvContentTitle)
    } else {
        FindViewLazy<TextView>(view!!, R.id.tvContentTitle)
    }
    private val llHeader: View? by if (view == null) {
        FindViewLazy<View>(this, R.id.llHeader)
    } else {
        FindViewLazy<View>(view!!, R.id.llHeader)
    }
    private val llContent: View? by if (view == null) {
        FindViewLazy<View>(this, R.id.llContent)
    } else {
        FindViewLazy<View>(view!!, R.id.llContent)
    }
    protected val ivBack: ImageView? by if (view == null) {
        FindViewLazy<ImageView>(this, R.id.ivBack)
    } else {
        FindViewLazy<ImageView>(view!!, R.id.ivBack)
    }
    protected fun getLlBack(): LinearLayout? = llBack

    @get:JvmName("llBackValue")
    protected val llBack: LinearLayout? by if (view == null) {
        FindViewLazy<LinearLayout>(this, R.id.llBack)
    } else {
        FindViewLazy<LinearLayout>(view!!, R.id.llBack)
    }
    protected val ivRight: ImageView? by if (view == null) {
        FindViewLazy<ImageView>(this, R.id.ivRight)
    } else {
        FindViewLazy<ImageView>(view!!, R.id.ivRight)
    }
    protected val rlRight: View? by if (view == null) {
        FindViewLazy<View>(this, R.id.rlRight)
    } else {
        FindViewLazy<View>(view!!, R.id.rlRight)
    }
    protected val llRight: View? by if (view == null) {
        FindViewLazy<View>(this, R.id.llRight)
    } else {
        FindViewLazy<View>(view!!, R.id.llRight)
    }
    private val tvTitle: TextView? by if (view == null) {
        FindViewLazy<TextView>(this, R.id.tvTitle)
    } else {
        FindViewLazy<TextView>(view!!, R.id.tvTitle)
    }
    private val inputBoxViewStatusHelper by lazy {
        InputBoxViewStatusHelper()
    }
    @get:JvmName("accountInfoValue")
    protected var accountInfo: AccountInfo? = null

    protected fun getAccountInfo(): AccountInfo? = accountInfo
    private var rootViewScrollHeight: Int = 0
    protected var navigationBarHeight: Int = 0
    protected var buttonKeyboardTopMargin: Int = 0
    /**
     * Pending delayed task from backViewMarginWhenNavBarOpen, kept so handleBackView can cancel it
     * before scheduling or applying a new margin.
     */
    private var backViewMarginRunnable: Runnable? = null
    /**
     * Last seen screen rotation, seeded in onViewCreated, so a display-change event with an
     * unchanged rotation does not re-run the orientation logic.
     */
    private var displayOrientation: Int? = null
    @get:JvmName("isRtlValue")
    protected val isRtl by lazy {
        IxriZaCore.isRTL()
    }

    protected fun isRtl(): Boolean = isRtl

    // Only forwarded to the scroller helper; the local field keeps its initial value
    protected var lastEditText: EditText? = null
        @JvmName("assignLastEditText") set(value) {
            scrollerViewHelper.lastEditText = value
        }
    protected var lastVisibleViewOpenedKeyboard: View? = null
        @JvmName("assignLastVisibleViewOpenedKeyboard") set(value) {
            scrollerViewHelper.lastVisibleViewOpenedKeyboard = value
        }
    protected fun setLastEditText(editText: EditText?) {
        lastEditText = editText
    }

    protected fun setLastVisibleViewOpenedKeyboard(view: View?) {
        lastVisibleViewOpenedKeyboard = view
    }

    protected var activityImportantForAutofill: Int? = null
    internal var finished: Boolean = false
    /**
     * Keeps the latest account info in the field before passing it to the subclass hook, so
     * getAccountInfo() is already current when the hook runs.
     */
    private val accountInfoObserver =
        Observer<AccountInfo> { accountInfo ->
            Log.e(StringFog.decrypt("", ""), StringFog.decrypt("", ""))
            this@BaseUCFragment.accountInfo = accountInfo
            onAccountInfoChanged(accountInfo)
        }
    private val thirdPartyOperationObserver: Observer<Boolean> = Observer { isSuccess ->
        onThirdPartyOperationResult(isSuccess)
    }
    private val securityPwdVerifyObserver = Observer<SecurityVerifyPasswordResult> { result ->
        onVerifySecurityPwdSuccess(result)
    }

    private val displayListener by lazy {
        object : DisplayManager.DisplayListener {
            override fun onDisplayAdded(displayId: Int) {

            }

            /**
             * Display events arrive on the companion handler; the work is posted to the view so it
             * runs only while a view exists. It calls onDisplayOrientationChanged only when the
             * rotation differs from the stored one. For example, stored 0 and new 1 triggers it
             * once; a second event at 1 does nothing.
             */
            override fun onDisplayChanged(displayId: Int) {
                view?.post {
                    context?.let {
                        val screenRotation = DeviceUtil.getScreenRotation(it)
                        if (displayOrientation == null || displayOrientation != screenRotation) {
                            displayOrientation = screenRotation
                            onDisplayOrientationChanged()
                        }
                    }
                }
            }

            override fun onDisplayRemoved(displayId: Int) {

            }
        }
    }

    // Nullable, as its callers treat it: the service name is a hidden string (empty here), and
    // getSystemService answers null for a name it does not know.
    private val displayManager: DisplayManager? by lazy {
        requireActivity().getSystemService(
            StringFog.decrypt("", "")
        ) as DisplayManager?
    }

    /**
     * Like the two lazies below, the value is computed on first read and then kept; if it is first
     * read while no activity is attached, it stays 0 for the life of the fragment.
     */
    private val virtualNavigationBarHeight: Int by lazy {
        if (activity == null) 0 else ScreenUtil.getCurrentNavigationBarHeight(requireActivity())
    }
    private val ivBackViewStartMargin: Int by lazy {
        if (activity == null) 0 else requireActivity().resources.getDimension(R.dimen.uc_header_back_left_margin)
            .toInt()
    }
    private val transitAnimTime: Long by lazy {
        if (activity == null) 0L else requireActivity().resources.getInteger(R.integer.uc_transitAnimTime)
            .toLong()
    }

    /**
     * Registered with the activity's back dispatcher on each resume, bound to the view lifecycle.
     * The flag keeps a nested back press from being handled twice.
     */
    private val onBackPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (atomicHandleCallback.compareAndSet(false, true)) {
                onBackPressed()
                atomicHandleCallback.set(false)
            }
        }
    }

    /**
     * Keyboard state change: re-checks whether the header title must stand in for the content
     * title. When the keyboard closes, it hides the navigation bar and drops EditText focus
     * without moving focus to the root, then realigns the back button.
     */
    override fun keyboardChanged(isOpen: Boolean) {
        updateTvContentTitle()
        if (!isOpen) {
            hideNavigation(this)
            clearEditTextFocus(false)
        }
        handleBackView()
    }

    override fun inflateRootView(inflater: LayoutInflater, container: ViewGroup?): View {
        return inflater.inflate(R.layout.uc_common_base, container, false)
    }

    /**
     * The block runs only while isInitialized is false and sets it at the end. The autofill,
     * scroller and margin steps after it run on every call.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (!isInitialized) {
            displayOrientation = DeviceUtil.getScreenRotation(requireContext())
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
            displayManager?.registerDisplayListener(
                displayListener,
                handler
            )
            // Seeds the field from the shared view model, so the first observer delivery is not
            // the only source.
            accountInfo = accountViewModel.accountInfo
            // The stub must get the subclass layout before inflate(); the inflated view becomes
            // stubView, which later lookups use.
            stub?.layoutResource = layoutId()
            stubView = stub?.inflate().also {
                // A touch-down on empty content area lets the base hide the keyboard. Returning
                // true consumes the whole gesture; performClick keeps accessibility click
                // handling.
                it?.setOnTouchListener { v, event ->
                    if (event.action == MotionEvent.ACTION_DOWN) {
                        tapOutsideEditTextHideKeyBoard(v)
                    }
                    v.performClick()
                    true
                }
            }
            // Observers use viewLifecycleOwner, so they detach with the view; they are only
            // attached inside the one-time block.
            accountViewModel.accountInfoLiveData.observe(
                viewLifecycleOwner, accountInfoObserver
            )
            thirdPartyViewModel.thirdPartyOperationResultLiveData.observe(
                viewLifecycleOwner,
                thirdPartyOperationObserver
            )
            securityViewModel.securityVerifyPwdLiveData.observe(
                viewLifecycleOwner,
                securityPwdVerifyObserver
            )
            navigationBarHeight =
                com.ixriza.sdk.component.util.ScreenUtil.getVirtualNavigationBarHeight(requireActivity())
            buttonKeyboardTopMargin =
                resources.getDimension(R.dimen.uc_common_button_keyboard_top_margin).toInt()
            initCommonViews()
            setup()
            resetDimension()
            handleNotchScreen()
            // Landscape tracks the keyboard through KeyboardMonitor, which is unregistered in
            // onDestroyView. Portrait observes the input method status and global focus changes of
            // input boxes.
            if (isLandscape(this)) {
                KeyboardMonitor.registerWatching(iInputMonitor)
            } else {
                observeInputMethodStatus()
                observeInputBoxViewSatus()
            }
            // Reports the page-enter event once per fragment instance, inside the one-time block.
            reportPagePV(true)
            isInitialized = true
        }
        disableActivityImportantForAutofill()
        // Landscape scrolls the whole root, portrait only the inflated content.
        scrollerViewHelper.scrollView =
            if (isLandscape(this)) mRootView else stubView
        scrollerViewHelper.activity = requireActivity()
        // Writes a value held on ScrollerViewHelper itself rather than on this fragment's helper
        // instance. In landscape it is half the input height, so an input 100 px tall gives 50;
        // portrait uses the keyboard-button margin dimension.
        ScrollerViewHelper.buttonKeyboardTopMargin =
            if (isLandscape(this)) resources.getDimension(R.dimen.uc_common_input_height)
                .toInt() / 2 else resources.getDimension(R.dimen.uc_common_button_keyboard_top_margin)
                .toInt()
    }

    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        val animation = FragmentAnimationUtil.createHorizontalTransitAnimation(
            requireActivity(),
            tag,
            transit,
            enter,
            nextAnim,
            this
        )
        // Only opening transitions report onAnimationEnd, which focuses the first empty field once
        // the slide-in has finished.
        if (transit == FragmentTransaction.TRANSIT_FRAGMENT_OPEN) {
            animation?.setAnimationListener(this)
        }
        return animation
    }

    protected open fun hideHeader() {
        llHeader?.visibility = View.GONE
    }

    protected open fun isShowHeader(): Boolean = llHeader?.visibility == View.VISIBLE

    /**
     * Runs after a real rotation change. It re-applies the current game language, then recomputes
     * the notch padding and the back-button margin for the new orientation.
     */
    protected open fun onDisplayOrientationChanged() {
        IxriZaCore.setGameLanguage(IxriZaCore.getGameLanguage())
        handleNotchScreen()
        handleBackView()
    }

    private fun handleNotchScreen() {
        // Only a top-level fragment pads its root; nested fragments sit inside a parent that has
        // already been padded.
        if (parentFragment == null) {
            try {
                val notchProperty =
                    InnerNotchScreenUtil.getNotchProperty(requireActivity())
                if (notchProperty != null && notchProperty.isNotchScreen) {
                    // If the window does not extend into the notch area, the system already keeps
                    // content clear of it, so no padding is applied.
                    if (!InnerNotchScreenUtil.isExtendNotchArea(requireActivity())) {
                        return
                    }
                    val safeInsetRect = notchProperty.safeInsetRect
                    // ** 不应直接对横屏 Dialog 设置左右 padding **
                    if (isLandscape(this)) {
                        // Dialog-style screens get no notch padding in landscape; portrait always
                        // gets all four safe insets.
                        if (!isDialogStyle()) {
                            mRootView?.setPadding(
                                safeInsetRect.left,
                                safeInsetRect.top,
                                safeInsetRect.right,
                                safeInsetRect.bottom
                            )
                            LogUtil.e("notch:" + notchProperty.safeInsetRect)
                        }
                    } else {
                        mRootView?.setPadding(
                            safeInsetRect.left, safeInsetRect.top,
                            safeInsetRect.right, safeInsetRect.bottom
                        )
                        LogUtil.e("notch:" + notchProperty.safeInsetRect)
                    }
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Portrait only. It focuses the first enabled, visible, still-empty EditText in the content
     * and opens the keyboard on it, so a user can type right after the page slides in.
     */
    override fun onAnimationEnd(animation: Animation?) {
        if (isLandscape(this)) {
            return
        }
        val editText: EditText? =
            findFirstFocusableEditText(stubView as? ViewGroup)
        editText?.let {
            it.requestFocus()
            openInput(this, it)
        }
    }

    /**
     * 处理标题被软键盘遮住的问题
     */
    protected fun updateTvContentTitle() {
        // Skipped while hidden or not resumed, because screen positions are meaningless then.
        if (isHidden || !isResumed) return
        tvContentTitle?.let {
            val outLocation = IntArray(2)
            it.getLocationOnScreen(outLocation)
            val loc = IntArray(2)
            llHeader!!.getLocationOnScreen(loc)
            // Space is the title's height below the text descent. For example, height 60, baseline
            // 45 and descent 10 give 5, so the text bottom is top + 55.
            val space =
                it.measuredHeight - it.baseline - it.paint.fontMetricsInt.descent
            // If the content title's text bottom is still below the header's bottom edge, it is
            // visible and the header title is hidden. Otherwise the content title is under the
            // header, so its text is copied to the header title. Example: title top 300 and header
            // 0..120 give 355 > 120, so the header title is hidden.
            if (outLocation[1] + it.measuredHeight - space > loc[1] + llHeader!!.measuredHeight) {
                hideTitle()
            } else {
                setTitle(it.text.toString())
                showTitle()
            }
        }
    }

    private fun initCommonViews() {
        // The shell's back area finishes the fragment; handleBackPressed reaches this same path
        // through performClick.
        llBack?.setOnClickListener {
            finish(this)
        }
        if (isLandscape(this)) {
            hideTitle()
        }
    }

    /**
     * Null clears the background; the same rule holds for the colour and content setters below,
     * except setContentBackground, which takes no null.
     */
    protected fun setRootBackground(@DrawableRes id: Int?) {
        if (id == null) {
            mRootView?.background = null
        } else {
            mRootView?.background = resources.getDrawable(id)
        }
    }

    protected fun setRootBackgroundColor(@ColorRes id: Int?) {
        if (id == null) {
            mRootView?.background = null
        } else {
            mRootView?.setBackgroundColor(resources.getColor(id))
        }
    }

    protected fun setContentBackground(@DrawableRes id: Int) {
        llContent?.background = resources.getDrawable(id)
    }

    protected fun setContentBackgroundColor(@ColorRes id: Int?) {
        if (id == null) {
            llContent?.background = null
        } else {
            llContent?.setBackgroundColor(resources.getColor(id))
        }
    }

    protected fun setRightButtonBackground(@DrawableRes id: Int?) {
        if (id == null) {
            ivRight?.setImageDrawable(null)
        } else {
            ivRight?.setImageDrawable(resources.getDrawable(id))
        }
    }

    protected fun hideRightButton() {
        rlRight?.visibility = View.INVISIBLE
    }

    protected fun showRightButton() {
        rlRight?.visibility = View.VISIBLE
    }

    protected fun hideBack() {
        llBack?.visibility = View.INVISIBLE
    }

    protected fun showBack() {
        llBack?.visibility = View.VISIBLE
    }

    internal fun isShowBack() = llBack?.visibility == View.VISIBLE

    protected fun hideTitle() {
        tvTitle?.visibility = View.INVISIBLE
    }

    protected fun showTitle() {
        tvTitle?.visibility = View.VISIBLE
    }

    protected fun setTitle(title: String) {
        tvTitle?.text = title
    }

    /**
     * Uses the red-dot settings icon when the account flags isShowRedHot, otherwise the plain
     * settings icon; a null account gets the plain one.
     */
    protected fun setRedHodStatus(accountInfo: AccountInfo?) {
        if (accountInfo != null && accountInfo.isShowRedHot) {
            ivRight?.setImageResource(R.drawable.uc_header_setting_redot)
        } else {
            ivRight?.setImageResource(R.drawable.uc_header_setting)
        }
    }

    protected fun openAccountDelete() {
        // Fast repeated taps are dropped by the throttler key. If the ARouter lookup returns no
        // service, nothing is shown.
        if (ThrottlerFastClicksHelper.isEffectiveClick(StringFog.decrypt("", ""))) {
            ARouterUtil.navigation(SocialActionProviderService::class.java)?.showAccountLogout(
                requireActivity(),
                StringFog.decrypt("", "")
            )
        }
    }

    /**
     * Shows a tip dialog with two actions; the positive listener is empty, and the negative one
     * removes the dialog fragment from its manager.
     */
    protected fun openPersonalDelete() {
        val dialog = UCCommonTipDialog().apply {
            setTitle(
                true, com.ixriza.sdk.resources.docs.R.string.sdk_tips_title
            )
            setMessage(
                com.ixriza.sdk.resources.docs.R.string.sdk_uc_dialog_delete_info
            )
            setPositiveBtnText(
                com.ixriza.sdk.resources.docs.R.string.sdk_give_up_button,
                object : UCCommonTipDialog.OnPositiveButtonClickListener {
                    override fun onClick(view: View?) {
                    }
                }
            )
            setNegativeBtnText(
                com.ixriza.sdk.resources.docs.R.string.sdk_uc_btn_contactFaq,
                object : UCCommonTipDialog.OnNegativeButtonClickListener {
                    override fun onClick(view: View?) {
                        // commitAllowingStateLoss lets the removal go through even when it happens
                        // after the activity state was saved.
                        this@apply.parentFragmentManager.beginTransaction().remove(this@apply).commitAllowingStateLoss()
                    }
                }
            )
        }
        UCCommonTipDialog.show(requireActivity(), dialog)
    }

    protected fun openAccountDeleteDialog() {
        // Records the business-error flag on the account manager before showing the
        // deleted-account dialog.
        AccountManager.getInstance().saveV3LoginBusinessError(true)
        val message =
            com.ixriza.sdk.resources.docs.R.string.sdk_uc_account_deleted_message
        val title =
            com.ixriza.sdk.resources.docs.R.string.sdk_uc_warmPrompt_title
        LoginManager.getInstance()
            .showDialog(requireActivity(), title, "", null, message, false, true)
    }

    /**
     * Back handling: an open keyboard is closed and the event consumed. Otherwise the back area is
     * clicked, which finishes the fragment through the listener set in initCommonViews.
     */
    open fun handleBackPressed() {
        if (keyboardVisible) {
            closeInput(this)
            keyboardVisible = false
            return
        }
        llBack?.performClick()
    }

    /**
     * Called on every resume. It resets the guard so a flag left set cannot block back presses,
     * registers the dispatcher callback, and puts key focus on the root.
     */
    fun interceptBackEvent() {
        atomicHandleCallback.set(false)
        requireActivity().onBackPressedDispatcher.addCallback(
            viewLifecycleOwner,
            onBackPressedCallback
        )

        requestRootViewFocus()
    }

    /**
     * No-op when there is no root view yet, or the fragment is finished or hidden. Otherwise the
     * root is made focusable in touch mode so it can take focus and receive the back key.
     */
    fun requestRootViewFocus() {
        val rootView = mRootView ?: return
        if (finished || isHidden) return

        rootView.apply {
            isClickable = true
            isFocusable = true
            isFocusableInTouchMode = true

            requestFocus()

            // Both branches send back presses through the same atomic guard as the dispatcher
            // callback.
            if (this is InterceptKeyEventLinearLayout) {
                OnKeyBackListener {
                    if (atomicHandleCallback.compareAndSet(false, true)) {
                        onBackPressed()
                        atomicHandleCallback.set(false)
                    }
                }
            } else {
                // Only the key-up of BACK is consumed, even when the guard is busy; every other
                // key returns false and passes on.
                setOnKeyListener { _, keyCode: Int, event: KeyEvent ->
                    if (event.action == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                        if (atomicHandleCallback.compareAndSet(false, true)) {
                            onBackPressed()
                            atomicHandleCallback.set(false)
                        }
                        true
                    } else false
                }
            }
        }
    }

    /**
     * Clears focus only when the activity's current focus is an EditText. With requestFocus set,
     * focus then moves to the root, so no field grabs it back.
     */
    protected fun clearEditTextFocus(requestFocus: Boolean = true) {
        activity?.let {
            if (it.currentFocus is EditText) {
                it.currentFocus!!.clearFocus()
            }
        }
        if (requestFocus) requestRootViewFocus()
    }

    /**
     * 查询第一个可用状态的 EditText（确保 ViewStub 已经完成填充）
     */
    private fun findFirstFocusableEditText(viewGroup: ViewGroup?): EditText? {
        // Depth-first search through the content tree; a nested group stands in for its own first
        // match, or null when it has none. Only enabled, visible and empty EditTexts qualify, and
        // the first one found in child order wins.
        val childCount = viewGroup?.childCount ?: 0
        for (i in 0..childCount) {
            // getChildAt is wrapped so an index with no child yields null and the loop moves on.
            var view: View? = try {
                viewGroup?.getChildAt(i)
            } catch (e: Exception) {
                null
            }
            if (view is ViewGroup) {
                view = findFirstFocusableEditText(view)
            }
            if (view is EditText && view.isEnabled && view.visibility == View.VISIBLE && view.text.isNullOrEmpty()) {
                return view
            }
        }
        return null
    }

    open fun resetDimension() {}

    /**
     * Cancels any pending delayed margin task first, so only the latest keyboard state is applied.
     */
    protected fun handleBackView() {
        backViewMarginRunnable?.let { removeCallback(this, runnableTaskHelper, it) }
        if (keyboardVisible) {
            backViewMarginWhenNavBarOpen()
        } else {
            backViewMarginWhenNavBarClose()
        }
    }

    private fun backViewMarginWhenNavBarOpen() {
        // The margin logic applies only to a top-level landscape screen whose header and back
        // button are both visible.
        if (!isLandscape(this) || !isShowHeader() || !isShowBack() || parentFragment != null) {
            return
        }

        // Waits one transition-animation time before measuring. The keyboard and navigation state
        // are checked again when the task runs, because they may have changed in the meantime.
        backViewMarginRunnable = postDelayed(this, transitAnimTime, {
            if (virtualNavigationBarHeight > 0 && keyboardVisible) {
                val rotation = DeviceUtil.getScreenRotation(activity)
                // The navigation bar is added only on the side where it sits next to the back
                // button. LTR adds it for any rotation other than 1, RTL only for rotation 1.
                // Example: LTR, rotation 3, bar 48 and base margin 16 give a left margin of 64.
                val navBarOffset = if (isRtl) {
                    if (rotation == 1) virtualNavigationBarHeight else 0
                } else {
                    if (rotation != 1) virtualNavigationBarHeight else 0
                }
                val marginValue = ivBackViewStartMargin + navBarOffset
                val lp = (ivBack?.layoutParams as? ViewGroup.MarginLayoutParams) ?: return@postDelayed

                if (isRtl) {
                    lp.rightMargin = marginValue
                } else {
                    lp.leftMargin = marginValue
                }

                ivBack?.layoutParams = lp
            }
        }, runnableTaskHelper)
    }

    /**
     * Restores the base start margin (right margin in RTL) once the keyboard is gone, under the
     * same landscape, header and back-button conditions.
     */
    private fun backViewMarginWhenNavBarClose() {
        if (!isLandscape(this) || !isShowHeader() || !isShowBack() || parentFragment != null) return

        val lp = (ivBack?.layoutParams as? ViewGroup.MarginLayoutParams) ?: return
        if (isRtl) lp.rightMargin = ivBackViewStartMargin else lp.leftMargin = ivBackViewStartMargin
        ivBack?.layoutParams = lp
    }

    /**
     * Empty hooks here, called on each onViewCreated and in onDestroyView, for subclasses that
     * change the activity's autofill importance.
     */
    open fun disableActivityImportantForAutofill() {}

    open fun resetActivityImportantForAutofill() {}

    /**
     * Scroller adjustments are skipped once the fragment is finished. When the keyboard hides, the
     * navigation bar is hidden and focus moves from the field to the root; the back-button margin
     * is refreshed in either case.
     */
    override fun keyboardVisibleChanged(visible: Boolean) {
        mRootView?.let {
            if (!finished) {
                scrollerViewHelper.keyboardVisibleChanged(visible) {
                    updateTvContentTitle()
                }
            }
            if (!visible) {
                hideNavigation(this)
                clearEditTextFocus()
            }
            handleBackView()
        }
    }

    open fun isDialogStyle(): Boolean {
        return false
    }

    protected open fun onAccountInfoChanged(accountInfo: AccountInfo?) {
        // nothing
    }

    protected open fun onThirdPartyOperationResult(res: Boolean) {
        // nothing
    }

    protected open fun onVerifySecurityPwdSuccess(result: SecurityVerifyPasswordResult) {
        // nothing
    }

    /**
     * Email must be bound and mobile verified; the next check differs only in requiring the email
     * to be verified.
     */
    protected fun hasPassportAndBind(): Boolean {
        return AccountManager.getInstance().supportEmailAndBind() || AccountManager.getInstance()
            .supportMobileAndVerified()
    }

    protected fun hasPassportAndVerified(): Boolean {
        return AccountManager.getInstance().supportEmailAndVerified() || AccountManager.getInstance()
            .supportMobileAndVerified()
    }

    protected fun observeInputBoxViewSatus() {
        inputBoxViewStatusHelper.registerGlobalFocusChange(view)
    }

    internal fun getCommonEditTextFocusChangeListener() = commonEditTextFocusChangeListener

    /**
     * Input views report focus changes here, so the scroller can bring the focused field into view
     * and re-check the header title, unless the fragment is finished.
     */
    @get:JvmName("commonEditTextFocusChangeListenerValue")
    internal val commonEditTextFocusChangeListener =
        object : BaseInputView.EditTextFocusChangeListener {
            override fun onFocusChange(v: View, hasFocus: Boolean) {
                if (!finished)
                    scrollerViewHelper.focusChanged(v, hasFocus) {
                        updateTvContentTitle()
                    }
            }
        }

    /**
     * Uses the subclass's page name for the enter and leave reports.
     */
    override fun reportPagePV(isEnter: Boolean) {
        reportViewModel.reportPagePV(isEnter, getPageNameForPV())
    }

    override fun onResume() {
        // Re-applies the current game language on every resume but the first, before
        // super.onResume.
        if (!isFirstResume) {
            IxriZaCore.setGameLanguage(IxriZaCore.getGameLanguage())
        }
        super.onResume()
        hideNavigation(this)
        // Back handling is re-registered on each resume, so the guard and root focus are fresh
        // after returning from another screen.
        interceptBackEvent()
        isFirstResume = false
    }

    /**
     * Closes the keyboard whenever the fragment stops being visible.
     */
    override fun onStop() {
        super.onStop()
        closeInput(this)
    }

    /**
     * The display listener is registered in the one-time setup, and it is removed here rather than
     * in onDestroyView. The view?.post inside it covers events that arrive while no view exists.
     */
    override fun onDestroy() {
        super.onDestroy()
        hideNavigation(this)
        try {
            if (displayManager != null) {
                displayManager?.unregisterDisplayListener(displayListener)
            }
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
        }
    }

    /**
     * Undoes the per-view registrations: keyboard monitor, autofill hook, global focus listener,
     * and pending delayed tasks. Failures are logged so super.onDestroyView still runs.
     */
    override fun onDestroyView() {
        KeyboardMonitor.unRegisterWatching(iInputMonitor)
        resetActivityImportantForAutofill()
        try {
            inputBoxViewStatusHelper.removeGlobalFocusChange(view)
            removeCallbacks(this, runnableTaskHelper)
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
        }
        super.onDestroyView()
    }

    fun showToast(@StringRes msg: Int) {
        // requireContext throws when the fragment is detached, so the call sits inside tryCatch.
        tryCatch {
            if (isLandscape(this)) {
                // ToastUtil shows its toast on the window; there is no form that takes a parent view.
                ToastUtil.showToastShort(
                    requireContext(),
                    getStringById(this, msg)
                )
            } else {
                ToastUtil.showToastShort(requireContext(), getStringById(this, msg))
            }
        }
    }

    companion object {
        /**
         * One handler shared by all instances; display listener callbacks are delivered on it.
         */
        private val handler = Handler()
    }

    private fun onBackPressed() {
        // In landscape, a parent BaseUCFragment handles the back press when there is one, so a
        // nested screen closes through its parent; otherwise, and always in portrait, this
        // fragment handles it.
        if (isLandscape(this)) {
            (parentFragment as? BaseUCFragment)?.handleBackPressed() ?: handleBackPressed()
        } else {
            handleBackPressed()
        }
    }
}
