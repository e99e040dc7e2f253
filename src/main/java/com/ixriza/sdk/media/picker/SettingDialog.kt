/*
 * Shows a non-cancelable AlertDialog built from the dialog_setting layout. Its positive and
 * negative buttons each run the optional onConfirm or onCancel callback and then dismiss the
 * dialog.
 */
package com.ixriza.sdk.media.picker

import android.content.Context
import android.os.Bundle
import android.widget.Button
import androidx.appcompat.app.AlertDialog
import com.ixriza.sdk.media.R

internal class SettingDialog(
    context: Context,
    private val onConfirm: (() -> Unit)? = null,
    private val onCancel: (() -> Unit)? = null
) : AlertDialog(context, androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_setting)
        // Back presses and outside taps do not close the dialog, so one of the two buttons must be
        // used to leave it.
        setCancelable(false)
        findViewById<Button>(R.id.positiveButton)?.setOnClickListener {
            onConfirm?.invoke()
            dismiss()
        }
        findViewById<Button>(R.id.negativeButton)?.setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }
    }
}
