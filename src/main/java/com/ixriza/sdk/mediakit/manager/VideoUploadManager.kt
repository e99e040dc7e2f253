/*
 * Runs a video upload as a background coroutine per video id: it finds a readable source file,
 * optionally compresses it, checks size limits, posts video and cover as multipart form data, and
 * turns the server reply into a result map for the caller. Each attempt is kept in uploadJobs
 * under its video id, so a new upload for the same id cancels the old one and cancelUpload can
 * stop it. Task state goes to VideoTaskManager, every outcome is reported through ReportHelper
 * with one pid per attempt, and exactly one result map reaches the callback on the main thread.
 * Progress comes from request-body byte counts through a shared flow; when compressing, the first
 * half of the range is compression and the second half is upload.
 */
package com.ixriza.sdk.mediakit.manager

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.http.SdkHttpUtil
import com.ixriza.sdk.core.http.SdkRequestBodyFactory
import com.ixriza.sdk.core.http.model.SdkHttpResult
import com.ixriza.sdk.core.util.sdkScope
import com.ixriza.sdk.mediakit.gallery.R
import com.ixriza.sdk.mediakit.gallery.ReportHelper
import com.ixriza.sdk.mediakit.gallery.VideoChooseCompressor
import com.ixriza.sdk.mediakit.gallery.VideoConfigManager
import com.ixriza.sdk.mediakit.gallery.VideoTaskManager
import com.ixriza.sdk.mediakit.gallery.VideoUploadCleanup
import java.io.File
import java.io.FileOutputStream
import java.net.URLDecoder
import java.util.concurrent.CancellationException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

/**
 * 视频上传管理器
 * 负责处理视频上传逻辑，包括视频压缩、上传、结果回调等
 */
object VideoUploadManager {

    /**
     * Used when the caller passes a null or empty url, both for the request and for the start
     * report.
     */
    private const val DEFAULT_UPLOAD_URL = "common/uploadVideo"
    private const val UTF8 = "UTF-8"
    /**
     * 180 000 ms, i.e. three minutes for the whole multipart request, not per chunk.
     */
    private const val UPLOAD_TIMEOUT_MS = 180_000L
    /**
     * maxUploadSize is in MB; for example a limit of 100 becomes 100 × 1 048 576 = 104 857 600
     * bytes.
     */
    private const val BYTES_PER_MB = 1024L * 1024L


    /**
     * The two weights split the 0..1 progress range when compressing: compression fills 0..0.5 and
     * upload fills 0.5..1.
     */
    private const val COMPRESS_PROGRESS_WEIGHT = 0.5f
    private const val UPLOAD_PROGRESS_WEIGHT = 0.5f

    /**
     * Holds at most one running job per video id; entries are removed in the job's finally block
     * only if they still point to that same job.
     */
    private val uploadJobs = ConcurrentHashMap<String, Job>()

