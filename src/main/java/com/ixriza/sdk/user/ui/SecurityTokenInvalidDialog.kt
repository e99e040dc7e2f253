/*
 * Shows a blocking notice that the security token is invalid, sized in onStart to a fraction of
 * the screen width. Confirm is the only way out. Its handler takes the pending expired account
 * from the activity-scoped AccountBindOperationViewModel and clears that field. It then dismisses
 * the dialog at once. If the account is still the model's current one, it clears the rebind
 * context and finishes the expiry through the account setting with false.
 */
package com.ixriza.sdk.user.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.ixriza.sdk.user.base.R
import com.ixriza.sdk.user.base.StringFog
import com.ixriza.sdk.user.base.util.getScreenWidth
import com.ixriza.sdk.user.base.util.getStringById
import com.ixriza.sdk.user.base.util.isLandscape
import com.ixriza.sdk.user.viewmodels.AccountBindOperationViewModel
import com.ixriza.sdk.resources.docs.R as DocsR

internal class SecurityTokenInvalidDialog : BaseDialogFragment() {
    companion object {
        @JvmField
        val TAG: String = StringFog.decrypt("", "")
    }

    /**
     * This flag stops a second tap from running the confirm handler again.
     */
    private var confirmed = false
    /**
     * activityViewModels shares one model instance with the host activity and its other fragments.
     */
    private val operationModel by activityViewModels<AccountBindOperationViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.uc_dialogFragment_theme)
        // With isCancelable false, the back key can't dismiss the dialog.
        isCancelable = false
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.uc_common_hint_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The shared hint layout's close icon is hidden so Confirm is the only exit.
        view.findViewById<View>(R.id.ivClose)!!.visibility = View.GONE
        view.findViewById<TextView>(R.id.tvContent)!!.text =
            getStringById(DocsR.string.sdk_uc_sptoken_invalid_hint)
        view.findViewById<Button>(R.id.btnConfirm)!!.apply {
            text = this@SecurityTokenInvalidDialog.getStringById(DocsR.string.sdk_uc_fb_channel_unavailable_button)
            setOnClickListener {
                // Handle the confirmation only once and not after the state has been saved
                if (confirmed || parentFragmentManager.isStateSaved) return@setOnClickListener
                confirmed = true
                // The field is read and then cleared, so no later reader sees the same pending
                // account.
                val snapshot = operationModel.expiredSecurityTokenAccount
                operationModel.expiredSecurityTokenAccount = null
                val accountSetting = AccountBindOperationError.findAccountSetting(this@SecurityTokenInvalidDialog)
                // dismissNow commits synchronously, and that would throw once state is saved,
                // which is why the guard above checks isStateSaved.
                dismissNow()
                // A snapshot that is no longer the current account is dropped without clearing
                // anything.
                if (snapshot != null && operationModel.isCurrent(snapshot)) {
                    operationModel.clearRebindContext()
                    // A null accountSetting skips only this call; the context is still cleared.
                    accountSetting?.finishSecurityTokenExpiry(snapshot, false)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.setCanceledOnTouchOutside(false)
        // Sizing is skipped when there is no dialog window.
        val window = dialog?.window ?: return
        val widthRatio = if (isLandscape()) {
            0.41
        } else {
            0.81
        }
        // Width is truncated by toInt; for example, a 1080 px portrait screen gives 1080 × 0.81 =
        // 874.8, so 874 px.
        window.setLayout((requireActivity().getScreenWidth() * widthRatio).toInt(), ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
