/*
 * Presents two ways to reset the security password, by email or by mobile, with a back control.
 * The lazily resolved views are filled and wired in setup. Each option opens another fragment with
 * a copy of this fragment's arguments. Back first shows the back-stack entry named in the
 * arguments, then finishes this fragment.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.util.finish
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.showPreviousFromBackStack
import com.ixriza.sdk.resources.docs.R as DocsR

internal class SecurityPwdResetSelectorFragment : BaseUCFragment() {
    override fun layoutId(): Int = R.layout.uc_security_pwd_reset_selector_fragment

    // Views are looked up through the fragment while no view exists yet, otherwise through the existing view
    private val tvContentTitle: TextView? by (if (view == null) FindViewLazy<TextView>(this, R.id.tvContentTitle) else FindViewLazy<TextView>(view!!, R.id.tvContentTitle))
    private val tvHint: TextView? by (if (view == null) FindViewLazy<TextView>(this, R.id.tvHint) else FindViewLazy<TextView>(view!!, R.id.tvHint))
    private val rlEmail: View? by (if (view == null) FindViewLazy<View>(this, R.id.rlResetByEmail) else FindViewLazy<View>(view!!, R.id.rlResetByEmail))
    private val rlMobile: View? by (if (view == null) FindViewLazy<View>(this, R.id.rlResetByMobile) else FindViewLazy<View>(view!!, R.id.rlResetByMobile))

    override fun setup() {
        hideTitle()
        tvContentTitle?.text =
            getStringById(DocsR.string.sdk_uc_forgot_security_pwd_linkbutton)
        tvHint?.text = getStringById(DocsR.string.sdk_uc_security_pwd_forgot_hint)
        // The back-stack name is null when arguments are missing.
        llBack?.setOnClickListener { 
            // The previous entry is shown before finish, so the stack still holds it when this
            // fragment leaves.
            showPreviousFromBackStack(arguments?.getString(StringFog.decrypt("", "")))
            finish()
        }
        rlEmail?.setOnClickListener { 
            // The opened fragment gets a new Bundle with the same entries, so changes it makes
            // don't alter these arguments. Without arguments it gets an empty Bundle.
            openFragment(StringFog.decrypt("", ""), Bundle(arguments ?: Bundle()))
        }
        rlMobile?.setOnClickListener { 
            openFragment(StringFog.decrypt("", ""), Bundle(arguments ?: Bundle()))
        }
    }
}
