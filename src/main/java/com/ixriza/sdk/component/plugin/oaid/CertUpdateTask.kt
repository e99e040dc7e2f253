/*
 * Wraps CertUpdateManager.runUpdate as a suspend task, which the certificate check launches in
 * async mode.
 */
package com.ixriza.sdk.component.plugin.oaid

import android.content.Context
import com.ixriza.sdk.component.EventReporter

class CertUpdateTask(
    private val context: Context,
    private val reporter: EventReporter
) {
    suspend fun run() {
        CertUpdateManager.runUpdate(context, reporter)
    }
}
