/*
 * Base for the phone-number screens under personal info settings: it binds the shared views by id,
 * sets the navigation title, and shows the tip button only when a subclass asks for it.
 * initContentView does the shared setup first and calls initStubView last, so each subclass wires
 * its own behaviour after the common views are configured. Subclasses also supply the layout that
 * holds these ids.
 */
package com.ixriza.sdk.user.ui.setting.accountinfo.phone

import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.widget.AreaMobileInputView
import com.ixriza.sdk.user.ui.setting.accountinfo.PersonalInfoModifyBaseFragment

abstract class PersonalInfoModifyPhoneBaseFragment : PersonalInfoModifyBaseFragment() {

    /**
     * Bundle key that subclasses use when they pass an argument to the fragment they open; its
     * text comes from StringFog.decrypt when the fragment is constructed.
     */
    protected val KEY_FROM = StringFog.decrypt(
        "",
        ""
    )
    /**
     * Each view is bound through the FindViewLazy delegate, so it is looked up by id rather than
     * held from inflation.
     */
    protected val accountTipButtonTv by findViewLazy<TextView>(R.id.accountTipButtonTv)
    protected val llArea by findViewLazy<AreaMobileInputView>(R.id.llArea)
    protected val modifyBindMobileCb by findViewLazy<CheckBox>(R.id.modifyBindMobileCb)
    protected val modifyMobileCb by findViewLazy<CheckBox>(R.id.modifyMobileCb)
    private val modifyMobileCbLl by findViewLazy<LinearLayout>(R.id.modifyMobileCbLl)

    // Looks the view up through the fragment until its root view exists, otherwise through the root view.
    private fun <T : View> findViewLazy(id: Int) =
        if (view == null) FindViewLazy<T>(this, id) else FindViewLazy<T>(view!!, id)

    override fun initContentView() {
        setNavigationTitle(-1, com.ixriza.sdk.resources.docs.R.string.sdk_uc_setting_info_mobile)
        accountTipButtonTv?.visibility = if (showTipButton()) View.VISIBLE else View.GONE
        // Tapping anywhere on the row flips modifyMobileCb, so the whole row acts as the
        // checkbox's touch area.
        modifyMobileCbLl?.setOnClickListener {
            modifyMobileCb?.let { checkBox ->
                checkBox.isChecked = !checkBox.isChecked
            }
        }
        initStubView()
    }

    abstract fun initStubView()

    /**
     * Hidden by default; a subclass returns true to make accountTipButtonTv visible.
     */
    open fun showTipButton() = false

}
