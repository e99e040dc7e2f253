package com.ixriza.sdk.component.http.metric

/**
 * Runs a task later.
 */
interface Dispatcher {
    fun postDelayed(runnable: Runnable, delayMillis: Long)

    /**
     * Drops the tasks posted and not yet run.
     */
    fun stop()
}
