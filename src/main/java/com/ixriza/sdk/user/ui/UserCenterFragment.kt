/*
 * Builds the user center screen: account binding status, third-party bind options and, in
 * landscape, a left drawer of tabs (bind, switch account and an optional setting tab) that swaps
 * child fragments in flUCContainer. setup() wires listeners, observes the view models, builds the
 * drawer and fills the views from accountInfo, and onAccountInfoChanged repeats that fill. A bind
 * request stores its target in currentBindPlatform, may detour through a security-password check,
 * and onVerifySecurityPwdSuccess resumes it from the stored value; each bind path then clears it.
 * An action string from the arguments runs once, after the first enter animation ends, often by
 * posting a click on a drawer row. Page views are reported by the base class in landscape and by a
 * back-stack listener in portrait.
 */
package com.ixriza.sdk.user.ui

import android.content.pm.ActivityInfo
import android.graphics.Typeface
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixriza.sdk.component.util.DeviceUtil
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.component.util.tryCatch
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.serverconfig.ServerConfigManager
import com.ixriza.sdk.user.base.FAQServiceManager
import com.ixriza.sdk.user.base.LoginTypeMananger
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.UserEventReportManager
import com.ixriza.sdk.user.base.keyboardmonitor.KeyboardMonitor
import com.ixriza.sdk.user.base.model.AccountInfo
import com.ixriza.sdk.user.base.model.LoginTypeInfo
import com.ixriza.sdk.user.base.model.SecurityVerifyPasswordResult
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager
import com.ixriza.sdk.user.base.util.AnalyticsPVName
import com.ixriza.sdk.user.base.util.FragmentAnimationUtil
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.ThrottlerFastClicksHelper
import com.ixriza.sdk.user.base.util.cancelSaveAutofillDialog
import com.ixriza.sdk.user.base.util.closeInput
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.hideNavigation
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.isNetworkConnected
import com.ixriza.sdk.user.base.widget.CommonHorizontalDriverView
import com.ixriza.sdk.user.base.widget.EmailAccountStatusView
import com.ixriza.sdk.user.base.widget.ShadowDrawable
import com.ixriza.sdk.user.base.widget.ThirdPartyRecyclerView
import com.ixriza.sdk.user.base.widget.UCGridItemDecoration
import com.ixriza.sdk.user.ui.adapter.ThirdPartyAdapter

@AnalyticsPVName(pvName = "mainview")
internal class UserCenterFragment : BaseUCFragment() {
    /**
     * Drawer row positions shared by the adapter and the action code. The setting row exists only
     * while getShowSetting() is true, so TAB_SETTING_INDEX can point past the last row.
     */
    companion object {
        private const val TAB_BIND_INDEX = 0
        private const val TAB_SWITCH_ACCOUNT_INDEX = 1
        private const val TAB_SETTING_INDEX = 2
    }

    /**
     * Read once when the fragment is constructed. initThirdParties uses it both for the adapter
     * items and for the item count given to the vertical decoration.
     */
    private val thirdParties: List<LoginTypeInfo> = LoginTypeMananger.getIntegratedThirdParties()

    /**
     * Cached at construction and used for visibility, listener wiring and layout choices.
     * getShowSetting queries LoginTypeMananger again instead of using this value.
     */
    private val hasPassportIntegrated = LoginTypeMananger.hasPassportIntegrated()

    /**
     * Captured in onViewCreated and never updated. onResume compares the current rotation against
     * it.
     */
    private var lastScreenRotation: Int? = null

    /**
     * Lazily read from the arguments, falling back to an empty string when there are no arguments
     * or no value. It selects the branch in dealAction and decides whether the setting tab
     * forwards params.
     */
    private val fragmentSafePassAPIAction : String by lazy {
        arguments?.getString(StringFog.decrypt("", "")) ?: ""
    }

    /**
     * False only when the action equals one decrypted constant. In that case a guest's click on
     * the drawer switch tab opens directly, without the warning dialog.
     */
    private val canShowSwitchTips: Boolean by lazy {
        fragmentSafePassAPIAction != StringFog.decrypt("", "")
    }

    // 视图尚未创建时按 Fragment 查找，否则直接从已有的根视图查找
    private fun <T : View> findViewLazy(id: Int): Lazy<T?> {
        val root = view
        return if (root == null) FindViewLazy(this, id) else FindViewLazy(root, id)
    }

    /**
     * Every view property is nullable and delegated to findViewLazy, so all uses below go through
     * safe calls.
     */
    private val ivUCPageClose: ImageView? by findViewLazy(R.id.ivUCPageClose)

    private val ivUCCommonLogo: ImageView? by findViewLazy(R.id.ivUCCommonLogo)

    private val rvUCDrawer: RecyclerView? by findViewLazy(R.id.rvUCDrawer)

