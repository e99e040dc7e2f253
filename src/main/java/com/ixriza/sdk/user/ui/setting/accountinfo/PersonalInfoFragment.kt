/*
 * Shows the user's contact and birthday settings and lets each row open an edit screen. Data comes
 * from an activity-scoped PersonalInfoViewModel: initData requests it, and the LiveData observer
 * registered in initListener passes each result to updatePersonalInfo. updatePersonalInfo switches
 * between an error panel and the content panel, fills the rows and caches the info. Every click
 * hands that cached info, as JSON, to the edit screen it opens and reports the selection through
 * the view model.
 */
package com.ixriza.sdk.user.ui.setting.accountinfo

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.activityViewModels
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.setDebouncedOnClickListener
import com.ixriza.sdk.core.config.SDKConfigManager
import com.ixriza.sdk.core.util.GsonUtil
import com.ixriza.sdk.user.base.FAQServiceManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.model.IxriZaPersonalInfo
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.ui.BaseUCFragment
import com.ixriza.sdk.user.ui.setting.widget.SettingItemWidget
import com.ixriza.sdk.user.viewmodels.PersonalInfoViewModel

class PersonalInfoFragment : BaseUCFragment() {

    // Views are looked up lazily, from the fragment or from its view when it already exists
    private val discordLazy = if (view == null) FindViewLazy<SettingItemWidget>(this, R.id.discordAw) else FindViewLazy<SettingItemWidget>(view!!, R.id.discordAw)
    private val lineLazy = if (view == null) FindViewLazy<SettingItemWidget>(this, R.id.lineAw) else FindViewLazy<SettingItemWidget>(view!!, R.id.lineAw)
    private val whatsappLazy = if (view == null) FindViewLazy<SettingItemWidget>(this, R.id.whatsAw) else FindViewLazy<SettingItemWidget>(view!!, R.id.whatsAw)
    private val phoneLazy = if (view == null) FindViewLazy<SettingItemWidget>(this, R.id.phoneAw) else FindViewLazy<SettingItemWidget>(view!!, R.id.phoneAw)
    private val birthdayLazy = if (view == null) FindViewLazy<SettingItemWidget>(this, R.id.birthdayAw) else FindViewLazy<SettingItemWidget>(view!!, R.id.birthdayAw)
    private val accountErrLlLazy = if (view == null) FindViewLazy<View>(this, R.id.accountErrLl) else FindViewLazy<View>(view!!, R.id.accountErrLl)
    private val accountContentLlLazy = if (view == null) FindViewLazy<View>(this, R.id.accountContentLl) else FindViewLazy<View>(view!!, R.id.accountContentLl)
    private val accountRetryTvLazy = if (view == null) FindViewLazy<View>(this, R.id.accountRetryTv) else FindViewLazy<View>(view!!, R.id.accountRetryTv)

    /**
     * These delegate to the FindViewLazy objects above and are nullable, so every use goes through
     * ?. and a missing view is simply skipped.
     */
    private val discord: SettingItemWidget? by discordLazy
    private val line: SettingItemWidget? by lineLazy
    private val whatsapp: SettingItemWidget? by whatsappLazy
    private val phone: SettingItemWidget? by phoneLazy
    private val birthday: SettingItemWidget? by birthdayLazy
    private val accountErrLl: View? by accountErrLlLazy
    private val accountContentLl: View? by accountContentLlLazy
    private val accountRetryTv: View? by accountRetryTvLazy
    /**
     * Stays null until updatePersonalInfo receives non-null data, and a later null result does not
     * clear it. openModifyFragment serializes whatever it holds at click time.
     */
    private var ixriZaPersonalInfo: IxriZaPersonalInfo? = null

    /**
     * activityViewModels scopes this view model to the host activity, so other fragments in the
     * same activity share its state and LiveData.
     */
    private val personalInfoViewModel: PersonalInfoViewModel by activityViewModels()

    /**
     * Listeners, including the LiveData observer, are registered before initData issues the first
     * fetch.
     */
    override fun setup() {
        initNavInfo()
        initListener()
        initData()
    }

    override fun layoutId() = R.layout.uc_account_info_fragment

    /**
     * The header's right button opens the birthday FAQ. Back reports the selection before finish()
     * so the report is made while the fragment is still attached.
     */
    private fun initNavInfo() {
        ivRight?.apply {
            showRightButton()
            setImageResource(R.drawable.uc_header_help_faq)
        }
        llRight?.setDebouncedOnClickListener {
            FAQServiceManager.showModifyBirthDay(activity)
            personalInfoViewModel.reportPerInfoSelect(StringFog.decrypt("", ""))
        }
        llBack?.setOnClickListener {
            personalInfoViewModel.reportPerInfoSelect(StringFog.decrypt("", ""))
            finish()
        }
    }

    /**
     * Mutates the caller's bundle, which is a fresh Bundle when none is given. The cached info's
     * JSON goes under a fixed key and replaces any earlier value stored there.
     */
    private fun openModifyFragment(tag: String, bundle: Bundle = Bundle()) {
        bundle.putString(StringFog.decrypt("", ""), GsonUtil.toJsonStr(ixriZaPersonalInfo))
        openFragment(
            tag,
            bundle
        )
    }

