/*
 * Obtains a Google ID token through Android's Credential Manager and reports the outcome to an
 * OnAuthCallBack. configure must run first to build the sign-in option from a server client id.
 * authorize then checks Play services, optionally shows a dialog on the main thread, and requests
 * the credential inside sdkScope. The response goes to handleResponse, and each path after the
 * dialog may have appeared dismisses it through hide.
 */
package com.ixriza.sdk.user.google

import android.app.Activity

import androidx.credentials.CredentialManager
import androidx.credentials.CustomCredential
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetCredentialResponse
import androidx.credentials.exceptions.GetCredentialCancellationException

import com.alibaba.android.arouter.utils.TextUtils
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential
import com.ixriza.sdk.component.util.tryCatch
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.util.GoogleServiceUtil
import com.ixriza.sdk.core.util.sdkScope
import com.ixriza.sdk.user.BaseApi

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal object Credential : BaseApi() {
    private var signInWithGoogleOption: GetSignInWithGoogleOption? = null

    private var googleIdOption: GetGoogleIdOption? = null

    /**
     * Created once, when the object is first used, from the application context rather than an
     * activity.
     */
    private val credentialManager: CredentialManager =
        CredentialManager.create(IxriZaCore.getApplicationContext())

    @JvmStatic
    fun configure(serverClientId: String) {
        // If configure was never called, this option stays null and authorize reports a
        // NullPointerException. Calling it again replaces both options.
        signInWithGoogleOption = GetSignInWithGoogleOption.Builder(serverClientId).build()
        googleIdOption = GetGoogleIdOption.Builder()
            .setServerClientId(serverClientId)
            .build()
    }

    /** The Google token of the last sign-in, kept in step with GoogleManager's. */
    @JvmStatic
    var token: String? = null

    @JvmStatic
    fun authorize(activity: Activity, isSilent: Boolean, callback: OnAuthCallBack) {
        sdkScope.launch {
            // This check returns before any dialog is shown, so no hide call is needed here.
            if (!activity.isGoogleServicesAvailable()) {
                callback.onLoginError(RuntimeException("google services unavailable"))
                return@launch
            }
            // Silent mode only skips showing the dialog; hide still runs afterwards and posts
            // hideDialog anyway.
            if (!isSilent) {
                withContext(Dispatchers.Main) {
                    showDialog(activity)
                }
            }
            signInWithGoogleOption?.let {
                try {
                    // getCredential suspends the sdkScope coroutine, and the activity is passed so
                    // the system sign-in sheet can attach to it.
                    val result = credentialManager.getCredential(
                        request = GetCredentialRequest.Builder()
                            .addCredentialOption(it)
                            .build(),
                        context = activity
                    )
                    result.handleResponse(callback)
                } catch (e: Exception) {
                    hide()
                    // A user dismissing the sheet is reported as a cancel rather than an error.
                    if (e is GetCredentialCancellationException) {
                        callback.onLoginCancel()
                    } else {
                        callback.onLoginError(e)
                    }
                }
            } ?: run {
                hide()
                callback.onLoginError(NullPointerException("signInWithGoogleOption is null"))
            }
        }
    }

    @JvmStatic
    private fun GetCredentialResponse.handleResponse(back: OnAuthCallBack?) {
        tryCatch({
            hide()
            // Sign in with Google returns a CustomCredential, whose data bundle createFrom turns
            // into the token credential.
            when (val credential = this.credential) {
                is CustomCredential -> {
                    val googleIdTokenCredential = GoogleIdTokenCredential
                        .createFrom(credential.data)
                    // A null or empty idToken counts as a failure, so success always carries a
                    // non-empty token.
                    if (!TextUtils.isEmpty(googleIdTokenCredential.idToken)) {
                        back?.onLoginSuccess(googleIdTokenCredential.idToken)
                    } else {
                        back?.onLoginError(NullPointerException("idToken is null"))
                    }
                }

                else -> {
                    back?.onLoginError(NoClassDefFoundError("the credential type:" + credential.type + " is not defined"))
                }
            }
        }) { error ->
            back?.onLoginError(error)
        }
    }

    /**
     * dismiss dialog in UI thread.
     */
    private fun hide() {
        // Posting to Main lets hide be called from a background coroutine; it returns without
        // waiting for the dialog to close.
        sdkScope.launch(Dispatchers.Main) {
            hideDialog()
        }
    }

    private fun Activity.isGoogleServicesAvailable(): Boolean {
        return GoogleServiceUtil.isGooglePlayServicesAvailableOrShowErrorDialog(this)
    }
}