    /**
     * 统一的视频上传入口函数
     *
     * 该函数会自动执行以下操作：
     * 1. 校验上传文件是否存在（视频文件）
     * 2. 生成用于后续上报的 `pid` 并记录到对应的视频任务
     * 3. 将视频上传到服务器（通过 HTTP multipart/form-data）
     * 4. 在指定超时内获取服务端响应结果
     * 5. 解码并解析返回 JSON 数据，提取视频 URL 和封面 URL
     * 6. 在任务结束后主动触发过期缓存清理
     *
     * @param isCompress 是否由 SDK 压缩视频，默认 true
     * @param videoId 视频唯一标识符，用于任务追踪
     * @param url 上传接口 URL，若为空则使用默认地址
     * @param params 业务参数，作为 ext 字段随请求提交（为空时不提交）
     * @param source 上传来源标识，用于区分来源渠道
     * @param videoFile 上传的视频文件
     * @param videoFileName 上传时使用的视频文件名
     * @param coverFile 上传的封面图文件
     * @param coverFileName 上传时使用的封面文件名
     * @param callback 上传结果回调接口，用于向业务层传递成功或失败结果
     */
    @JvmStatic
    fun uploadVideo(
        isCompress: Boolean = true,
        videoId: String,
        url: String?,
        params: String?,
        source: String?,
        videoFile: File,
        videoFileName: String,
        coverFile: File?,
        coverFileName: String?,
        callback: IVideoUploadCallback
    ) {
        // When not compressing, upload owns the whole range, so 60% of the bytes sent gives 0.6
        // rather than 0.3.
        val uploadProgressScale = if (isCompress) UPLOAD_PROGRESS_WEIGHT else 1f
        // Marks the task as uploading before the coroutine starts, with size 0 because the real
        // size is not known until the source file is resolved.
        VideoTaskManager.getInstance().updateUploading(videoId, 0L)
        // Started lazily so the job is stored in uploadJobs before any of its code runs; otherwise
        // a fast failure could reach the finally block's remove before put and leave a finished
        // job in the map.
        val uploadJob = sdkScope.launch(Dispatchers.IO, start = CoroutineStart.LAZY) {
            val currentJob = coroutineContext[Job]
            var progressJob: Job? = null
            // No replay, 64 extra slots and DROP_OLDEST mean tryEmit from the request body never
            // suspends or fails while the socket is being written.
            val progressFlow = MutableSharedFlow<Long>(
                replay = 0,
                extraBufferCapacity = 64,
                onBufferOverflow = BufferOverflow.DROP_OLDEST
            )
            // Running total of bytes written; it is changed only inside the progress collector.
            var uploadedBytes = 0L
            val appContext = IxriZaCore.getApplicationContext()
            val task = VideoTaskManager.getInstance().getTask(videoId)
            // A new pid is made for each attempt and stored on the task, so the start report and
            // the result report for this attempt share it.
            val pid = ReportHelper.generatePid()
            task?.uploadPid = pid
            try {
                val fileToUpload = resolveReadableSourceFile(appContext, videoFile, task)
                // Also covers the case where the file is missing and the task has no videoUri, or
                // the uri copy failed.
                if (fileToUpload == null || !fileToUpload.exists() || fileToUpload.length() <= 0L) {
                    VideoTaskManager.getInstance().markFailed(videoId)
                    val msg = appContext.getString(R.string.sdk_media_message_uploadFail)
                    ReportHelper.reportUploadVideoResult(videoId, pid, false, errorCode = "VIDEO_UNFOUND", errorMsg = msg)
                    notifyResult(callback, buildResult(false, "VIDEO_UNFOUND", appContext.getString(R.string.sdk_media_message_uploadFail), emptyMap(), source))
                    return@launch
                }
                // Size of the source; it is used as the total while compression progress is shown.
                val totalBytes = fileToUpload.length()
                VideoTaskManager.getInstance().updateUploading(videoId, totalBytes)
                
                //必须确保isCompress == false的时候才会走这个分支
                val realUploadFile = if (!isCompress) {
                    // Without SDK compression the source itself must fit the configured limit, or
                    // the upload fails before any network call.
                    val maxUploadSizeMb = VideoConfigManager.getInstance().maxUploadSize
                    if (fileToUpload.length() > maxUploadSizeMb * BYTES_PER_MB) {
                        VideoTaskManager.getInstance().markFailed(videoId)
                        val msg = appContext.getString(R.string.sdk_media_message_uploadFail)
                        ReportHelper.reportUploadVideoResult(
                            videoId,
                            pid,
                            false,
                            errorCode = "VIDEO_COMPRESS_SIZE_BEYOND",
                            errorMsg = msg
                        )
                        notifyResult(
                            callback,
                            buildResult(
                                false,
                                "VIDEO_COMPRESS_SIZE_BEYOND",
                                appContext.getString(R.string.sdk_media_message_uploadFail),
                                emptyMap(),
                                source
                            )
                        )
                        return@launch
                    }
                    fileToUpload
                } else {
                    // Compresses from the file path first; if that returns null and the task has a
                    // videoUri, it retries from the uri. A compressor progress of 0.4 is stored as
                    // 0.2 overall.
                    val compressed = VideoChooseCompressor.compressFileForUpload(
                        appContext,
                        fileToUpload.absolutePath
                    ) { progress ->
                        VideoTaskManager.getInstance()
                            .updateProgressInfo(
                                videoId,
                                progress * COMPRESS_PROGRESS_WEIGHT,
                                totalBytes,
                                0L
                            )
                    } ?: task?.videoUri?.let { videoUri ->
                        VideoChooseCompressor.compressUriForUpload(appContext, videoUri) { progress ->
                            VideoTaskManager.getInstance()
                                .updateProgressInfo(
                                    videoId,
                                    progress * COMPRESS_PROGRESS_WEIGHT,
                                    totalBytes,
                                    0L
                                )
                        }
                    }
                    // A null result, a missing output or an empty output all count as a
                    // compression error.
                    if (compressed == null || !compressed.exists() || compressed.length() <= 0) {
                        VideoTaskManager.getInstance().markFailed(videoId)
                        ReportHelper.reportUploadVideoResult(
                            videoId,
                            pid,
                            false,
                            errorCode = "VIDEO_COMPRESS_ERROR",
                            errorMsg = appContext.getString(R.string.sdk_media_message_uploadFail)
                        )
                        notifyResult(
                            callback,
                            buildResult(
                                false,
                                "VIDEO_COMPRESS_ERROR",
                                appContext.getString(R.string.sdk_media_message_uploadFail),
                                emptyMap(),
                                source
                            )
                        )
                        return@launch
                    }
                    // Keeps the smaller file: a 20 MB source that compresses to 22 MB loses the
                    // compressed copy and uploads the source, with compressedPath cleared.
                    val compressedFile = if (compressed.length() <= fileToUpload.length()) {
                        task?.compressedPath = compressed.absolutePath
                        compressed
                    } else {
                        compressed.delete()
                        task?.compressedPath = ""
                        fileToUpload
                    }
                    // Compression can be long, so a cancel that came during it is raised here as a
                    // CancellationException instead of starting the upload.
                    ensureActive()
                    //这里需要判断一下realUploadFile的大小是否超过最大上传限制
                    if (compressedFile.length() > VideoConfigManager.getInstance()
                            .maxUploadSize * BYTES_PER_MB
                    ) {
                        //超过最大限制时删除压缩产物并回调失败
                        if (compressedFile !== fileToUpload) {
                            compressedFile.delete()
                        }
                        VideoTaskManager.getInstance().markFailed(videoId)
                        val msg = appContext.getString(R.string.sdk_media_message_uploadFail)
                        ReportHelper.reportUploadVideoResult(
                            videoId,
                            pid,
                            false,
                            errorCode = "VIDEO_COMPRESS_SIZE_BEYOND",
                            errorMsg = msg
                        )
                        notifyResult(
                            callback,
                            buildResult(
                                false,
                                "VIDEO_COMPRESS_SIZE_BEYOND",
                                appContext.getString(R.string.sdk_media_message_uploadFail),
                                emptyMap(),
                                source
                            )
                        )
                        return@launch
                    }
                    compressedFile
                }
                // Second cancellation check, covering the no-compress path, before the network
                // request.
                ensureActive()
                // A missing cover adds 0 bytes; uploadSuspend skips it the same way.
                val readableCoverFile = coverFile?.takeIf { it.exists() }
                val coverFileLength = readableCoverFile?.length() ?: 0L
                // uploadBody 包含视频和封面，需要计算总长度用于进度计算
                val uploadBodyLength = realUploadFile.length() + coverFileLength

                // Resets progress to the start of the upload phase, 0.5 when compressing and 0
                // otherwise, with the total now the video plus cover size.
                VideoTaskManager.getInstance().updateProgressInfo(
                    videoId,
                    if (isCompress) 0.5f else 0f,
                    uploadBodyLength,
                    0L
                )

                // The collector is a child of the upload coroutine and never finishes on its own,
                // so the finally block must cancel it or the parent job would never complete.
                // Example: compressing, a 10 MB body with 5 MB written gives 0.5 + 0.5 × 0.5 =
                // 0.75.
                progressJob = launch {
                    // 累计视频与封面请求体写出的字节数，换算为整体进度
                    progressFlow.collect { readBytes ->
                        uploadedBytes += readBytes
                        // Guards division by zero and clamps, so extra counted bytes cannot push
                        // progress past the end of the range.
                        val uploadProgress = if (uploadBodyLength > 0L) {
                            (uploadedBytes.toFloat() / uploadBodyLength).coerceIn(0f, 1f)
                        } else {
                            0f
                        }
                        val baseProgress = if (isCompress) COMPRESS_PROGRESS_WEIGHT else 0f
                        VideoTaskManager.getInstance().updateProgressInfo(
                            videoId,
                            baseProgress + uploadProgress * uploadProgressScale,
                            uploadBodyLength,
                            uploadedBytes
                        )
                    }
                }
                // Resolved here only for the start report; uploadSuspend gets the raw url and
                // resolves it again itself.
                val resolvedUrl = if (url.isNullOrEmpty()) DEFAULT_UPLOAD_URL else url
                ReportHelper.reportUploadVideo(
                    videoId,
                    source ?: "",
                    pid,
                    realUploadFile.length(),
                    realUploadFile.absolutePath,
                    resolvedUrl
                )
                // On expiry this throws TimeoutCancellationException, which the first catch below
                // handles.
                val response = withTimeout(UPLOAD_TIMEOUT_MS) {
                    uploadSuspend(
                        videoId,
                        url,
                        params,
                        source,
                        realUploadFile,
                        videoFileName,
                        coverFile,
                        coverFileName,
                        progressFlow
                    )
                }
                // Resolution is read only for compressed output; an uncompressed upload reports an
                // empty string.
                val videoResolution = if (isCompress) {
                    readVideoResolution(realUploadFile)
                } else {
                    ""
                }
                val videoDuration = task?.duration ?: 0f
                // A reply that is not successful is a server failure, separate from the network
                // errors handled in the generic catch.
                if (!response.isSuccess) {
                    VideoTaskManager.getInstance().markFailed(videoId)
                    val uploadedSize = realUploadFile.length()
                    val msg = appContext.getString(R.string.sdk_media_message_serverFail)
                    ReportHelper.reportUploadVideoResult(
                        videoId,
                        pid,
                        false,
                        uploadedSize = uploadedSize,
                        errorCode = "UPLOAD_VIDEO_FAILED",
                        errorMsg = msg
                    )
                    notifyResult(
                        callback,
                        buildResult(
                            false,
                            "UPLOAD_VIDEO_FAILED",
                            appContext.getString(R.string.sdk_media_message_serverFail),
                            emptyMap(),
                            source
                        )
                    )
                    return@launch
                }

                // The reply data is URL-decoded before JSON parsing; empty data gives an empty map
                // and so empty video and cover URLs.
                val rspData = response.rspData?.toString().orEmpty()
                val replaceBlank = if (rspData.isEmpty()) "" else URLDecoder.decode(rspData, UTF8)
                val resultMap: Map<String, Any?> = if (replaceBlank.isEmpty()) emptyMap() else Gson().fromJson(
                    replaceBlank,
                    object : TypeToken<Map<String, Any?>>() {}.type
                )
                // Prefers videoUrl and falls back to secureVideoUrl, then to "" when neither is a
                // string; the cover URL works the same way.
                val videoUrl =
                    (resultMap["videoUrl"] as? String) ?: (resultMap["secureVideoUrl"] as? String)
                    ?: ""
                val coverUrl =
                    (resultMap["coverUrl"] as? String) ?: (resultMap["secureCoverUrl"] as? String)
                    ?: ""

                // The task is marked completed before reporting and the callback, so the caller
                // already sees a finished task when onComplete runs.
                VideoTaskManager.getInstance().markCompleted(videoId)

                val uploadedSize = realUploadFile.length()
                ReportHelper.reportUploadVideoResult(
                    videoId,
                    pid,
                    true,
                    videoResolution,
                    realUploadFile.length(),
                    videoDuration,
                    uploadedSize,
                    videoUrl,
                    coverUrl
                )
                // The success result carries the whole parsed reply map as data, not only the two
                // URLs.
                notifyResult(
                    callback,
                    buildResult(true, "SUCCESS", "success", resultMap, source)
                )
            } catch (error: TimeoutCancellationException) {
                // Reached when withTimeout expires. This catch must come before the
                // CancellationException one, because the timeout exception is a subclass of it and
                // would otherwise be reported as UPLOAD_CANCELED.
                VideoTaskManager.getInstance().markFailed(videoId)
                val msg = appContext.getString(R.string.sdk_media_message_uploadTimeout)
                ReportHelper.reportUploadVideoResult(
                    videoId,
                    pid,
                    false,
                    errorCode = "UPLOAD_TIMEOUT",
                    errorMsg = msg
                )
                notifyResult(
                    callback,
                    buildResult(
                        false,
                        "UPLOAD_TIMEOUT",
                        appContext.getString(R.string.sdk_media_message_uploadTimeout),
                        emptyMap(),
                        source
                    )
                )
            } catch (error: CancellationException) {
                // When a newer upload for the same id replaced this job, the map holds the newer
                // job, so the task state, which now belongs to that upload, is left alone.
                if (uploadJobs[videoId] === currentJob) {
                    VideoTaskManager.getInstance().cancelTask(videoId)
                }
                // A cancel from cancelUpload carries "UPLOAD_CANCELED" as its message; a cancel
                // from a replacing upload passes no message of its own.
                val msg = error.message ?: ""
                ReportHelper.reportUploadVideoResult(
                    videoId,
                    pid,
                    false,
                    errorCode = "UPLOAD_CANCELED",
                    errorMsg = msg
                )
                // 协程已取消，回调需在不可取消的上下文中派发
                withContext(NonCancellable) {
                    notifyResult(
                        callback,
                        buildResult(
                            false,
                            "UPLOAD_CANCELED",
                            msg,
                            emptyMap(),
                            source
                        )
                    )
                }
            } catch (error: Throwable) {
                // Any other failure, including I/O, JSON parsing or compressor exceptions, is
                // logged and reported as NETWORK_ERROR.
                VideoTaskManager.getInstance().markFailed(videoId)
                IxriZaLogger.logError("common", error)

                val msg = appContext.getString(R.string.sdk_media_message_networkFail)
                ReportHelper.reportUploadVideoResult(
                    videoId,
                    pid,
                    false,
                    errorCode = "NETWORK_ERROR",
                    errorMsg = msg
                )

                notifyResult(
                    callback,
                    buildResult(
                        false,
                        "NETWORK_ERROR",
                        appContext.getString(R.string.sdk_media_message_networkFail),
                        emptyMap(),
                        source
                    )
                )
            } finally {
                // Runs on every outcome: it stops the progress collector, drops this job's map
                // entry and triggers cleanup of expired cached files.
                progressJob?.cancel()
                if (currentJob != null) {
                    // The two-argument remove leaves the entry alone if a newer job for the same
                    // id has already replaced it.
                    uploadJobs.remove(videoId, currentJob)
                }
                VideoUploadCleanup.cleanupExpiredCache(appContext)
            }
        }
        // Register first, then cancel any earlier upload for this id, then start; the cancelled
        // job sees the new job in the map and does not cancel the task state.
        val previousJob = uploadJobs.put(videoId, uploadJob)
        previousJob?.cancel()
        uploadJob.start()
    }

