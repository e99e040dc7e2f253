package com.ixriza.sdk.component.util

/**
 * Utilities for call-stack inspection.
 */
object DebugUtils {
    /**
     * Builds a compact stack-trace string of the current call chain, skipping the
     * innermost frames and `$default` bridge methods.
     *
     * @param limit Maximum number of frames to include.
     */
    fun stackTrace(self: Any, limit: Int = 3): String {
        // Output looks like "com.x.Caller.run <- onCreate". Frames from self's class omit the
        // class name.
        val builder = StringBuilder()
        var callStackIndex = 0
        val stackTraceElements = Thread.currentThread().stackTrace
        for (i in stackTraceElements.indices) {
            val stackTraceElement = stackTraceElements[i]
            // The four innermost frames are skipped, as are default-argument bridges.
            if (i < 4 || stackTraceElement.methodName.contains("\$default")) {
                continue
            }
            if (callStackIndex > 0) {
                builder.append(" <- ")
            }
            if(self.javaClass.name != stackTraceElement.className) {
                builder.append(stackTraceElement.className).append(".")
            }
            // Removes the "$app_debug" suffix so method names read as declared.
            builder.append(stackTraceElement.methodName.replace("\$app_debug", ""))
            callStackIndex++
            if (callStackIndex >= limit) {
                break
            }
        }
        return builder.toString()
    }
}