    private val llUCAccountStatus: EmailAccountStatusView? by findViewLazy(R.id.llUCAccountStatus)

    private val llUCPassportBind: View? by findViewLazy(R.id.llUCPassportBind)
    private val llUCSwitch: View? by findViewLazy(R.id.llUCSwitch)
    private val tvUCBindHint: TextView? by findViewLazy(R.id.tvUCBindHint)

    private val ucGap: View? by findViewLazy(R.id.ucGap)

    private val llUCThirdLabel: CommonHorizontalDriverView? by findViewLazy(R.id.llUCThirdLabel)

    private val rvUCThird: ThirdPartyRecyclerView? by findViewLazy(R.id.rvUCThird)

    private val llUCThird: View? by findViewLazy(R.id.llUCThird)

    private val btnUCEmail: TextView? by findViewLazy(R.id.btnUCEmail)

    /**
     * Ensures dealAction runs on the first onAnimationEnd only, so later animations on this
     * fragment do not replay the action.
     */
    private var isFirstDealAction: Boolean = true

    /**
     * Platform waiting to be bound, kept across the security-password round trip. Null means
     * nothing is pending. bindWithThird, bindWithEmail and bindWithMobile each reset it.
     */
    private var currentBindPlatform: String? = null

    /**
     * Set when account data changes while in landscape. The pending sync then runs on the next
     * drawer tab change rather than at once.
     */
    private var isLandscapeSyncUserInfo = false

    /**
     * Clicks are ignored while offline. With the security-password switch on, the bind waits for
     * onVerifySecurityPwdSuccess, which reads the platform stored here.
     */
    private val thirdPartyClickListener = object: ItemClickListener<LoginTypeInfo> {
        override fun onItemClicked(position: Int, item: LoginTypeInfo) {
            if (!isNetworkConnected()) {
                return
            }
            currentBindPlatform = item.platform
            if (SecurityPwdManager.getInstance().isSecurityPwdSwitchChecked) {
                verifySecurityPassword()
            } else {
                bindWithThird()
            }
        }
    }

    override fun layoutId(): Int {
        return R.layout.uc_main_fragment
    }

    /**
     * The report flow id is generated before any listener can report. showGap must follow
     * setupWithAccountInfo because it reads the visibilities that call sets.
     */
    override fun setup() {
        KeyboardMonitor.injectMonitor(requireActivity())
        reportViewModel.genReportFlowId()
        // In landscape the header is hidden and the root colour depends on rotation. The close
        // icon cancels the autofill save dialog before finishing.
        if (isLandscape()) {
            hideHeader()
            setRootBackgroundColor(getBackgroundColorId())
            ivUCPageClose?.setOnClickListener {
                cancelSaveAutofillDialog()
                finish()
            }
        } else {
            hideTitle()
        }
        setContentBackgroundColor(R.color.uc_main_bg)
        // Later calls decide the final state: initDrawer hides the button in landscape,
        // setupWithAccountInfo shows or hides it by getShowSetting(), and the drawer rows toggle
        // it by the selected tab.
        showRightButton()
        if (IxriZaCore.getChinaVersion()) {
            ivUCCommonLogo?.setImageResource(com.ixriza.sdk.resources.mg.R.drawable.uc_common_logo_cn)
        }
        // In landscape the button acts only while the setting tab is selected, opening FAQ. A
        // missing adapter counts as position 0, so nothing happens then. In portrait it routes to
        // a page and reports the click.
        llRight?.setOnClickListener {
            if (isLandscape()) {
                if (((rvUCDrawer?.adapter as DrawerAdapter?)?.selectedPosition ?: 0) == TAB_SETTING_INDEX) {
                    FAQServiceManager.showFAQForSetting(requireActivity(), StringFog.decrypt("", ""))
                }
            } else {
                RouteUtil.open(
                    requireActivity(), StringFog.decrypt("", "")
                )
                reportViewModel.reportPageBtnClick(
                    StringFog.decrypt("", ""),
                    getPageNameForPV()
                )
            }
        }

        // Portrait re-syncs immediately. Landscape only raises a flag that the drawer click
        // handler consumes.
        emailViewModel.syncAccountInfoLiveData.observe(this) {
            if (isLandscape()) {
                // 横屏状态下，绑定邮箱，登录，表现
                isLandscapeSyncUserInfo = true
            } else {
                syncAccountInfo()
            }
        }

        // The delete dialog opens only when the flag matches and isAccountDelete is exactly true;
        // a null value counts as false.
        thirdPartyViewModel.syncUserInfoResultLiveData.observe(this) {
            if (it.flag == StringFog.decrypt("", "") && it.isAccountDelete == true) {
                openAccountDeleteDialog()
            }
        }

        // Without passport integration these two views get no click listener.
        if (hasPassportIntegrated) {
            llUCPassportBind?.setOnClickListener(bindClickListener)
            llUCAccountStatus?.setOnClickListener(bindClickListener)
        }

        // Here a guest always sees the warning first, and the route opens only from the dialog's
        // confirm callback. The drawer switch tab also checks canShowSwitchTips.
        llUCSwitch?.setOnClickListener {
            if (isGuest()) {
                guestSwitchAccountTip {
                    RouteUtil.open(requireActivity(), StringFog.decrypt("", ""))
                }
            } else {
                RouteUtil.open(requireActivity(), StringFog.decrypt("", ""))
            }
        }

        initDrawer()

        setupWithAccountInfo(true)
        showGap()

        // 同步账号信息
        syncAccountInfo()
    }

