/*
 * Collects Runnables as weak references and returns the same live list from both the runnables
 * property and getRunnables, so changes a caller makes to it change the stored list.
 */
package com.ixriza.sdk.user.base.util

import java.lang.ref.WeakReference

class RunnableTaskHelper {
    companion object
    {
        /**
         * Delay millis mills count
         */
        const val DELAY_MILLIS_GEN_OFFSETY = 100L//mills
        const val DELAY_MILLIS_REQUEST_FOCUS = 300L//mills
        const val DELAY_MILLIS_SEND_VCCODE = 1000L//mills
        const val DELAY_MILLIS_RESULT_NOTIFY = 800L//mills
    }

    private val runnableList = mutableListOf<WeakReference<Runnable>>()

    fun addRunnable(runnable: Runnable) {
        // The stored reference does not keep the Runnable alive, so get() may later return null.
        runnableList.add(WeakReference(runnable))
    }

    val runnables: MutableList<WeakReference<Runnable>>
        @JvmName("runnablesValue") get() = runnableList

    fun getRunnables(): MutableList<WeakReference<Runnable>> {
        return runnableList
    }
}
