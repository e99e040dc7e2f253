/*
 * Shows a login dialog that starts from one login type and lists the other integrated types below
 * it. `setup` takes the type from the arguments, or else the last one used. A third-party type
 * gets a single login button. Any other type shows the input area and opens a sub-fragment in
 * `subContainer`. The remaining types go into a horizontal list. Tapping a passport item in that
 * list swaps the sub-fragment and rebuilds the list, while any other item starts a third-party
 * login. Any account change closes the dialog.
 */
package com.ixriza.sdk.user.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DimenRes
import androidx.recyclerview.widget.LinearLayoutManager
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.user.base.AccountManager
import com.ixriza.sdk.user.base.LoginTypeMananger
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.keyboardmonitor.KeyboardMonitor
import com.ixriza.sdk.user.base.model.AccountInfo
import com.ixriza.sdk.user.base.model.LoginTypeInfo
import com.ixriza.sdk.user.base.util.AnalyticsPVName
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getDefaultImportantForAutofill
import com.ixriza.sdk.user.base.util.getScreenWidth
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.setImportantForAutofillNo
import com.ixriza.sdk.user.base.widget.ThirdPartyRecyclerView
import com.ixriza.sdk.user.ui.adapter.ThirdPartyAdapter

@AnalyticsPVName(pvName = "launchloginview")
class LoginDialogFragment: BaseLoginFragment() {

    /**
     * Read once when the fragment is constructed. Every filtered list below comes from it, and
     * `setup` falls back to its first element, so it must not be empty.
     */
    private var integratedLoginTypes: List<LoginTypeInfo> = LoginTypeMananger.getIntegratedLoginTypeInfoList()

    /**
     * The delegate expression runs once, at construction, before the fragment has a view, so
     * `view` is null there and the fragment-based `FindViewLazy` branch is the one chosen for this
     * and the properties below.
     */
    private val llRoot: View? by (if (view == null) FindViewLazy<View>(this, R.id.llRoot)
        else FindViewLazy<View>(view!!, R.id.llRoot))
    private val llThirdLogin: View? by (if (view == null) FindViewLazy<View>(this, R.id.llThirdLogin)
        else FindViewLazy<View>(view!!, R.id.llThirdLogin))
    private val tvThirdLogin: TextView? by (if (view == null) FindViewLazy<TextView>(this, R.id.tvThirdLogin)
        else FindViewLazy<TextView>(view!!, R.id.tvThirdLogin))

    private val ivIcon: ImageView? by (if (view == null) FindViewLazy<ImageView>(this, R.id.ivIcon)
        else FindViewLazy<ImageView>(view!!, R.id.ivIcon))
    private val llInputArea: View? by (if (view == null) FindViewLazy<View>(this, R.id.llInputArea)
        else FindViewLazy<View>(view!!, R.id.llInputArea))

    private val ivLogo: ImageView? by (if (view == null) FindViewLazy<ImageView>(this, R.id.ivLogo)
        else FindViewLazy<ImageView>(view!!, R.id.ivLogo))
    private val tvThirdLabel: TextView? by (if (view == null) FindViewLazy<TextView>(this, R.id.tvThirdLabel)
        else FindViewLazy<TextView>(view!!, R.id.tvThirdLabel))
    private val rvThird: ThirdPartyRecyclerView? by (if (view == null) FindViewLazy<ThirdPartyRecyclerView>(this, R.id.rvThird)
        else FindViewLazy<ThirdPartyRecyclerView>(view!!, R.id.rvThird))

    /**
     * Closes the dialog on every change, including a null account.
     */
    override fun onAccountInfoChanged(accountInfo: AccountInfo?) {
        finish()
    }

    override fun loginOperationResult(result: Int) {

    }

    override fun layoutId(): Int {
        return R.layout.uc_login_dialog_fragment
    }


    /**
     * Width is a share of the screen width, cut to an int. For example, a 1080 px portrait screen
     * gives 1080 × 0.91 = 982.8, so 982, and a 2400 px landscape screen gives 2400 × 0.51 = 1224.
     */
    override fun resetDimension() {
        llRoot?.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        llRoot?.layoutParams?.width = (requireActivity().getScreenWidth() *
                if (this.isLandscape()) 0.51 else 0.91).toInt()
        llRoot?.background = resources.getDrawable(R.drawable.uc_login_dialog_bg)
        setRootBackgroundColor(R.color.uc_dialog_mask)
    }


