/*
 * Wraps a Flutter MethodChannel so that invoking methods and registering the call handler always
 * happen on the Android main thread, posting there from other threads; invocations also go through
 * tryCatch.
 */
package com.ixriza.sdk.flutter.core

import android.os.Handler
import android.os.Looper
import com.ixriza.sdk.component.util.tryCatch
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodChannel

class SafeMethodChannel constructor(messenger: BinaryMessenger, name: String) {

    private val methodChannel: MethodChannel = MethodChannel(messenger, name)
    private val handler: Handler = Handler(Looper.getMainLooper())


    /**
     * Runs inline on the main looper, otherwise posts, so off-thread callers return before the
     * call runs and posted calls keep their order.
     */
    private fun runOnMainThread(function: () -> Unit) {
        if (Looper.getMainLooper() == Looper.myLooper()) {
            function()
        } else {
            handler.post { function() }
        }
    }

    fun invokeMethod(method: String, arguments: Any?, callback: MethodChannel.Result? = null) {
        runOnMainThread {
            tryCatch {
                methodChannel.invokeMethod(method, arguments, callback)
            }
        }
    }

    /**
     * Passing null clears the handler.
     */
    fun setMethodCallHandler(handler: MethodChannel.MethodCallHandler?) {
        runOnMainThread {
            methodChannel.setMethodCallHandler(handler)
        }
    }
}
