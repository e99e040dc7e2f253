package com.ixriza.sdk.mediakit.manager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Delivers the upload result to the callback on the main thread.
internal suspend fun notifyResult(callback: IVideoUploadCallback, result: Map<String, Any>) {
    // onComplete runs on the main thread, and this call returns only after it finishes.
    withContext(Dispatchers.Main) {
        callback.onComplete(result)
    }
}
