/*
 * Stand-in for androidx.credentials.Credential (not served): a credential of a type with its data.
 */
package androidx.credentials

import android.os.Bundle

abstract class Credential(val type: String, val data: Bundle)

/** A credential of a provider's own type (Google ID token). */
open class CustomCredential(type: String, data: Bundle) : Credential(type, data)

/** What the request may be answered with (stand-in base of the Google options). */
abstract class CredentialOption

class GetCredentialRequest private constructor(val credentialOptions: List<CredentialOption>) {
    class Builder {
        private val options = ArrayList<CredentialOption>()

        fun addCredentialOption(option: CredentialOption): Builder = apply { options.add(option) }

        fun build(): GetCredentialRequest = GetCredentialRequest(options.toList())
    }
}

class GetCredentialResponse(val credential: Credential)
