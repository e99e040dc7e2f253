/*
 * Checks whether the stored certificate is close to expiry and, if it is, starts an update. run
 * reads the PEM from the app sandbox, falls back to the bundled asset of the same name, and checks
 * it against CertUpdateManager's configured threshold. CertUpdateManager.updateMode then chooses
 * between launching a CertUpdateTask in the manager's scope and calling runUpdate inline.
 */
package com.ixriza.sdk.component.plugin.oaid

import android.content.Context
import com.ixriza.sdk.component.EventReporter
import com.ixriza.sdk.component.util.CertUtil
import com.ixriza.sdk.component.util.LogUtil
import kotlinx.coroutines.async

private const val TAG = "CertUpdateManager"

class CertCheckTask(
    private val context: Context,
    private val reporter: EventReporter
) {
    /**
     * Checks the local certificate and triggers an update when it is about to expire.
     * Returns false only when an exception occurred.
     */
    suspend fun run(): Boolean {
        LogUtil.d(TAG, "checkCert: background async task started")
        try {
            // For package com.example.app, the file name is com.example.app.cert.pem, looked up
            // first in the sandbox and then in assets.
            val certFileName = "${context.packageName}.cert.pem"
            LogUtil.d(TAG, "checkCert: reading certificate from sandbox: $certFileName")
            var cert = CertUtil.loadPemFromSandbox(context, certFileName)
            if (cert.isEmpty()) {
                LogUtil.d(TAG, "checkCert: sandbox certificate empty, reading from assets")
                cert = CertUtil.loadPemFromAssetFile(context, certFileName)
            }
            LogUtil.d(TAG, "checkCert: checking certificate expiry")
            if (CertUtil.checkCertExpiry(cert, CertUpdateManager.config.threshold)) {
                LogUtil.d(TAG, "checkCert: certificate expiring soon, triggering update")
                if (CertUpdateManager.updateMode == CertUpdateManager.UpdateMode.ASYNC) {
                    // The Deferred is not awaited, so run returns true at once, and exceptions
                    // from this update never reach the catch below.
                    CertUpdateManager.scope.async {
                        CertUpdateTask(context, reporter).run()
                    }
                } else {
                    // Inline mode suspends until runUpdate finishes, and a throw from it is caught
                    // and makes run return false.
                    CertUpdateManager.runUpdate(context, reporter)
                }
                return true
            } else {
                LogUtil.d(TAG, "checkCert: certificate valid, no update needed")
            }
        } catch (t: Throwable) {
            LogUtil.e(TAG, "checkCert: exception occurred - ${LogUtil.getStackTraceString(t)}")
            return false
        }
        return true
    }
}
