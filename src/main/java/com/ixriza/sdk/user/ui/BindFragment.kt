/*
 * Shows the account-binding screen: a passport (email or mobile) bind row or bound-account status,
 * plus a list of third-party platforms to bind. setup and onAccountInfoChanged both run
 * setupWithAccountInfo and then showGap, so every view is rebuilt from the current accountInfo. A
 * click records the target in currentBindPlatform. If a security password is switched on, the flow
 * goes through verifySecurityPassword, and onVerifySecurityPwdSuccess later reads that field to
 * pick bindWithEmail or bindWithThird. Both bind methods clear the field afterwards.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager

import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.user.base.LoginTypeMananger
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.AccountInfo
import com.ixriza.sdk.user.base.model.LoginTypeInfo
import com.ixriza.sdk.user.base.model.SecurityVerifyPasswordResult
import com.ixriza.sdk.user.base.securitypwd.SecurityPwdManager
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.isNetworkConnected
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.RouteUtil
import com.ixriza.sdk.user.base.util.ThrottlerFastClicksHelper
import com.ixriza.sdk.user.base.widget.CommonHorizontalDriverView
import com.ixriza.sdk.user.base.widget.EmailAccountStatusView
import com.ixriza.sdk.user.base.widget.ShadowDrawable
import com.ixriza.sdk.user.base.widget.ThirdPartyRecyclerView
import com.ixriza.sdk.user.base.widget.UCGridItemDecoration
import com.ixriza.sdk.user.ui.adapter.ThirdPartyAdapter

class BindFragment : BaseUCFragment() {

  private var currentBindPlatform: String? = null
  private val hasPassportIntegrated: Boolean = LoginTypeMananger.hasPassportIntegrated()
  private val thirdParties = LoginTypeMananger.getIntegratedThirdParties()
  /**
   * Property initializers run while the fragment is being constructed, before it has a view, so
   * each of these delegates is built from the fragment rather than from a view.
   */
  private val llPassportBind: View? by (
    if (view == null) FindViewLazy<View>(this, R.id.llPassportBind)
    else FindViewLazy<View>(view!!, R.id.llPassportBind)
  )
  private val llAccountStatus: EmailAccountStatusView? by (
    if (view == null) FindViewLazy<EmailAccountStatusView>(this, R.id.llAccountStatus)
    else FindViewLazy<EmailAccountStatusView>(view!!, R.id.llAccountStatus)
  )
  private val tvBindHint: TextView? by (
    if (view == null) FindViewLazy<TextView>(this, R.id.tvBindHint)
    else FindViewLazy<TextView>(view!!, R.id.tvBindHint)
  )
  private val gap: View? by (
    if (view == null) FindViewLazy<View>(this, R.id.gap)
    else FindViewLazy<View>(view!!, R.id.gap)
  )
  private val btnEmail: TextView? by (
    if (view == null) FindViewLazy<TextView>(this, R.id.btnEmail)
    else FindViewLazy<TextView>(view!!, R.id.btnEmail)
  )
  private val llThirdLabel: CommonHorizontalDriverView? by (
    if (view == null) FindViewLazy<CommonHorizontalDriverView>(this, R.id.llThirdLabel)
    else FindViewLazy<CommonHorizontalDriverView>(view!!, R.id.llThirdLabel)
  )
  private val rvThird: ThirdPartyRecyclerView? by (
    if (view == null) FindViewLazy<ThirdPartyRecyclerView>(this, R.id.rvThird)
    else FindViewLazy<ThirdPartyRecyclerView>(view!!, R.id.rvThird)
  )
  private val llThird: View? by (
    if (view == null) FindViewLazy<View>(this, R.id.llThird)
    else FindViewLazy<View>(view!!, R.id.llThird)
  )
  /**
   * True only when there is no account or a guest account, and the passport is integrated; a
   * signed-in user always gets the vertical list.
   */
  private val useHorizontalLayout: Boolean
    get() = if (accountInfo == null || accountInfo?.isGuest == true) hasPassportIntegrated else false
  private val isGuest: Boolean
    get() = accountInfo == null || accountInfo?.isGuest == true

  /**
   * Action passed in the fragment arguments, or an empty string when there are no arguments or no
   * such key.
   */
  private val fragmentSafePassAPIAction: String by lazy {
    arguments?.getString(StringFog.decrypt("", ""))
      ?: ""
  }

  /**
   * Keeps the action argument from reopening the email page each time setupWithAccountInfo runs
   * again.
   */
  private var actionPageOpened = false

  private val twoSpanDecoration by lazy {
    UCGridItemDecoration(
      resources.getDimension(R.dimen.uc_bind_third_party_item_horizontal_space).toInt(),
      resources.getDimension(R.dimen.uc_bind_third_party_item_vertical_space).toInt(),
      2,
      thirdParties.size
    )
  }

  private val oneSpanDecoration by lazy {
    UCGridItemDecoration(
      0,
      resources.getDimension(R.dimen.uc_bind_third_party_item_vertical_space).toInt(),
      1,
      thirdParties.size
    )
  }

  override fun layoutId(): Int {
    return R.layout.uc_bind_fragment
  }

  /**
   * In landscape the header and backgrounds are dropped. The bind rows only get the click listener
   * when the passport is integrated, since setAccountStatus leaves them untouched otherwise.
   */
  override fun setup() {
    if (isLandscape()) {
      hideHeader()
      setRootBackground(null)
      setContentBackgroundColor(null)
    }
    if (hasPassportIntegrated) {
      llPassportBind?.setOnClickListener(
        bindClickListener
      )
      llAccountStatus?.setOnClickListener(
        bindClickListener
      )
    }
    setupWithAccountInfo()
    showGap()
  }

  override fun isDialogStyle(): Boolean = false

  override fun onVerifySecurityPwdSuccess(event: SecurityVerifyPasswordResult) {
    // Verification results are broadcast to every listener, so only events whose source key
    // matches the one sent by verifySecurityPassword are handled.
    if (!TextUtils.equals(event.fragmentSource, StringFog.decrypt("", ""))) {
      // 非当前fragment相关事件
      return
    }
    if (event.verifySuccess) {
      // currentBindPlatform was set just before verification: to the email key by
      // bindClickListener, or to a platform by thirdPartyClickListener.
      if (currentBindPlatform == StringFog.decrypt("", "")) {
        // 邮箱
        bindWithEmail()
      } else {
        // 第三方
        bindWithThird()
      }
    }
  }

  /**
   * Must run after setupWithAccountInfo because it reads the visibilities set there. Example: a
   * guest with no bound email has tvBindHint and llPassportBind visible, so the gap is shown; a
   * signed-in user never sees the hint, so the gap stays gone.
   */
  private fun showGap() {
    if (tvBindHint?.visibility == View.VISIBLE && (llAccountStatus?.visibility == View.VISIBLE || llPassportBind?.visibility == View.VISIBLE)) {
      gap?.visibility = View.VISIBLE
    } else {
      gap?.visibility = View.GONE
    }
  }

  override fun onAccountInfoChanged(accountInfo: AccountInfo?) {
    setupWithAccountInfo()
    showGap()
  }

  override fun handleBackPressed() {
    if (isLandscape()) {
      (parentFragment as? UserCenterFragment)?.finish()
    } else {
      super.handleBackPressed()
    }
  }

  private fun setupWithAccountInfo() {
    setAccountStatus()
    tvBindHint?.visibility = if (isGuest) View.VISIBLE else View.GONE
    // 查询第三方平台列表
    if (LoginTypeMananger.hasThirdPartyIntegrated()) {
      initThirdParties()
    }
    // The action argument opens the email bind page once, not on every account change
    if (StringFog.decrypt("", "") == fragmentSafePassAPIAction && !actionPageOpened) {
      actionPageOpened = true
      bindWithEmail()
    }
  }

  /**
   * When the account has a bound email or mobile, the status view replaces the bind row. Otherwise
   * the bind row's text depends on which login types are integrated: both give the placeholder
   * title, email alone gives the email button text, and anything else gives the unbound-status
   * text.
   */
  private fun setAccountStatus() {
    if (!hasPassportIntegrated) {
      return
    }
    val userInfo = accountInfo
    if (userInfo?.hasBoundEmail() == true || userInfo?.hasBoundMobile() == true) {
      llAccountStatus?.visibility = View.VISIBLE
      llPassportBind?.visibility = View.GONE
      llAccountStatus?.setAccountInfo(accountInfo)
      llAccountStatus?.setIconVisible(!isLandscape())
    } else {
      llAccountStatus?.visibility = View.GONE
      llPassportBind?.visibility = View.VISIBLE
      if (LoginTypeMananger.hasEmailIntegrated() && LoginTypeMananger.hasMobileIntegrated()) {
        btnEmail?.text = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_bind_placeholder_title)
      } else if (LoginTypeMananger.hasEmailIntegrated()) {
        btnEmail?.text = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_bind_btn_email)
      } else {
        btnEmail?.text = getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_status_unbound_info)
      }
    }
    // The shadow is drawn only while the bind row is visible, so the !! below cannot hit a null
    // view.
    if (llPassportBind?.visibility == View.VISIBLE) {
      ShadowDrawable.setShadowDrawable(
        llPassportBind!!,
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
   * Runs again on every account change, so each setting here is reapplied and the adapter is
   * rebuilt with the latest accountInfo.
   */
  private fun initThirdParties() {
    if (hasPassportIntegrated) {
      llThirdLabel?.visibility = View.VISIBLE
      llThirdLabel?.setText(getStringById(com.ixriza.sdk.resources.docs.R.string.sdk_uc_other_channel_info))
      if (isLandscape()) {
        llThirdLabel?.setShowDiverLine(true)
      } else {
        // In portrait, guests get no divider line under the label; in landscape it is always
        // shown.
        llThirdLabel?.setShowDiverLine(!this.isGuest)
      }
    }
    rvThird?.visibility = View.VISIBLE
    rvThird?.run {
      // The horizontal row caps the list at 5 items. The vertical list passes 0 to setMaxShowCount
      // and gets full-width margins.
      if (useHorizontalLayout) {
        if (isGuest && isLandscape()) {
          (llThird?.layoutParams as ViewGroup.MarginLayoutParams?)?.topMargin =
            resources.getDimension(R.dimen.uc_bind_other_label_guest_top_margin).toInt()
        }
        layoutManager = LinearLayoutManager(this@BindFragment.context, LinearLayoutManager.HORIZONTAL, isRtl())
        setMaxShowCount(5)
      } else {
        val margin = resources.getDimension(R.dimen.uc_bind_common_horizontal_margin).toInt()
        (rvThird?.layoutParams as? ViewGroup.MarginLayoutParams)?.let {
          it.leftMargin = margin
          it.rightMargin = margin
          it.width = ViewGroup.LayoutParams.MATCH_PARENT
        }
        layoutManager = LinearLayoutManager(this@BindFragment.context, LinearLayoutManager.VERTICAL, false)
        // The check keeps repeated calls from stacking one spacing decoration on top of another.
        if (itemDecorationCount == 0) {
          val vspace =
            resources.getDimension(R.dimen.uc_bind_third_party_item_vertical_space).toInt()
          val spanSize = thirdParties.size
          addItemDecoration(UCGridItemDecoration(0, vspace, 1, spanSize))
        }
        (llThird?.layoutParams as ViewGroup.MarginLayoutParams?)?.let {
          // Top margin: guests or passport builds use the standard label margin; otherwise
          // landscape uses the no-passport margin and portrait uses 0.
          it.topMargin = if (isGuest || hasPassportIntegrated) {
            resources.getDimension(R.dimen.uc_bind_other_label_top_margin).toInt()
          } else {
            if (isLandscape()) {resources.getDimension(R.dimen.uc_bind_other_label_no_passport_top_margin).toInt() }else 0
          }
        }
        setMaxShowCount(0)
      }
      adapter = ThirdPartyAdapter(
        requireContext(),
        accountInfo,
        thirdParties,
        useHorizontalLayout,
        2,
        false, thirdPartyClickListener
      )
    }
  }

  private val thirdPartyClickListener = object : ItemClickListener<LoginTypeInfo> {

    override fun onItemClicked(position: Int, item: LoginTypeInfo) {
      // Without a network the click is dropped before any platform is recorded.
      if (!isNetworkConnected())
        return
      // 绑定第三方平台
      currentBindPlatform = item.platform
      if (SecurityPwdManager.getInstance().isSecurityPwdSwitchChecked()) {
        // 已开启安全密码，则先验证安全密码
        verifySecurityPassword()
      } else {
        bindWithThird()
      }
    }
  }

  /**
   * 安全密码校验
   */
  private fun verifySecurityPassword() {
    // The bundle carries the source key that onVerifySecurityPwdSuccess checks, so the result
    // comes back to this fragment.
    val bundle = Bundle().apply {
      putString(StringFog.decrypt("", ""), StringFog.decrypt("", ""))
    }
    RouteUtil.open(requireActivity(), StringFog.decrypt("", ""), bundle)
  }

  private fun bindWithThird() {
    // Fast repeated taps are ignored; in that case the return skips clearing currentBindPlatform.
    if (!ThrottlerFastClicksHelper.isEffectiveClick(StringFog.decrypt("", "")))
      return
    if (!currentBindPlatform.isNullOrEmpty()) {
      val thirdPartyViewModel = getThirdPartyViewModel()
      thirdPartyViewModel.reportPageBtnClickForPlatform(currentBindPlatform!!, StringFog.decrypt("", ""))
      thirdPartyViewModel.bindWithThird(
        requireActivity(),
        currentBindPlatform!!,
        accountInfo?.userId,
        StringFog.decrypt("", "")
      )
    }
    // Cleared after every attempt, including one with no platform, so a later verification result
    // cannot rebind a stale platform.
    currentBindPlatform = null
  }

  private fun bindWithEmail() {
    // The fragment's own arguments are forwarded to the opened page.
    openFragment(
      StringFog.decrypt("", ""),
      arguments
    )
    currentBindPlatform = null
  }

  private val bindClickListener = View.OnClickListener {
    currentBindPlatform = null
    // Example: with email and mobile both integrated and only a mobile bound, the click returns
    // here and nothing opens; with only email integrated, a bound email stops it on the next line.
    if (LoginTypeMananger.hasEmailIntegrated() && LoginTypeMananger.hasMobileIntegrated() && (accountInfo?.hasBoundEmail() == true || accountInfo?.hasBoundMobile() == true)) {
      return@OnClickListener
    }
    if (LoginTypeMananger.hasEmailIntegrated() && accountInfo?.hasBoundEmail() == true) return@OnClickListener
    if (LoginTypeMananger.hasMobileIntegrated() && accountInfo?.hasBoundMobile() == true) return@OnClickListener
    // Only accounts that already have another third-party bound are sent to password verification
    // first; the email key stored here makes the verification result open the email page.
    if (accountInfo?.hasBoundOtherThirdParty() == true && SecurityPwdManager.getInstance().isSecurityPwdSwitchChecked()) {
      // 已开启安全密码，则先验证安全密码
      currentBindPlatform =  StringFog.decrypt("", "")
      verifySecurityPassword()
    } else {
      // 进入邮箱注册页面
      if (!isNetworkConnected())
        return@OnClickListener
      bindWithEmail()
    }
  }

}