    @JvmStatic
    fun cancelUpload(videoId: String): Boolean {
        // Returns true whenever a job is registered for the id, even if it is already about to
        // finish; the job reports the result through its callback.
        val job = uploadJobs[videoId] ?: return false
        job.cancel(CancellationException("UPLOAD_CANCELED"))
        return true
    }

    internal suspend fun uploadSuspend(
        videoId: String,
        url: String?,
        ext: String?,
        source: String?,
        videoFile: File,
        videoFileName: String,
        coverFile: File?,
        coverFileName: String?,
        progressFlow: MutableSharedFlow<Long>
    ): SdkHttpResult {
        val resolvedUrl = if (url.isNullOrEmpty()) DEFAULT_UPLOAD_URL else url
        // Every byte count the body reports is pushed into the flow as an increment, and the
        // collector in uploadVideo adds them up.
        val videoBody = VideoProgressRequestBody(
            videoFile,
            "video/mp4".toMediaTypeOrNull()
        ) { readBytes ->
            progressFlow.tryEmit(readBytes)
        }
        val videoPart = MultipartBody.Part.createFormData(
            "video",
            videoFileName,
            videoBody
        )
        // A cover is sent only if the file exists and is not empty; with no cover name it is named
        // after the video id, e.g. "abc_cover.jpg".
        val coverPart = if (coverFile != null && coverFile.exists() && coverFile.length() > 0) {
            val coverBody = VideoProgressRequestBody(
                coverFile,
                "image/jpeg".toMediaTypeOrNull()
            ) { readBytes ->
                progressFlow.tryEmit(readBytes)
            }
            MultipartBody.Part.createFormData(
                "cover",
                coverFileName ?: "${videoId}_cover.jpg",
                coverBody
            )
        } else {
            null
        }
        // The form fields from createRequestBody travel in the same request as the video part and
        // the optional cover part.
        return MediaServiceFactory.getMediaApiService().uploadVideoSuspend(
            resolvedUrl,
            createRequestBody(ext, source),
            videoPart,
            coverPart
        )
    }

