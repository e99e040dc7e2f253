/*
 * Runs delayed tasks on the main thread through a Handler. Every message from one instance carries
 * the same what id, so a pending task can be detected and cancelled.
 */
package com.ixriza.sdk.component.http.metric

import android.os.Handler
import android.os.Looper
import android.os.Message

class AndroidDispatcher : Dispatcher {
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Computed from the clock on the first post and truncated to Int. All messages of this
     * dispatcher share it.
     */
    private val id by lazy {
        System.currentTimeMillis().toInt()
    }
    private var message: Message? = null

    private fun getPostMessage(runnable: Runnable): Message {
        val m = Message.obtain(handler, runnable)
        m.what = id
        return m
    }

    override fun postDelayed(runnable: Runnable, delayMillis: Long) {
        val postMessage = getPostMessage(runnable)
        // Only one pending message per dispatcher; later posts are dropped while one is queued
        if (!handler.hasMessages(postMessage.what)) {
            handler.sendMessageDelayed(postMessage, delayMillis)
            message = postMessage
        }
    }

    /**
     * Does nothing if nothing was ever posted. Otherwise it removes any still-pending message, so
     * the next postDelayed is accepted again.
     */
    override fun stop() {
        message?.also {
            handler.removeMessages(it.what)
        }
    }
}
