/*
 * Runs a logcat child process filtered to this app's pid in a coroutine on an IO scope, appending
 * its output line by line to the log directory and rotating on size. start, stop and startTask's
 * cleanup take the object's lock; stop ends both the child and the coroutine. exportLogs reads the
 * same files on the scope and zips them while collection goes on.
 */
package com.ixriza.sdk.component.logger

import android.content.Context
import android.os.Process
import com.ixriza.sdk.component.util.LogUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.Writer
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import kotlin.coroutines.coroutineContext

/**
 * Copies this process's logcat into two rotating files in the app's files directory, so a
 * sampled device can upload its recent logs. The current file is "logcat_0.log"; when it passes
 * the size limit it becomes "logcat_1.log", replacing the older one.
 */
object LogcatCollector {
    private const val TAG = "LogcatCollector"
    private const val LOG_DIR = "ixriza_logcat"
    private const val CURRENT_FILE = "logcat_0.log"
    private const val PREVIOUS_FILE = "logcat_1.log"

    const val ERROR_NO_LOGS = 1
    const val ERROR_IO = 2

    /**
     * SupervisorJob keeps one failed or cancelled coroutine from cancelling the scope, so later
     * starts and exports still run.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var job: Job? = null
    /**
     * The running child process, written from the IO coroutine and cleared by stop or startTask's
     * cleanup.
     */
    @Volatile
    private var process: java.lang.Process? = null

    class Config private constructor(val maxFileSizeBytes: Long) {
        class Builder {
            private var maxFileSizeBytes: Long = DEFAULT_MAX_FILE_SIZE

            /**
             * Values below 1 keep the default of 2 MB.
             */
            fun maxFileSizeBytes(bytes: Int) = apply {
                if (bytes > 0) {
                    maxFileSizeBytes = bytes.toLong()
                }
            }

            fun create(): Config = Config(maxFileSizeBytes)
        }

        companion object {
            const val DEFAULT_MAX_FILE_SIZE = 2L * 1024 * 1024
        }
    }

    interface ArchiveCallback {
        fun onSuccess(archive: File?)

        /**
         * code is ERROR_NO_LOGS or ERROR_IO.
         */
        fun onFailure(code: Int)
    }

    internal class StartRequest(val context: Context, val config: Config)

    /**
     * Starts collecting unless a collection is already running.
     */
    @JvmStatic
    @Synchronized
    fun start(context: Context, config: Config) {
        /**
         * A finished or cancelled job lets a new start proceed.
         */
        if (job?.isActive == true) {
            return
        }
        val request = StartRequest(context.applicationContext ?: context, config)
        job = scope.launch(block = submitStartTask(request))
    }

    @JvmStatic
    @Synchronized
    fun stop() {
        // Destroying the child closes its output, which unblocks readLine in startTask; cancelling
        // the job alone takes effect only when the loop checks isActive after a line arrives.
        process?.destroy()
        process = null
        job?.cancel()
        job = null
    }

    /**
     * Zips the collected files into the cache directory and hands the zip to the callback on a
     * background thread.
     */
    @JvmStatic
    fun exportLogs(context: Context, callback: ArchiveCallback) {
        scope.launch {
            // Older file first, so the zip lists its entries in time order; empty or missing files
            // are left out.
            val files = listOf(PREVIOUS_FILE, CURRENT_FILE)
                .map { File(getLogDir(context), it) }
                .filter { it.isFile && it.length() > 0 }
            if (files.isEmpty()) {
                callback.onFailure(ERROR_NO_LOGS)
                return@launch
            }
            // Named by export time in the cache directory, so each export makes a new zip.
            val archive = File(context.cacheDir, "logcat_${System.currentTimeMillis()}.zip")
            try {
                ZipOutputStream(FileOutputStream(archive)).use { zos ->
                    files.forEach { file ->
                        zos.putNextEntry(ZipEntry(file.name))
                        FileInputStream(file).use { it.copyTo(zos) }
                        zos.closeEntry()
                    }
                }
            } catch (e: Exception) {
                LogUtil.e(TAG, LogUtil.getStackTraceString(e))
                archive.delete()
                callback.onFailure(ERROR_IO)
                return@launch
            }
            callback.onSuccess(archive)
        }
    }

    internal suspend fun startTask(request: StartRequest) {
        val dir = getLogDir(request.context)
        if (!dir.isDirectory && !dir.mkdirs()) {
            LogUtil.e(TAG, "mkdir fail:" + dir.absolutePath)
            return
        }
        val current = File(dir, CURRENT_FILE)
        var writer: Writer? = null
        var started: java.lang.Process? = null
        try {
            // threadtime adds date, time, pid and tid to each line; redirectErrorStream puts
            // logcat's own errors into the same stream.
            val logcat = ProcessBuilder("logcat", "-v", "threadtime", "--pid=${Process.myPid()}")
                .redirectErrorStream(true)
                .start()
            started = logcat
            process = logcat
            writer = FileWriter(current, true)
            // The count starts at the existing length, so an append continues the earlier file's
            // budget.
            var size = current.length()
            logcat.inputStream.bufferedReader().use { reader ->
                while (coroutineContext.isActive) {
                    val line = reader.readLine() ?: break
                    writer!!.write(line)
                    writer!!.write("\n")
                    // Counts characters plus the newline; e.g. with the 2 MB default, the line
                    // that takes the total to 2,097,152 or more triggers rotation.
                    size += line.length + 1
                    if (size >= request.config.maxFileSizeBytes) {
                        writer!!.close()
                        // Rotation closes the writer, deletes the old previous file, renames
                        // current to previous and reopens current empty, so only the two newest
                        // spans are kept.
                        val previous = File(dir, PREVIOUS_FILE)
                        previous.delete()
                        current.renameTo(previous)
                        writer = FileWriter(current, false)
                        size = 0
                    }
                }
            }
        } catch (e: Exception) {
            LogUtil.e(TAG, LogUtil.getStackTraceString(e))
        } finally {
            try {
                writer?.close()
            } catch (ignored: Exception) {
            }
            started?.destroy()
            // Clears process only if it still holds this run's child, so a stopped run's cleanup
            // cannot wipe a newer start's process.
            synchronized(this) {
                if (process === started) {
                    process = null
                }
            }
        }
    }

    private fun getLogDir(context: Context): File = File(context.filesDir, LOG_DIR)
}