    private fun buildResult(
        isSuccess: Boolean,
        code: String,
        msg: String,
        data: Map<String, Any?>,
        source: String?
    ): Map<String, Any?> {
        // Every result, success or failure, has the same five keys; a null source becomes "".
        val result = HashMap<String, Any?>(5)
        result["result"] = isSuccess
        result["code"] = code
        result["msg"] = msg
        result["data"] = data
        result["source"] = source ?: ""
        return result
    }

    private suspend fun notifyResult(
        callback: IVideoUploadCallback,
        result: Map<String, Any?>
    ) {
        // The callback is always delivered on the main thread, and a cancel that comes while it is
        // delivered does not turn it into a second, cancelled result.
        withContext(NonCancellable) {
            withContext(Dispatchers.Main) {
                callback.onComplete(result)
            }
        }
    }

    private fun createRequestBody(ext: String?, source: String?): RequestBody {
        // appid, gameUserId and source are always sent; ext is added only when non-empty, so an
        // empty params string sends no ext field.
        val params = HashMap<String, Any?>(5)
        params["appid"] = IxriZaCore.getGameAppId()
        params["gameUserId"] = IxriZaCore.getGamePlayerId()
        params["source"] = source ?: ""
        if (!ext.isNullOrEmpty()) params["ext"] = ext
        return SdkRequestBodyFactory.createBaseRequestBody(
            null,
            SdkHttpUtil.encode(
                params
            ),
            false
        )
    }

