package com.ixriza.sdk.component.plugin.oaid

import android.content.Context
import com.ixriza.sdk.component.EventReporter
import com.ixriza.sdk.component.entity.CertUpdateConfig
import com.ixriza.sdk.component.util.CertUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import java.io.File

/**
 * Keeps the OAID certificate fresh: the check reads the certificate in use and, when it expires
 * within the config's threshold (days), asks the config's server for a new one and installs it.
 */
object CertUpdateManager {

    enum class UpdateMode { SYNC, ASYNC }

    /** ASYNC runs the download in [scope], so the check that starts it returns at once. */
    var updateMode = UpdateMode.ASYNC

    var config = CertUpdateConfig()
        private set

    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun setConfig(config: CertUpdateConfig) {
        this.config = config
    }

    suspend fun update(context: Context, reporter: EventReporter) {
        CertCheckTask(context, reporter).run()
    }

    suspend fun runUpdate(context: Context, reporter: EventReporter) {
        val certData = config.httpClient.request(config.url)
        if (certData == null || certData.url.isEmpty()) {
            reporter.onReportLog("certUpdate", mapOf("result" to "noCertUrl"))
            return
        }
        val downloaded = File(context.cacheDir, CertUtil.getCertFileName(context))
        config.httpClient.download(certData.url, downloaded)
        val installed = downloaded.length() > 0 && CertUtil.installCert(context, downloaded)
        reporter.onReportLog("certUpdate", mapOf("result" to if (installed) "installed" else "downloadFailed"))
    }
}
