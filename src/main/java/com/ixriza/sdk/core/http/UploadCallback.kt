package com.ixriza.sdk.core.http

import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver

/**
 * Passes an UploadUtil upload's result to its function: true with the server's data, or false
 * with the failure's message.
 */
internal class UploadCallback(
    private val function: ((success: Boolean, msg: String) -> Unit)?
) : SdkHttpResultObserver() {

    override fun onSuccess(data: String) {
        function?.invoke(true, data)
    }

    override fun onFailed(e: Throwable?) {
        function?.invoke(false, e?.message ?: "")
    }
}
