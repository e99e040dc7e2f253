/*
 * Samples frame rendering for two seconds on the main thread, then passes the average frame rate
 * and the last frame interval, together with the caller's values, to
 * CTKReportManager.reportPerformance. A Choreographer callback posts itself again on every frame
 * and updates counters held in the instance. report resets those counters, waits, removes the
 * callback and then builds the map it reports.
 */
package com.ixriza.ctk.v2.core

import android.view.Choreographer
import com.ixriza.sdk.core.util.sdkScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class PerformanceHelper {

    private var startTime: Long = 0 // 开始监控的时间
    private var frameCount = 0 // 记录总帧数
    private var lastFrameTime: Long = 0 // 记录上一帧的时间
    /**
     * Not reset by report, so a call in which no frame runs reports the previous call's strings,
     * or empty strings on the first call.
     */
    private var fps = ""
    private var frameTime = ""

    /**
     * 监控FPS和帧耗时
     */
    fun report(
        what: String,
        values: Map<String, Any>?,
        where: String? = "",
        report: CTKReportManager,
    ) {
        // Choreographer is per thread and needs a Looper; on Main it tracks UI frames, and the
        // counters are only touched from this thread.
        sdkScope.launch(Dispatchers.Main) {
            // Declared before the object so the callback can refer to itself when it posts itself
            // again.
            var callback: Choreographer.FrameCallback? = null
            callback = object : Choreographer.FrameCallback {
                override fun doFrame(frameTimeNanos: Long) {
                    // Count frames and keep re-posting itself until removed
                    val now = System.currentTimeMillis()
                    frameCount++
                    if (lastFrameTime != 0L) {
                        frameTime = (now - lastFrameTime).toString()
                    }
                    lastFrameTime = now
                    val elapsed = now - startTime
                    if (elapsed > 0) {
                        // Average over the whole window using integer division; for example, 119
                        // frames after 2000 ms give 59.
                        fps = (frameCount * 1000L / elapsed).toString()
                    }
                    callback?.let {
                        Choreographer.getInstance().postFrameCallback(it)
                    }
                }
            }
            // Reset after the callback is built and before it is posted, so the first frame is
            // measured from this moment.
            startTime = System.currentTimeMillis()
            frameCount = 0
            lastFrameTime = 0
            try {
                callback?.let {
                    Choreographer.getInstance().postFrameCallback(it)
                }
            } catch (e: IllegalStateException) {
                val msg = "Failed to start frame callback: ${e.message}"
                return@launch
            }

            // Suspends without blocking Main, so frames keep arriving and being counted while it
            // waits.
            delay(2000) // 监控2秒
            try {
                callback?.let {
                    Choreographer.getInstance().removeFrameCallback(it)
                }
            } catch (e: IllegalStateException) {
                val msg = "Failed to remove frame callback: ${e.message}"
            }
            // Also stops a frame already running from posting the callback again, since doFrame
            // reads this variable.
            callback = null
            val map = mutableMapOf<String, Any?>()
            map["fps"] = fps
            map["frame_time"] = frameTime
            // Caller values are copied last, so keys "fps" or "frame_time" in values replace the
            // measured ones.
            values?.forEach { (k, v) -> map[k] = v }
            report.reportPerformance(
                what = what,
                values = map,
                where = where
            )
        }
    }
}
