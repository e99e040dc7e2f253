/*
 * Receives the result of a third-party unbind authorization: success parameters, cancel, or error.
 */
package com.ixriza.sdk.user.base

interface ThirdPartyUnbindAuthorizationCallback {
    fun onSuccess(parameters: Map<String, Any>)
    fun onCancel()
    fun onError(error: Throwable? = null)
}
