/*
 * Holds one optional UpdateProvider and forwards updateGame calls to it, so calls made before
 * setProvider do nothing.
 */
package com.ixriza.sdk.core.update

import android.app.Activity
import kotlin.jvm.JvmStatic

object UpdateManager {

    private var provider: UpdateProvider? = null

    fun setProvider(provider: UpdateProvider) {
        this.provider = provider
    }

    @JvmStatic
    fun updateGame(activity: Activity, callback: UpdateCallback) {
        provider?.updateGame(activity, callback)
    }
}