    /**
     * The keyboard monitor is attached before `super.setup()`, and a new report flow id is made
     * before any view is changed.
     */
    override fun setup() {
        KeyboardMonitor.injectMonitor(requireActivity())
        super.setup()
        reportViewModel.genReportFlowId()
        hideHeader()
        // An argument that is null or empty falls back to the stored last login type. The `!!`
        // below throws if both are null.
        val loginType = arguments?.getString(StringFog.decrypt("", "")).let {
            if (it.isNullOrEmpty()) {
                AccountManager.getInstance().lastLoginType
            } else {
                it
            }
        }
        // A name with no matching integrated type falls back to the first type in
        // `integratedLoginTypes`.
        val accountType = LoginTypeMananger.getIntegratedLoginTypeByName(loginType!!)?: integratedLoginTypes[0]
        // Third-party types get one styled button that logs in directly with that platform. The
        // list's bottom margin changes only in landscape.
        if (accountType.isThirdParty()) {
            llThirdLogin?.visibility = View.VISIBLE
            llThirdLogin?.setBackgroundResource(accountType.launchNormalBackground)
            ivIcon?.setImageResource(accountType.launchUnBindIconRes)
            tvThirdLogin?.setTextColor(resources.getColorStateList(accountType.launchNormalTextColor))
            tvThirdLogin?.setText(accountType.loginTextRes)
            llThirdLogin?.setOnClickListener {
                loginWithThird(accountType.platform)
            }
            handleBottomMargin(R.dimen.uc_login_dialog_third_list_bottom_margin)
        } else {
            // Non-third-party types show the input area. The platform value decides which
            // sub-fragment goes into `subContainer`.
            llInputArea?.visibility = View.VISIBLE
            if (accountType.platform == StringFog.decrypt("", "")) {
                RouteUtil.openSubFragment(this, StringFog.decrypt("", ""), R.id.subContainer)
            } else {
                RouteUtil.openSubFragment(this, StringFog.decrypt("", ""), R.id.subContainer)
            }
        }
        if (IxriZaCore.getChinaVersion()) {
            ivLogo?.setImageResource(com.ixriza.sdk.resources.mg.R.drawable.uc_login_dialog_logo_cn)
        }
        // Every type whose `order` equals the chosen type's is dropped from the list, so the
        // starting type is not offered twice.
        initThirdParties(integratedLoginTypes.filter {
            it.order != accountType.order
        })

    }

    /**
     * Saves the activity's current autofill setting before turning autofill off for all its
     * descendants. `resetActivityImportantForAutofill` restores that saved value, so this must run
     * first.
     */
    override fun disableActivityImportantForAutofill() {
        activityImportantForAutofill = activity?.getDefaultImportantForAutofill()
        activity?.setImportantForAutofillNo(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS)
    }

    override fun resetActivityImportantForAutofill() {
        activity?.setImportantForAutofillNo(activityImportantForAutofill)
    }

    /**
     * Back presses are only logged here, so this method does not close the dialog.
     */
    override fun handleBackPressed() {
        LogUtil.d(StringFog.decrypt("", ""))
    }

    /**
     * Each call replaces the adapter. Label and list are only ever made visible here, never
     * hidden, so an empty list leaves them in their earlier state. The layout manager reverses in
     * right-to-left layouts, and at most five items show.
     */
    private fun initThirdParties(loginTypes: List<LoginTypeInfo>) {
        if (loginTypes.isNotEmpty()) {
            tvThirdLabel?.visibility = View.VISIBLE
            rvThird?.visibility = View.VISIBLE
        }
        rvThird?.let {
            it.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, isRtl())
            it.setMaxShowCount(5)
            it.adapter = ThirdPartyAdapter(requireContext(), accountInfo, loginTypes, true, 1,
                true, object :
                    ItemClickListener<LoginTypeInfo> {
                    override fun onItemClicked(position: Int, item: LoginTypeInfo) {
                        // A passport item hides the third-party button and shows the input area.
                        // Each matching platform rebuilds this list without that type's `order`,
                        // opens its sub-fragment, and resets the margin. A platform matching
                        // neither branch changes only the visibility.
                        if (item.isPassport()) {
                            llThirdLogin?.visibility = View.GONE
                            llInputArea?.visibility = View.VISIBLE
                            if (item.platform == StringFog.decrypt("", "")) {
                                initThirdParties(integratedLoginTypes.filter {
                                    it.order != LoginTypeMananger.getIntegratedLoginTypeByName(
                                        StringFog.decrypt("", "")
                                    )?.order
                                })
                                RouteUtil.openSubFragment(
                                    this@LoginDialogFragment,
                                    StringFog.decrypt("", ""),
                                    R.id.subContainer
                                )
                                handleBottomMargin(R.dimen.uc_login_third_list_bottom_margin)

                            } else if (item.platform == StringFog.decrypt("", "")) {
                                initThirdParties(integratedLoginTypes.filter {
                                    it.order != LoginTypeMananger.getIntegratedLoginTypeByName(
                                        StringFog.decrypt("", "")
                                    )?.order
                                })
                                RouteUtil.openSubFragment(
                                    this@LoginDialogFragment,
                                    StringFog.decrypt("", ""),
                                    R.id.subContainer
                                )
                                handleBottomMargin(R.dimen.uc_login_third_list_bottom_margin)
                            }
                        } else {
                            // Non-passport items start that platform's third-party login directly.
                            loginWithThird(item.platform)
                        }
                    }
                })
        }
    }

    /**
     * Portrait returns early and leaves the margin unchanged. In landscape, the dimension's pixel
     * value is cut to an int and set as the list's bottom margin, if its layout params support
     * margins.
     */
    private fun handleBottomMargin(@DimenRes resDimenId: Int) {

        if (!this.isLandscape()) {
            return
        }
        (rvThird?.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin =
            resources.getDimension(resDimenId).toInt()
    }
}