    private fun resolveReadableSourceFile(
        context: Context,
        videoFile: File,
        task: VideoTaskManager.VideoTask?
    ): File? {
        // A readable, non-empty file is used as is; only otherwise is the task's uri copied into
        // the cache.
        if (videoFile.exists() && videoFile.isFile && videoFile.length() > 0L) return videoFile
        // With no task or no uri there is nothing to fall back to, and the caller reports
        // VIDEO_UNFOUND.
        val videoUri = task?.videoUri ?: return null
        return copyUriToCache(context, videoUri)
    }

    private fun copyUriToCache(context: Context, uri: Uri): File? {
        return try {
            // Copies go into their own cache subfolder, which is created on first use.
            val cacheDir = File(context.cacheDir, "video_upload_source").apply {
                if (!exists()) mkdirs()
            }
            // The copy is named by the current time in milliseconds.
            val cacheFile = File(
                cacheDir,
                "${System.currentTimeMillis()}.mp4"
            )
            // A null stream from the resolver returns null before any output file is opened.
            context.contentResolver.openInputStream(uri)?.use { inputStream ->
                FileOutputStream(cacheFile).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            } ?: return null
            // An empty copy is deleted and treated as no file, matching the size check in
            // uploadVideo.
            if (cacheFile.exists() && cacheFile.length() > 0L) cacheFile else {
                cacheFile.delete()
                null
            }
        } catch (error: Throwable) {
            // Any failure, such as a revoked uri permission or a full disk, is logged and gives
            // null.
            IxriZaLogger.logError("common", error)
            null
        }
    }

    /**
     * Returns "width×height", e.g. "1280×720", or "" when either value is missing, zero or cannot
     * be read.
     */
    private fun readVideoResolution(file: File): String {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(file.absolutePath)
            val width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
                ?.toIntOrNull() ?: 0
            val height =
                retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
                    ?.toIntOrNull() ?: 0
            if (width > 0 && height > 0) "$width×$height" else ""
        } catch (_: Throwable) {
            ""
        } finally {
            // Release has its own catch so that a failure while releasing cannot replace the
            // result already chosen.
            try {
                retriever.release()
            } catch (_: Throwable) {
            }
        }
    }

}
