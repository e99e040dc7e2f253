/*
 * Downloads every resource listed in the map's Version into a per-resource temporary file under
 * the app cache directory. It tries the primary URL and then the backup URL, checks the file's
 * MD5, and renames the file to a .zip. Each resource's downloadedPath is cleared and then set only
 * after a verified download. The shared map carries the Version in and an "errMsg" out. Every
 * attempt is passed to reportDownload, and the coroutine resumes with a result code.
 */
package com.ixriza.sdk.resourcemanager.task

import com.ixriza.sdk.component.http.config.GlobalHttpConfig
import com.ixriza.sdk.component.util.AppUtil
import com.ixriza.sdk.component.util.FileUtil
import com.ixriza.sdk.component.util.tryCatch
import com.ixriza.sdk.resourcemanager.net.OkHttpConnectionImpl
import com.ixriza.sdk.resourcemanager.net.Resource
import com.ixriza.sdk.resourcemanager.net.Version
import java.io.File
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

class DownloadTask(task: BaseTask? = null) : BaseTask(task) {

    /**
     * The result is CODE_TASK_PARAMS_ERROR when no Version is present, CODE_TASK_CONTINUE when at
     * least one resource downloaded, and CODE_TASK_REQUEST_FAIL otherwise, always paired with the
     * same map.
     */
    override suspend fun doTask(map: HashMap<String, Any?>): Pair<String, HashMap<String, Any?>> {
        // The coroutine must be resumed exactly once on every path, so the early exit below
        // resumes before it returns from the block.
        return suspendCoroutine { continuation ->
            tryCatch({
                // A missing entry and a value of the wrong type both end the task here.
                val version = map["version"] as? Version ?: run {
                    map["errMsg"] = "version is null"
                    continuation.resume(Pair("CODE_TASK_PARAMS_ERROR", map))
                    return@tryCatch
                }
                // The order sets the priority: url first, then burl, with null or blank entries
                // skipped by the loop.
                val urls = listOf(version.url, version.burl)
                val downloadedPaths = mutableListOf<String>()
                val downloadFailedPaths = mutableListOf<String>()
                val resourceInfos: List<Resource> = version.res
                for (resourceInfo in resourceInfos) {
                    // This is cleared first so the emptiness check after the URL loop reflects
                    // only this run.
                    resourceInfo.downloadedPath = ""
                    // The name is built from business and version alone, so resources sharing both
                    // would reuse one temporary file.
                    val temporaryPath = File(
                        AppUtil.getContext().cacheDir,
                        "resourcemanager/${resourceInfo.business}_${resourceInfo.version}.tmp",
                    )
                    try {
                        val parent = temporaryPath.parentFile
                            ?: throw IOException("Download temporary file has no parent")
                        // The repeated isDirectory check accepts a directory that appeared even
                        // though mkdirs returned false.
                        if (!parent.isDirectory && !parent.mkdirs() && !parent.isDirectory) {
                            throw IOException("Cannot create download temporary directory")
                        }
                        if (!temporaryPath.exists() && !temporaryPath.createNewFile() && !temporaryPath.isFile) {
                            throw IOException("Cannot create download temporary file")
                        }
                        if (!temporaryPath.isFile) {
                            throw IOException("Download temporary path is not a file")
                        }
                        // Taken once per resource, so a later successful report also counts the
                        // time spent on earlier failed URLs.
                        val startTime = System.currentTimeMillis()
                        // Try each URL in turn and stop at the first verified download.
                        for (url in urls.filterNotNull().filterNot { it.isBlank() }) {
                            val resourcePath = resourceInfo.resource?.path
                            val resourceUrl = when {
                                resourcePath?.startsWith("/") == true -> {
                                    "$url${resourcePath}"
                                }
                                else -> {
                                    "$url/${resourcePath}"
                                }
                            }
                            try {
                                val httpConnection = OkHttpConnectionImpl(
                                    GlobalHttpConfig.getInstance().okHttpClientBuilder.build(),
                                )
                                httpConnection.connect(resourceUrl)
                                val connectionEntity = httpConnection.response
                                    ?: throw IOException(httpConnection.errMsg ?: "Download response is empty")
                                // The output stream starts at the beginning of the file, so bytes
                                // from an earlier failed attempt are replaced.
                                connectionEntity.use { inputStream ->
                                    temporaryPath.outputStream().use { outputStream ->
                                        inputStream.copyTo(outputStream)
                                    }
                                }
                                val md5 = FileUtil.calcFileMd5(temporaryPath)
                                // A mismatch throws into the per-URL catch, which reports it and
                                // moves on to the next URL.
                                if (resourceInfo.resource?.md5 != md5) {
                                    throw IOException("md5 inconsistency")
                                }
                                // The .zip sits beside the temporary file, for example "x_3.tmp"
                                // becomes "x_3.zip".
                                val zipPath = temporaryPath.path.removeSuffix(".tmp") + ".zip"
                                rename(temporaryPath.path, zipPath)
                                // Hashing again checks the file actually present at the new path
                                // after rename.
                                if (resourceInfo.resource?.md5 != FileUtil.calcFileMd5(File(zipPath))) {
                                    throw IOException("md5 inconsistency after rename")
                                }
                                resourceInfo.downloadedPath = zipPath
                                downloadedPaths.add(zipPath)
                                val filesize = File(zipPath).length()
                                val endTime = System.currentTimeMillis()
                                reportDownload(
                                    filesize,
                                    startTime,
                                    endTime,
                                    true,
                                    url = resourceUrl,
                                    isBak = url == version.burl,
                                    businessId = resourceInfo.business,
                                    isDelt = resourceInfo.resource?.isDelt ?: false,
                                )
                                // Stops at the first verified URL, so the backup URL is only
                                // contacted after the primary fails.
                                break
                            } catch (e: Exception) {
                                // Each failure overwrites errMsg, and it stays in the map even if
                                // a later URL or resource succeeds.
                                map["errMsg"] = "Failed to download resource: ${e.message}"
                                val endTime = System.currentTimeMillis()
                                reportDownload(
                                    startTime = startTime,
                                    endTime = endTime,
                                    result = false,
                                    message = e.message,
                                    url = resourceUrl,
                                    isBak = url == version.burl,
                                    businessId = resourceInfo.business,
                                    isDelt = resourceInfo.resource?.isDelt ?: false,
                                )
                            }
                        }
                    } catch (e: Exception) {
                        // Only preparation failures reach here, since per-URL errors are caught
                        // inside the loop.
                        reportFileOperation(temporaryPath.path, "write", e.message)
                        map["errMsg"] = "Failed to prepare downloaded resource: ${e.message}"
                    }
                    // Failed resources are listed by their temporary path for the final error
                    // message.
                    if (resourceInfo.downloadedPath.isEmpty()) {
                        downloadFailedPaths.add(temporaryPath.path)
                    }
                }
                if (downloadedPaths.isNotEmpty()) {
                    // As long as one resource file is download successfully, the subsequent task needs to be executed.
                    continuation.resume(Pair("CODE_TASK_CONTINUE", map))
                } else {
                    // An errMsg recorded earlier takes precedence, and the list of failed paths is
                    // used only when none exists.
                    map["errMsg"] = (map["errMsg"] ?: "Failed to download $downloadFailedPaths")
                    continuation.resume(Pair("CODE_TASK_REQUEST_FAIL", map))
                }
            }, downloadFailed(continuation, map))
        }
    }

    private fun downloadFailed(
        continuation: Continuation<Pair<String, HashMap<String, Any?>>>,
        map: HashMap<String, Any?>
    ): (Throwable) -> Unit = doTaskFailure(continuation, map, CODE_TASK_DOWNLOAD_FAIL)
}