    /**
     * In portrait, page views come from backstackListener through reportPortraitPagePv instead.
     */
    override fun reportPagePV(isEnter: Boolean) {
        if (isLandscape()) {
            super.reportPagePV(isEnter)
        }
    }

    /**
     * A single adapter instance, shared by initDrawer and setupWithAccountInfo and reached by the
     * action code through a cast of rvUCDrawer.adapter.
     */
    private val drawAdapter by lazy {
        DrawerAdapter()
    }

    /**
     * Drawer of two or three rows. A click stores the selected position, rebinds every row and
     * opens the matching sub-fragment in flUCContainer.
     */
    private inner class DrawerAdapter : RecyclerView.Adapter<BaseViewHolder>() {
        var selectedPosition = TAB_BIND_INDEX

        /**
         * Set to true just before a programmatic performClick. The click handler resets it, so
         * only that one click can forward the action params.
         */
        var isInvokeByApi = false

        /**
         * A full rebind is needed because every row's highlight and the right-button visibility
         * depend on selectedPosition.
         */
        private fun refreshViews(position: Int) {
            this.selectedPosition = position
            notifyDataSetChanged()
        }

        private fun openSubFragment(fragment: Fragment, fragmentTag: String, position: Int, params: Bundle?) {
            refreshViews(position)
            RouteUtil.openSubFragment(fragment, fragmentTag, R.id.flUCContainer, params)
        }

        /**
         * Evaluated on every call, so the setting row appears or disappears after
         * notifyDataSetChanged when account data changes.
         */
        override fun getItemCount(): Int {
            return if (getShowSetting()) 3 else 2
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val view = LayoutInflater.from(context).inflate(R.layout.uc_main_left_list_item, parent, false)
            return object : BaseViewHolder(view) {

            }
        }

        /**
         * The else branch is the setting row. Its icon switches to the red-dot selector only when
         * accountInfo.isShowRedHot is true.
         */
        override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
            when (position) {
                TAB_BIND_INDEX -> {
                    holder.setImageSrc(R.drawable.uc_main_item_user_center_selector, R.id.ivIcon)
                    holder.setText(com.ixriza.sdk.resources.docs.R.string.sdk_bind_account_button, R.id.tvName)
                }
                TAB_SWITCH_ACCOUNT_INDEX -> {
                    holder.setImageSrc(R.drawable.uc_main_item_switch_selector, R.id.ivIcon)
                    holder.setText(com.ixriza.sdk.resources.docs.R.string.sdk_switch_account_button, R.id.tvName)
                }
                else -> {
                    holder.setText(com.ixriza.sdk.resources.docs.R.string.sdk_uc_setup_tab_title, R.id.tvName)
                    if(accountInfo?.isShowRedHot == true) {
                        holder.setImageSrc(R.drawable.uc_main_item_setting_redot_selector, R.id.ivIcon)
                    }else{
                        holder.setImageSrc(R.drawable.uc_main_item_setting_selector, R.id.ivIcon)
                    }
                }
            }
            holder.itemView.isSelected = this.selectedPosition == position
            holder.getView<TextView>(R.id.tvName)?.typeface =
                if (this.selectedPosition == position) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
            // The position is captured when the row binds; every selection change triggers
            // notifyDataSetChanged, so the rows are rebound. Clicking the row that is already
            // selected does nothing, and that includes a programmatic click from jumpSetting.
            holder.itemView.setOnClickListener {
                if (this.selectedPosition == position) {
                    return@setOnClickListener
                }
                // Runs the sync deferred by the landscape account-data observer, once, on the
                // first tab change after it.
                if (isLandscapeSyncUserInfo) {
                    isLandscapeSyncUserInfo = false
                    // 横屏登录之后需要更新用户信息 绑定之后需要更新用户信息
                    syncAccountInfo()
                }
                // The autofill save dialog is cancelled for every tab except switch account.
                if (position != TAB_SWITCH_ACCOUNT_INDEX) cancelSaveAutofillDialog()
                when (position) {
                    TAB_BIND_INDEX -> {
                        openSubFragment(this@UserCenterFragment, StringFog.decrypt("", ""), position, null)
                    }
                    TAB_SWITCH_ACCOUNT_INDEX -> {
                        // For a guest the tab opens only from the dialog's confirm callback;
                        // returning here skips the direct open below.
                        if (isGuest() && canShowSwitchTips) {
                            guestSwitchAccountTip {
                                openSubFragment(
                                    this@UserCenterFragment,
                                    StringFog.decrypt("", ""),
                                    position,
                                    null
                                )
                            }
                            return@setOnClickListener
                        }
                        openSubFragment(this@UserCenterFragment, StringFog.decrypt("", ""), position, null)
                    }
                    else -> {
                        // Params are forwarded only when the action is one of three constants, the
                        // layout is landscape, the setting row exists and the click came from the
                        // action code (isInvokeByApi). A manual click passes null.
                        setRightButtonBackground(R.drawable.uc_header_help_faq)
                        var params: Bundle? = null
                        if ((fragmentSafePassAPIAction == StringFog.decrypt("", "") ||
                                    fragmentSafePassAPIAction == StringFog.decrypt("", "") ||
                                    fragmentSafePassAPIAction == StringFog.decrypt("", ""))
                            && isLandscape() && getShowSetting() && isInvokeByApi) {
                            params = Bundle().apply {
                                putString(StringFog.decrypt("", ""), fragmentSafePassAPIAction)
                            }
                        }
                        openSubFragment(this@UserCenterFragment, StringFog.decrypt("", ""), position, params)
                    }
                }
                isInvokeByApi = false
            }
            // Every row binding repeats this with the same selectedPosition, so the right button
            // is visible only while the setting tab (position 2) is selected.
            if (this.selectedPosition == 2) {
                showRightButton()
            } else {
                hideRightButton()
            }
        }
    }

    /**
     * Several branches post a performClick on a drawer row so the row's own click logic runs. post
     * defers the lookup until after pending layout, and findViewByPosition returns null when that
     * row is not laid out, in which case nothing happens.
     */
    private fun dealAction() {
        // 动画播放结束之后才执行跳转
        isFirstDealAction = false
        when (fragmentSafePassAPIAction) {
            StringFog.decrypt("", "") -> {
                jumpBind()
            }
            StringFog.decrypt("", "") -> {
                ToastUtil.showToastShort(requireContext(), com.ixriza.sdk.resources.docs.R.string.sdk_uc_account_error_info)
            }
            StringFog.decrypt("", "") -> {
                // The landscape and setting-row checks ensure the setting row can exist before it
                // is clicked.
                if (isLandscape() && getShowSetting()) {
                    UserEventReportManager.getInstance()
                        .reportSafePasswordAPIUsage(StringFog.decrypt("", ""), null)
                    rvUCDrawer?.post {
                        rvUCDrawer?.layoutManager?.findViewByPosition(TAB_SETTING_INDEX)?.performClick()
                    }
                }
            }
            StringFog.decrypt("", "") -> {
                // isInvokeByApi is set inside the posted block, just before the click that
                // consumes it.
                rvUCDrawer?.post {
                    (rvUCDrawer?.adapter as DrawerAdapter?)?.isInvokeByApi = true
                    rvUCDrawer?.layoutManager?.findViewByPosition(TAB_SWITCH_ACCOUNT_INDEX)?.performClick()
                }
            }
            StringFog.decrypt("", "") -> {
                // Landscape selects the setting tab. Portrait routes to a page and passes along
                // the full arguments.
                if (isLandscape()) {
                    jumpSetting()
                } else {
                    RouteUtil.open(requireActivity(), StringFog.decrypt("", ""), arguments)
                }
            }
            StringFog.decrypt("", "") -> {
                // Same as the earlier setting branch, but it also reports an extra value read from
                // the arguments.
                if (isLandscape() && getShowSetting()) {
                    val argumentValue = arguments?.getString(StringFog.decrypt("", "")) ?: ""
                    UserEventReportManager.getInstance()
                        .reportSafePasswordAPIUsage(StringFog.decrypt("", ""), argumentValue)
                    rvUCDrawer?.post {
                        rvUCDrawer?.layoutManager?.findViewByPosition(TAB_SETTING_INDEX)?.performClick()
                    }
                }
            }
            StringFog.decrypt("", "") -> {
                // Confirming opens the bind sub-fragment in landscape or the email bind page in
                // portrait. The negative listener is empty.
                UCCommonTipDialog.show(requireActivity(), UCCommonTipDialog().apply {
                    setTitle(true, com.ixriza.sdk.resources.docs.R.string.sdk_tips_title)
                    setMessage(com.ixriza.sdk.resources.docs.R.string.sdk_uc_account_error_info)
                    setPositiveBtnText(
                        com.ixriza.sdk.resources.docs.R.string.sdk_uc_go_bind,
                        object : UCCommonTipDialog.OnPositiveButtonClickListener {
                            override fun onClick(view: View?) {
                                if (isLandscape()) {
                                    this@UserCenterFragment.openSubFragment(StringFog.decrypt("", ""), null)
                                } else {
                                    this@UserCenterFragment.bindWithEmail()
                                }
                            }
                        })
                    setNegativeBtnText(
                        com.ixriza.sdk.resources.docs.R.string.sdk_uc_refused_button,
                        object : UCCommonTipDialog.OnNegativeButtonClickListener {
                            override fun onClick(view: View?) {
                            }
                        })
                })
            }
            StringFog.decrypt("", "") -> {
                jumpSetting()
            }
            else -> {}
        }
    }

    /**
     * The action depends on this callback, which is registered only when onCreateAnimation
     * produced an animation.
     */
    override fun onAnimationEnd(animation: Animation?) {
        super.onAnimationEnd(animation)
        if (isFirstDealAction){
            dealAction()
        }
    }

    /**
     * In landscape this action does nothing.
     */
    private fun jumpBind() {
        if (!isLandscape()) {
            bindWithMobile()
        }
    }

    private fun jumpSetting(){
        rvUCDrawer?.post {
            (rvUCDrawer?.adapter as DrawerAdapter?)?.isInvokeByApi = true
            rvUCDrawer?.layoutManager?.findViewByPosition(TAB_SETTING_INDEX)?.performClick()
        }
    }

    /**
     * The fragment is registered as the animation listener so that onAnimationEnd can start
     * dealAction.
     */
    override fun onCreateAnimation(transit: Int, enter: Boolean, nextAnim: Int): Animation? {
        val animation =
            FragmentAnimationUtil.createVerticalTransitAnimation(requireActivity(), tag, transit, enter, nextAnim)
        animation?.setAnimationListener(this)
        return animation
    }

    private fun showGap() {
        // 没有手机 没有邮箱 没有第三端登录 不需要分割线
        // 只有第三端登录 不需要分割线
        if (tvUCBindHint?.visibility == View.VISIBLE && (llUCAccountStatus?.visibility == View.VISIBLE || llUCPassportBind?.visibility == View.VISIBLE)) {
            ucGap?.visibility = View.VISIBLE
        } else {
            ucGap?.visibility = View.GONE
        }
    }

    /**
     * The argument is not used; setupWithAccountInfo reads the fragment's accountInfo property,
     * and no sync is started.
     */
    override fun onAccountInfoChanged(accountInfo: AccountInfo?) {
        setupWithAccountInfo(false)
        showGap()
    }

    /**
     * Landscape priority order: with no children, use the base handling; an open keyboard is only
     * closed; otherwise the top child handles back if it shows a back button, and the base handles
     * it if not.
     */
    override fun handleBackPressed() {
        // 横屏 back事件
        if (isLandscape()){
            var fragment = this.childFragmentManager.fragments
            if (fragment.isEmpty()){
                // 只有 返回键 优先级
                super.handleBackPressed()
                return
            }

            // 收起键盘
            if (keyboardVisible){
                closeInput()
                keyboardVisible = false
                return
            }

            val uc = fragment.last() as? BaseUCFragment
            if (uc == null){
                super.handleBackPressed()
            }else if (uc.isShowBack()){
                uc.handleBackPressed()
            }else{
                super.handleBackPressed()
            }
            return
        }
        super.handleBackPressed()
    }

    override fun onDisplayOrientationChanged() {
        // The background depends on rotation and RTL, so it is recomputed before the base handles
        // the change.
        setRootBackgroundColor(getBackgroundColorId())
        super.onDisplayOrientationChanged()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        lastScreenRotation = DeviceUtil.getScreenRotation(activity)
    }

    /**
     * If the rotation differs from the one at view creation, the activity is locked to the sensor
     * variant of the original family. Example: created at ROTATION_90 and resumed at ROTATION_0
     * gives SENSOR_LANDSCAPE.
     */
    override fun onResume() {
        super.onResume()
        val screenRotation = DeviceUtil.getScreenRotation(activity)
        if (lastScreenRotation != null && lastScreenRotation != screenRotation) {
            activity?.requestedOrientation = when (lastScreenRotation) {
                Surface.ROTATION_0, Surface.ROTATION_180 -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                Surface.ROTATION_90, Surface.ROTATION_270 -> ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
                else -> ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
            }
        }
        if (!isLandscape()) {
            // Each resume adds it, so it is taken out first to be there once
            requireActivity().supportFragmentManager.removeOnBackStackChangedListener(backstackListener)
            requireActivity().supportFragmentManager.addOnBackStackChangedListener(backstackListener)
        }
    }

    override fun onDestroy() {
        // Pairs with the add in onResume so the activity's manager keeps no listener that points
        // at this fragment.
        requireActivity().supportFragmentManager.removeOnBackStackChangedListener(backstackListener)
        super.onDestroy()
    }

    /**
     * Lazy, so the same instance is removed and added in onResume and removed in onDestroy. The
     * top back-stack entry decides the report: a name matching the constant reports an enter, any
     * other name reports a leave, and an empty stack reports nothing.
     */
    private val backstackListener: FragmentManager.OnBackStackChangedListener by lazy {
        FragmentManager.OnBackStackChangedListener {
            tryCatch {
                requireActivity().supportFragmentManager.let { manager ->
                    val backStackEntryCount = manager.backStackEntryCount
                    if (backStackEntryCount > 0) {
                        val backStackEntryAt: FragmentManager.BackStackEntry =
                            manager.getBackStackEntryAt(backStackEntryCount - 1)
                        if (backStackEntryAt.name == StringFog.decrypt("", "")) {
                            reportPortraitPagePv(true)
                        } else {
                            reportPortraitPagePv(false)
                        }
                    }
                }
            }
        }
    }

    /**
     * Reports a portrait page view under this fragment's page name. backstackListener calls it on
     * each back-stack change.
     */
    fun reportPortraitPagePv(isEnter: Boolean) {
        reportViewModel.reportPagePV(isEnter, getPageNameForPV())
    }

    /**
     * In landscape the colour follows rotation and direction. With LTR, ROTATION_90 gives the nav
     * colour and any other rotation gives the main colour. RTL swaps the two. Portrait always uses
     * the main colour.
     */
    private fun getBackgroundColorId(): Int {
        if (isLandscape()) {
            val screenRotation = DeviceUtil.getScreenRotation(activity)
            return if (isRtl()) {
                if (screenRotation == Surface.ROTATION_90) R.color.uc_main_bg
                else R.color.uc_user_center_left_nav_bg
            } else {
                if (screenRotation == Surface.ROTATION_90) R.color.uc_user_center_left_nav_bg
                else R.color.uc_main_bg
            }
        } else {
            return R.color.uc_main_bg
        }
    }

    /**
     * Results from other sources are ignored. A match on the stored constant resumes the email
     * bind, and any other stored platform resumes the third-party bind.
     */
    override fun onVerifySecurityPwdSuccess(event: SecurityVerifyPasswordResult) {
        if (!TextUtils.equals(event.fragmentSource, StringFog.decrypt("", ""))) {
            return
        }
        if (event.verifySuccess) {
            if (currentBindPlatform == StringFog.decrypt("", "")) {
                bindWithEmail()
            } else {
                bindWithThird()
            }
        }
    }

    /**
     * A throttled click returns before currentBindPlatform is cleared, so the pending platform
     * remains. A null or empty platform is cleared without binding.
     */
    private fun bindWithThird() {
        if (!ThrottlerFastClicksHelper.isEffectiveClick(StringFog.decrypt("", ""))) {
            return
        }
        currentBindPlatform?.let {
            if (it.isNotEmpty()) {
                thirdPartyViewModel.reportPageBtnClickForPlatform(it, StringFog.decrypt("", ""))
                thirdPartyViewModel.bindWithThird(
                    requireActivity(),
                    it,
                    accountInfo?.userId,
                    StringFog.decrypt("", "")
                )
            }
        }
        currentBindPlatform = null
    }

    /**
     * Opens the email bind route and drops any pending platform. bindClickListener, the action
     * dialog and onVerifySecurityPwdSuccess all call it.
     */
    fun bindWithEmail() {
        RouteUtil.open(requireActivity(), StringFog.decrypt("", ""))
        currentBindPlatform = null
    }

    /**
     * Passes this fragment's own arguments on to the mobile bind route.
     */
    private fun bindWithMobile() {
        RouteUtil.open(requireActivity(), StringFog.decrypt("", ""), arguments)
        currentBindPlatform = null
    }

    /**
     * Refreshes the binding area, the guest hint, the third-party list, the right button and the
     * drawer rows from the current accountInfo. The parameter is not read.
     */
    private fun setupWithAccountInfo(needSync: Boolean) {
        setAccountStatus()
        tvUCBindHint?.visibility = if (isGuest()) View.VISIBLE else View.GONE

        if (LoginTypeMananger.hasThirdPartyIntegrated()) {
            initThirdParties()
        }

        if (getShowSetting()) {
            showRightButton()
            if (!isLandscape()) {
                // The red dot on the right button is used only in portrait; in landscape it
                // appears on the setting row icon instead.
                setRedHodStatus(accountInfo)
            }
        } else {
            hideRightButton()
        }

        if (isLandscape()) {
            drawAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Landscape only. The decoration is added only once and receives the item count at that
     * moment, so later changes to the setting row do not update it.
     */
    private fun initDrawer() {
        if (isLandscape()) {
            hideRightButton()
            setRightButtonBackground(null)
            RouteUtil.openSubFragment(this, StringFog.decrypt("", ""), R.id.flUCContainer, arguments)
            rvUCDrawer?.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            if (rvUCDrawer?.itemDecorationCount == 0) {
                rvUCDrawer?.addItemDecoration(
                    UCGridItemDecoration(
                        0,
                        resources.getDimension(R.dimen.uc_bind_tab_item_vertical_space).toInt(),
                        1,
                        drawAdapter.itemCount
                    )
                )
            }
            rvUCDrawer?.adapter = drawAdapter
        }
    }

    /**
     * The third-party list uses one of two layouts: horizontal for guests when passport is
     * integrated, capped at 5 items, or a full-width vertical list with a cap of 0.
     */
    private fun initThirdParties() {
        if (hasPassportIntegrated) {
            llUCThirdLabel?.visibility = View.VISIBLE
            llUCThirdLabel?.text = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_other_channel_info)
            // 当为游客时，不显示分割线
            llUCThirdLabel?.setShowDiverLine(!isGuest())
        }

        rvUCThird?.visibility = View.VISIBLE
        rvUCThird?.let {
            //横向布局
            if (getUseHorizontalLayout()) {
                // reverseLayout follows isRtl(), so in RTL the items start from the right.
                it.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, isRtl())
                it.setMaxShowCount(5)
            }
            //竖向布局
            else {
                val margin = resources.getDimension(R.dimen.uc_bind_common_horizontal_margin).toInt()
                (it.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
                    leftMargin = margin
                    rightMargin = margin
                    width = ViewGroup.LayoutParams.MATCH_PARENT
                }
                it.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
                if (it.itemDecorationCount == 0) {
                    it.addItemDecoration(
                        UCGridItemDecoration(
                            0,
                            resources.getDimension(R.dimen.uc_bind_third_party_item_vertical_space).toInt(),
                            1,
                            thirdParties.size
                        )
                    )
                }
                it.setMaxShowCount(0)

                // 游客或已集成passport时设置顶部间距，其他情况为0
                (llUCThird?.layoutParams as ViewGroup.MarginLayoutParams?)?.apply {
                    // The top margin is 0 only for a non-guest without passport integration.
                    topMargin = if (isGuest() || hasPassportIntegrated) {
                        resources.getDimension(R.dimen.uc_bind_other_label_top_margin).toInt()
                    } else {
                        0
                    }
                }
            }

            // A new adapter is built on every call, so item states reflect the current
            // accountInfo.
            it.adapter =
                ThirdPartyAdapter(
                    requireContext(),
                    accountInfo,
                    thirdParties,
                    getUseHorizontalLayout(),
                    2,
                    false,
                    thirdPartyClickListener
                )
        }
    }

    /**
     * The bundle tags the request source. onVerifySecurityPwdSuccess ignores any result whose
     * fragmentSource does not match the value it expects.
     */
    private fun verifySecurityPassword() {
        val bundle = Bundle()
        bundle.putString(StringFog.decrypt("", ""), StringFog.decrypt("", ""))
        RouteUtil.open(requireActivity(), StringFog.decrypt("", ""), bundle)
    }

    private fun syncAccountInfo() {
        // The last flag is true only for non-guests; a null account counts as a guest.
        thirdPartyViewModel.getUserInfo(accountInfo?.userId, StringFog.decrypt("", ""), false, !isGuest())
    }

    /**
     * The keyboard closes before the throttle check. Each dialog button, including close, hides
     * navigation, and the callback runs only on confirm.
     */
    private fun guestSwitchAccountTip(
        stringRes: Int = com.ixriza.sdk.resources.docs.R.string.sdk_switch_account_for_no_data_tooltip,
        callback: (() -> Unit)?
    ) {
        closeInput()
        if (!ThrottlerFastClicksHelper.isEffectiveClick(StringFog.decrypt("", ""))) {
            return
        }
        val dialog = UCCommonTipDialog()
        dialog.setTitle(true, com.ixriza.sdk.resources.docs.R.string.sdk_warning_title)
        dialog.setMessage(stringRes)
        dialog.setPositiveBtnText(com.ixriza.sdk.resources.docs.R.string.sdk_confirm_button, object : UCCommonTipDialog.OnPositiveButtonClickListener {
            override fun onClick(view: View?) {
                hideNavigation()
                callback?.invoke()
            }
        })
        dialog.setNegativeBtnText(com.ixriza.sdk.resources.docs.R.string.sdk_cancel_button, object : UCCommonTipDialog.OnNegativeButtonClickListener {
            override fun onClick(view: View?) {
                hideNavigation()
            }
        })
        dialog.setCloseListener(object : UCCommonTipDialog.OnCloseButtonClickListener {
            override fun onClick(view: View?) {
                hideNavigation()
            }
        })
        UCCommonTipDialog.show(requireActivity(), dialog)
    }

    /**
     * Example: with nothing bound, email and mobile both integrated give the placeholder title,
     * email alone gives the email text, and any other case gives the unbound text. Once email or
     * mobile is bound, the status view is shown instead.
     */
    private fun setAccountStatus() {
        if (!hasPassportIntegrated) {
            return
        }
        val accountInfo = this.accountInfo
        if (accountInfo == null || (!accountInfo.hasBoundEmail() && !accountInfo.hasBoundMobile())) {
            llUCAccountStatus?.visibility = View.GONE
            llUCPassportBind?.visibility = View.VISIBLE
            if (LoginTypeMananger.hasEmailIntegrated() && LoginTypeMananger.hasMobileIntegrated()) {
                btnUCEmail?.text = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_bind_placeholder_title)
            } else if (LoginTypeMananger.hasEmailIntegrated()) {
                btnUCEmail?.text = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_bind_btn_email)
            } else {
                btnUCEmail?.text = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_status_unbound_info)
            }
        } else {
            llUCAccountStatus?.visibility = View.VISIBLE
            llUCPassportBind?.visibility = View.GONE
            llUCAccountStatus?.setAccountInfo(accountInfo)
        }
        // The !! relies on this check: the visibility can read VISIBLE only when llUCPassportBind
        // is non-null.
        if (llUCPassportBind?.visibility == View.VISIBLE) {
            ShadowDrawable.setShadowDrawable(
                llUCPassportBind!!,
                resources.getColor(R.color.uc_account_unbind_btn_color),
                resources.getDimension(R.dimen.uc_account_unbind_btn_radius).toInt(),
                resources.getColor(R.color.uc_account_unbind_btn_shadow_color),
                resources.getDimension(R.dimen.uc_account_unbind_btn_radius).toInt(),
                0,
                resources.getDimension(R.dimen.uc_account_unbind_btn_shadowy).toInt()
            )
        }
    }

    /**
     * Adds by default (isAdd true) into the same container that the drawer tabs use.
     */
    fun openSubFragment(fragmentTag: String, bundle: Bundle? = null, isAdd: Boolean = true) {
        RouteUtil.openSubFragment(this, fragmentTag, R.id.flUCContainer, bundle, isAdd)
    }

    override fun isDialogStyle(): Boolean {
        return false
    }

    /**
     * A null account counts as a guest.
     */
    private fun isGuest(): Boolean {
        return accountInfo == null || accountInfo?.isGuest() == true
    }

    /**
     * The click stops when the user is already bound through an integrated method. Example: with
     * both methods integrated and mobile bound, nothing happens. With a third party bound and the
     * security switch on, it stores the email constant and verifies first. Offline clicks are
     * dropped; otherwise the email bind opens.
     */
    private val bindClickListener = View.OnClickListener {
        currentBindPlatform = null

        if (LoginTypeMananger.hasEmailIntegrated() && LoginTypeMananger.hasMobileIntegrated()) {
            if (accountInfo?.hasBoundEmail() == true) {
                return@OnClickListener
            }
            if (accountInfo?.hasBoundMobile() == true) {
                return@OnClickListener
            }
        } else {
            if (LoginTypeMananger.hasEmailIntegrated()) {
                if (accountInfo?.hasBoundEmail() == true) {
                    return@OnClickListener
                }
            }

            if (LoginTypeMananger.hasMobileIntegrated()) {
                if (accountInfo?.hasBoundMobile() == true) {
                    return@OnClickListener
                }
            }
        }

        if (accountInfo?.hasBoundOtherThirdParty() == true &&
            SecurityPwdManager.getInstance().isSecurityPwdSwitchChecked
        ) {
            currentBindPlatform = StringFog.decrypt("", "")
            verifySecurityPassword()
            return@OnClickListener
        }

        if (!isNetworkConnected()) {
            return@OnClickListener
        }
        bindWithEmail()
    }

    private fun getShowSetting(): Boolean {
        // && binds tighter than ||, so the result is true when the account-delete config is on, or
        // passport is integrated, or the account is bound to a channel and the security password
        // is enabled.
        return ServerConfigManager.getInstance().serverConfig.isAccountDeleteAndroid || LoginTypeMananger.hasPassportIntegrated() || accountInfo?.hasBoundToChannel() == true && SecurityPwdManager.getInstance().isSecurityPwdEnable
    }

    /**
     * Horizontal only for a guest or a null account when passport is integrated; any other case is
     * vertical.
     */
    private fun getUseHorizontalLayout(): Boolean {
        if (accountInfo != null && !accountInfo!!.isGuest()) {
            return false
        }
        if (hasPassportIntegrated) {
            return true
        }
        return false
    }
}