    /**
     * Picks one of three tags: personal info has a non-empty phone, else the account has a
     * non-empty mobile, else neither. In every case the bundle carries the same extra entry.
     */
    private fun openModifyPhoneFragment() {
        val bundle = Bundle()
        bundle.putString(StringFog.decrypt("", ""), StringFog.decrypt("", ""))
        val phoneInfo = ixriZaPersonalInfo
        if (phoneInfo != null && phoneInfo.phone?.isNotEmpty() == true) {
            openModifyFragment(StringFog.decrypt("", ""), bundle)
            return
        }
        // The account info is consulted only when the personal info has no phone, so a phone in
        // the personal info takes precedence.
        val accountInfo = accountViewModel.getAccountInfo()
        if (accountInfo != null && accountInfo.mobile?.isNotEmpty() == true) {
            openModifyFragment(StringFog.decrypt("", ""), bundle)
            // 已绑定手机
        } else {
            openModifyFragment(StringFog.decrypt("", ""), bundle)
        }
    }

    /**
     * The first load passes false, and the retry button passes true.
     */
    private fun initData() {
        personalInfoViewModel.getPersonalInfo(requireActivity() as Activity, false)
        SDKConfigManager.getSDKConfig().ucConfig?.apply {
            // Type 1 hides the line and whatsapp rows, and type 2 shows all rows. Any other value,
            // or a null ucConfig, leaves the layout's default visibility. Both types show the
            // phone row only when the feature check passes.
            if (personalInfoType == 1) {
                line?.visibility = View.GONE
                discord?.visibility = View.VISIBLE
                whatsapp?.visibility = View.GONE
                phone?.visibility = if (SDKConfigManager.isSupported(StringFog.decrypt("", ""))) View.VISIBLE else View.GONE
                birthday?.visibility = View.VISIBLE
            } else if (personalInfoType == 2) {
                line?.visibility = View.VISIBLE
                discord?.visibility = View.VISIBLE
                whatsapp?.visibility = View.VISIBLE
                phone?.visibility = if (SDKConfigManager.isSupported(StringFog.decrypt("", ""))) View.VISIBLE else View.GONE
                birthday?.visibility = View.VISIBLE
            }
        }

    }

    private fun initListener() {
        // Bound to viewLifecycleOwner, so the observer is dropped when the view is destroyed and
        // is re-added with a new view.
        personalInfoViewModel.ixriZaPersonalInfoLiveData.observe(viewLifecycleOwner) { info ->
            updatePersonalInfo(info)
        }
        line?.setOnClickListener {
            openModifyFragment(StringFog.decrypt("", ""))
            personalInfoViewModel.reportPerInfoSelect(StringFog.decrypt("", ""))
        }
        discord?.setOnClickListener {
            openModifyFragment(StringFog.decrypt("", ""))
            personalInfoViewModel.reportPerInfoSelect(StringFog.decrypt("", ""))
        }
        whatsapp?.setOnClickListener {
            openModifyFragment(StringFog.decrypt("", ""))
            personalInfoViewModel.reportPerInfoSelect(StringFog.decrypt("", ""))
        }
        phone?.setOnClickListener {
            openModifyPhoneFragment()
            personalInfoViewModel.reportPerInfoSelect(StringFog.decrypt("", ""))
        }
        // The birthday can be set only while the row is empty. For example, content "" opens the
        // editor and reports true, while any stored date shows the toast and reports false. The
        // toast text is sent with the report in both cases.
        birthday?.setOnClickListener {
            val isSuccess: Boolean
            if (TextUtils.isEmpty(birthday?.content)) {
                openModifyFragment(StringFog.decrypt("", ""))
                isSuccess = true
            } else {
                showToast(com.ixriza.sdk.resources.docs.R.string.sdk_uc_change_birthday_toast)
                isSuccess = false
            }
            personalInfoViewModel.reportPerInfoSelect(
                StringFog.decrypt("", ""), isSuccess,
                getString(com.ixriza.sdk.resources.docs.R.string.sdk_uc_change_birthday_toast)
            )
        }
        accountRetryTv?.setOnClickListener {
            personalInfoViewModel.getPersonalInfo(requireActivity() as Activity, true)
        }
    }

    /**
     * A null result shows the error panel and keeps the previous cache. Non-null data replaces the
     * cache, and null fields become "", which the birthday click check relies on.
     */
    private fun updatePersonalInfo(ixriZaPersonalInfo: IxriZaPersonalInfo?) {
        if (ixriZaPersonalInfo == null) {
            accountErrLl?.visibility = View.VISIBLE
            accountContentLl?.visibility = View.GONE
            return
        }
        accountErrLl?.visibility = View.GONE
        accountContentLl?.visibility = View.VISIBLE
        this.ixriZaPersonalInfo = ixriZaPersonalInfo
        birthday?.content = ixriZaPersonalInfo.birthday ?: ""
        discord?.content = ixriZaPersonalInfo.discord ?: ""
        line?.content = ixriZaPersonalInfo.line ?: ""
        whatsapp?.content = ixriZaPersonalInfo.whatsapp ?: ""
        phone?.content = ixriZaPersonalInfo.phone ?: ""

    }

}
