/*
 * Drives a data-management settings screen. setup turns the header's right icon into an FAQ help
 * button and binds the two setting items to openAccountDelete and openPersonalDelete. layoutId
 * names the layout resource for the screen.
 */
package com.ixriza.sdk.user.ui.setting.datamanager

import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.user.base.FAQServiceManager
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.ui.BaseUCFragment
import com.ixriza.sdk.user.ui.setting.widget.SettingItemWidget

class DataManagerFragment : BaseUCFragment() {

    // Lazy lookup bound to the fragment, or to its view if it already exists
    private val dataAccountInfoDelSw: SettingItemWidget by
        if (view == null) FindViewLazy<SettingItemWidget>(this, R.id.dataAccountInfoDelSw)
        else FindViewLazy<SettingItemWidget>(view!!, R.id.dataAccountInfoDelSw)

    private val dataAccountDelSw: SettingItemWidget by
        if (view == null) FindViewLazy<SettingItemWidget>(this, R.id.dataAccountDelSw)
        else FindViewLazy<SettingItemWidget>(view!!, R.id.dataAccountDelSw)

    override fun setup() {
        ivRight?.apply {
            showRightButton()
            setImageResource(R.drawable.uc_header_help_faq)
        }.also {
            llRight?.setOnClickListener {
                // The FAQ topic is a StringFog-decoded string; requireActivity throws if the
                // fragment is detached at tap time.
                FAQServiceManager.showFAQForSetting(requireActivity(), StringFog.decrypt("", ""))
            }
        }

        dataAccountDelSw.setOnClickListener { openAccountDelete() }
        dataAccountInfoDelSw.setOnClickListener { openPersonalDelete() }

    }

    override fun layoutId(): Int = R.layout.uc_account_setting_data_fragment

}
