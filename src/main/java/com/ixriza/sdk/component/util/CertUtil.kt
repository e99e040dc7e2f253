package com.ixriza.sdk.component.util

import android.content.Context
import java.io.File
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit

/**
 * The OAID certificate: a PEM file named "<packageName>.cert.pem", kept in the app's "certs"
 * directory once downloaded and shipped in assets as the fallback. A downloaded certificate that
 * replaces another keeps the old one beside it, with ".old" added, until the new one has worked.
 */
object CertUtil {
    private const val CERT_DIR_NAME = "certs"
    private const val OLD_SUFFIX = ".old"
    private const val CERT_SUFFIX = ".cert.pem"

    @JvmStatic
    fun getCertFileName(context: Context): String = context.packageName + CERT_SUFFIX

    @JvmStatic
    fun getCertDir(context: Context): File = File(context.filesDir, CERT_DIR_NAME)

    /**
     * The certificate to use: the downloaded one if there is one, else the one in assets.
     */
    @JvmStatic
    fun loadPem(context: Context): String {
        val fileName = getCertFileName(context)
        val cert = loadPemFromSandbox(context, fileName)
        return cert.ifEmpty { loadPemFromAssetFile(context, fileName) }
    }

    /**
     * The downloaded certificate, or "" when there is none.
     */
    @JvmStatic
    fun loadPemFromSandbox(context: Context, fileName: String): String {
        val file = File(getCertDir(context), fileName)
        return try {
            if (file.isFile) file.readText() else ""
        } catch (e: Exception) {
            LogUtil.e(LogUtil.getStackTraceString(e))
            ""
        }
    }

    /**
     * The certificate shipped in assets, or "" when there is none.
     */
    @JvmStatic
    fun loadPemFromAssetFile(context: Context, fileName: String): String {
        return try {
            context.assets.open(fileName).bufferedReader().use { it.readText() }
        } catch (e: Exception) {
            LogUtil.e(LogUtil.getStackTraceString(e))
            ""
        }
    }

    /**
     * True when the certificate expires within thresholdDays from now, or cannot be read at all.
     */
    @JvmStatic
    fun checkCertExpiry(pem: String, thresholdDays: Int): Boolean {
        if (pem.isEmpty()) {
            return true
        }
        return try {
            val certificate = CertificateFactory.getInstance("X.509")
                .generateCertificate(pem.byteInputStream()) as X509Certificate
            val remaining = certificate.notAfter.time - System.currentTimeMillis()
            remaining < TimeUnit.DAYS.toMillis(thresholdDays.toLong())
        } catch (e: Exception) {
            LogUtil.e(LogUtil.getStackTraceString(e))
            true
        }
    }

    /**
     * Stores a freshly downloaded certificate file as the one to use, keeping the current one as
     * ".old".
     */
    @JvmStatic
    fun installCert(context: Context, downloaded: File): Boolean {
        val target = File(getCertDir(context), getCertFileName(context))
        if (target.exists()) {
            val old = File(target.path + OLD_SUFFIX)
            old.delete()
            target.renameTo(old)
        }
        return downloaded.renameTo(target)
    }

    /**
     * Drops the certificates kept as ".old" once the current one has been accepted.
     */
    @JvmStatic
    fun deleteOldCerts(context: Context) {
        getCertDir(context).listFiles()?.forEach {
            if (it.name.endsWith(OLD_SUFFIX)) {
                it.delete()
            }
        }
    }

    /**
     * Drops every downloaded certificate, so the one in assets is used again.
     */
    @JvmStatic
    fun clearCerts(context: Context) {
        getCertDir(context).listFiles()?.forEach { it.delete() }
    }
}
