/*
 * Contract for reporting a chosen video Uri, a cancellation, or an error code with a message.
 */
package com.ixriza.sdk.media.callback

import android.net.Uri

interface IVideoSelectCallback {

    fun onSelected(uri: Uri)

    fun onCancel()

    fun onError(code: String, msg: String)
}
