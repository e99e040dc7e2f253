/*
 * Warns about an invalid app signature and offers to open the app's store page. showDialog builds
 * a non-cancelable warning dialog. Its confirm button opens the store and then runs the listener,
 * while cancel only runs the listener, so the listener runs on either choice.
 */
package com.ixriza.sdk.user.base

import android.content.Intent
import android.net.Uri
import android.util.Log
import androidx.fragment.app.FragmentActivity
import com.ixriza.sdk.component.util.AppUtil
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.resources.docs.R
import com.ixriza.sdk.user.ui.UCCommonWarnDialog
import com.ixriza.sdk.user.ui.show

/**
 * 非法签名处理
 */
class IllegalSignHandler {

    /**
     * Texts are read lazily from the game activity's resources on first use, so the game activity
     * must exist by the time showDialog runs.
     */
    private val invalidSignMsg by lazy {
        IxriZaCore.getGameActivity().resources.getString(R.string.sdk_apk_invalid_sign)
    }
    private val marketUninstallMsg by lazy {
        IxriZaCore.getGameActivity().resources.getString(R.string.sdk_apk_invalid_sign)
    }
    private val confirm by lazy {
        IxriZaCore.getGameActivity().resources.getString(R.string.sdk_confirm_button)
    }
    private val cancel by lazy {
        IxriZaCore.getGameActivity().resources.getString(R.string.sdk_cancel_button)
    }

    fun showDialog(activity: FragmentActivity, listener: () -> Unit) {
        val dialog = UCCommonWarnDialog()
        dialog.setContent(invalidSignMsg)
        dialog.setPositiveListener(confirm) {
            openStore(activity)
            listener.invoke()
        }
        dialog.setNegativeListener(cancel) {
            listener.invoke()
        }
        // Because the dialog is non-cancelable, the listener is reached only through one of the
        // two buttons.
        dialog.setCancelable(false)
        dialog.show(activity)
    }

    private fun openStore(activity: FragmentActivity) {
        try {
            val uri = Uri.parse("market://details?id=" + AppUtil.getPackageName(IxriZaCore.getApplicationContext()))
            val intent = Intent(StringFog.decrypt("", ""), uri)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            activity.startActivity(intent)
        } catch (e: Exception) {
            LogUtil.e(Log.getStackTraceString(e))
            ToastUtil.showToastLong(IxriZaCore.getApplication(), marketUninstallMsg)
        }
    }
}
