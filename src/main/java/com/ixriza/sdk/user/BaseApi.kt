package com.ixriza.sdk.user

import android.app.Activity
import com.ixriza.sdk.core.widget.dialog.SimpleProgressDialogHelper

/**
 * Base of the sign-in APIs: the loading dialog shown while a sign-in runs.
 */
open class BaseApi {
    private val progressDialogHelper = SimpleProgressDialogHelper()

    fun showDialog(activity: Activity) {
        progressDialogHelper.show(activity)
    }

    fun hideDialog() {
        progressDialogHelper.dismiss()
    }
}
