/*
 * Stand-in for com.google.android.libraries.identity.googleid (Sign in with Google for Credential
 * Manager), not served. The options carry the server client id; the credential carries the ID
 * token issued for the signed-in account and that client id.
 */
package com.google.android.libraries.identity.googleid

import android.os.Bundle
import androidx.credentials.CredentialOption
import androidx.credentials.CustomCredential

class GetSignInWithGoogleOption private constructor(val serverClientId: String) : CredentialOption() {
    class Builder(private val serverClientId: String) {
        fun build(): GetSignInWithGoogleOption = GetSignInWithGoogleOption(serverClientId)
    }
}

class GetGoogleIdOption private constructor(val serverClientId: String) : CredentialOption() {
    class Builder {
        private var serverClientId: String = ""

        fun setServerClientId(serverClientId: String): Builder = apply { this.serverClientId = serverClientId }

        fun build(): GetGoogleIdOption = GetGoogleIdOption(serverClientId)
    }
}

class GoogleIdTokenCredential private constructor(val id: String, val idToken: String, data: Bundle) :
    CustomCredential(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data) {

    companion object {
        const val TYPE_GOOGLE_ID_TOKEN_CREDENTIAL = "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL"
        private const val KEY_ID = "id"
        private const val KEY_ID_TOKEN = "idToken"

        /** The ID token for this account and audience: header.payload, each Base64 of its JSON. */
        @JvmStatic
        fun issue(account: String, audience: String): GoogleIdTokenCredential {
            val encoder = java.util.Base64.getUrlEncoder().withoutPadding()
            val header = encoder.encodeToString("{\"alg\":\"none\"}".toByteArray())
            val payload = encoder.encodeToString("{\"sub\":\"$account\",\"aud\":\"$audience\"}".toByteArray())
            val data = Bundle()
            data.putString(KEY_ID, account)
            data.putString(KEY_ID_TOKEN, "$header.$payload.")
            return createFrom(data)
        }

        @JvmStatic
        fun createFrom(data: Bundle): GoogleIdTokenCredential =
            GoogleIdTokenCredential(data.getString(KEY_ID).orEmpty(), data.getString(KEY_ID_TOKEN).orEmpty(), data)
    }
}
