/*
 * Stand-in for androidx.credentials.exceptions (not served): the failures of getCredential.
 */
package androidx.credentials.exceptions

open class GetCredentialException(message: String?) : Exception(message)

/** The user closed the sign-in sheet. */
class GetCredentialCancellationException(message: String? = null) : GetCredentialException(message)
