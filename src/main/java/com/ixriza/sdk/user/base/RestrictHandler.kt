/*
 * Shows a title-bearing warning dialog with the given message, whose quit button ends the app
 * either through AppUtil or through the account provider service.
 */
package com.ixriza.sdk.user.base

import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.ixriza.sdk.component.util.AppUtil
import com.ixriza.sdk.resources.docs.R
import com.ixriza.sdk.service.provider.ARouterUtil
import com.ixriza.sdk.service.provider.AccountProviderService
import com.ixriza.sdk.user.ui.UCCommonWarnDialog
import com.ixriza.sdk.user.ui.show
import kotlin.jvm.JvmStatic

object RestrictHandler {
    /**
     * Resolved on first use; if navigation returns null, the non-internal quit path does nothing.
     */
    private val ucService by lazy {
        ARouterUtil.navigation(AccountProviderService::class.java)
    }
    @JvmStatic
    fun showRestrictDialog(activity: FragmentActivity, errMsg: String, executeInternal: Boolean = false) {
        val dialog = UCCommonWarnDialog()
        dialog.setContent(errMsg)
        dialog.setPositiveListener(activity.resources.getString(R.string.sdk_uc_restrict_quit)) {
            // True closes all activities before exiting; false hands exit to the account service.
            if(executeInternal) {
                AppUtil.closeAllActivities()
                AppUtil.exit()
            } else {
                ucService?.exit()
            }
        }
        dialog.setContentGravity(Gravity.CENTER_HORIZONTAL)
        dialog.setTitle(activity.resources.getString(R.string.sdk_tips_title))
        // Non-cancelable, so back presses cannot dismiss it.
        dialog.setCancelable(false)
        dialog.show(activity)
    }
}
