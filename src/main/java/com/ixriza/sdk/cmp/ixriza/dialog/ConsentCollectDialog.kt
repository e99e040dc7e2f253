/*
 * Shows a dialog with no mask and no enter animation whose text asks to allow data collection,
 * built by StringUtil.documentReplace from two document strings. Only the confirm button is used,
 * with the full-width drawable. The theme's withCollectConfirm flag decides whether the button row
 * shows at all; it is checked in doBusiness and again on each theme refresh. Confirm falls through
 * to the base handler, which just closes the dialog.
 */
package com.ixriza.sdk.cmp.ixriza.dialog

import android.view.View
import android.widget.TextView
import com.ixriza.sdk.cmp.theme.ThemeResourceHelper
import com.ixriza.sdk.component.util.FindViewLazy
import com.ixriza.sdk.component.util.ScreenUtil
import com.ixriza.sdk.component.util.StringUtil
import com.ixriza.sdk.terms.R

/**
 * 允许信息收集弹窗
 */
internal open class ConsentCollectDialog : BaseConsentDialog() {

    private val collectTvDelegate = if (view == null) FindViewLazy<TextView?>(this, R.id.collectTv) else FindViewLazy<TextView?>(view!!, R.id.collectTv)
    private val collectTv: TextView? by collectTvDelegate

    override fun withEnterAnimation(): Boolean {
        return false
    }

    override fun withMask(): Boolean {
        return false
    }

    override fun layoutId(): Int {
        return R.layout.fragment_collect
    }

    private fun updateCollectVisibility() {
        // The row shows only when the config exists and withCollectConfirm is true. Its width
        // falls back to 180 in portrait and -1 in landscape.
        if (getThemeConfig()?.withCollectConfirm == true) {
            btLl?.layoutParams?.width =
                if (requireContext().let { ScreenUtil.isLandscape(it) }) {
                    requireContext().let {
                        ThemeResourceHelper.getDimensionDp(it, "bt_ll_width_landscape", -1f)
                    }
                } else {
                    requireContext().let {
                        ThemeResourceHelper.getDimensionDp(it, "bt_ll_width_portrait", 180f)
                    }
                }
            btLl?.visibility = View.VISIBLE
        } else {
            btLl?.visibility = View.GONE
        }
    }

    override fun applyThemeButtons() {
        super.applyThemeButtons()
        context?.let { context ->
            ThemeResourceHelper.getDrawable(context, "btn_confirm_full")?.let {
                confirmTx?.background = it.mutate()
            }
        }
    }

    override fun doBusiness() {
        collectTv?.text = StringUtil.documentReplace(
            resources.getString(com.ixriza.sdk.resources.docs.R.string.sdk_cmp_checkbox_auth),
            resources.getString(com.ixriza.sdk.resources.docs.R.string.sdk_cmp_checkbox_collect)
        )
        // Refuse and spacer are hidden so the confirm button stands alone.
        refuseTx?.visibility = View.GONE
        spacer?.visibility = View.GONE
        updateCollectVisibility()

        confirmTx?.text = resources.getString(com.ixriza.sdk.resources.docs.R.string.sdk_confirm_button)
    }

    override fun refreshThemeUI() {
        super.refreshThemeUI()
        updateCollectVisibility()
    }
}
