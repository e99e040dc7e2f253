/*
 * Stand-in for androidx.credentials (Credential Manager), which Maven Central does not serve.
 * Only the calls the SDK's Google sign-in makes. It signs in the device's Google account
 * (signedInAccount, which test code may change or clear) and hands back a Google ID token
 * credential for the server client id the request asks for; with no account it fails as the
 * real one does when the user has none.
 */
package androidx.credentials

import android.content.Context
import androidx.credentials.exceptions.GetCredentialException
import com.google.android.libraries.identity.googleid.GetGoogleIdOption
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential

interface CredentialManager {

    suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse

    companion object {
        /** The Google account signed in on the device, or null for none. */
        @JvmStatic
        var signedInAccount: String? = "player@gmail.com"

        @JvmStatic
        fun create(context: Context): CredentialManager = object : CredentialManager {
            override suspend fun getCredential(context: Context, request: GetCredentialRequest): GetCredentialResponse {
                val account = signedInAccount ?: throw GetCredentialException("no Google account on the device")
                val clientId = request.credentialOptions.firstNotNullOfOrNull {
                    when (it) {
                        is GetSignInWithGoogleOption -> it.serverClientId
                        is GetGoogleIdOption -> it.serverClientId
                        else -> null
                    }
                } ?: throw GetCredentialException("no Google sign-in option in the request")
                return GetCredentialResponse(GoogleIdTokenCredential.issue(account, clientId))
            }
        }
    }
}
