/*
 * Lets a caller pick one video, checks it, resolves it to a local file with a cover and a task ID,
 * and returns the outcome as a map through the callback. chooseVideo logs the click, starts cache
 * cleanup in the background and opens the picker. On selection, handleSelected runs on the IO
 * dispatcher: readAndCheckVideoInfo checks type, duration and size, getVideoFilePath finds or
 * copies the file, then a cover and a task are made. Success and error maps share the keys result,
 * code, msg and data. The reportPid made for each call links every ReportHelper event of that one
 * choice.
 */
package com.ixriza.sdk.mediakit.gallery

import android.app.Activity
import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri

import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.component.util.StringUtil
import com.ixriza.sdk.media.MediaManager
import com.ixriza.sdk.media.callback.IVideoSelectCallback
import com.ixriza.sdk.media.util.MediaUtils

import java.io.File
import java.io.FileOutputStream

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 通用视频选择入口。
 *
 * 选择视频后返回本地路径、封面、时长和视频 ID。
 */
object VideoChooseManager {

    /**
     * SupervisorJob keeps one failed launch from cancelling later ones. Main.immediate means
     * onComplete after withContext runs on the main thread. The scope is never cancelled and lives
     * as long as the object.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @JvmStatic
    fun chooseVideo(activity: Activity?, source: String? = "", callback: IVideoChooseCallback?) {
        callback ?: return
        val sourceValue = source.orEmpty()
        val reportPid = ReportHelper.generatePid()
        ReportHelper.reportClickVideo(sourceValue, reportPid)
        if (activity == null) {
            ReportHelper.reportSelectVideoResult("", false, reportPid, "READ_VIDEO_FAILED", "activity is null")
            callback.onComplete(buildChooseErrorResult("READ_VIDEO_FAILED", "activity is null"))
            return
        }
        // Cleanup is launched but not awaited, so it runs alongside the picker and the copy step.
        scope.launch(Dispatchers.IO) {
            VideoUploadCleanup.cleanupExpiredCache(activity.applicationContext)
        }
        MediaManager.pickVideoForChoose(activity, object : IVideoSelectCallback {
            override fun onSelected(uri: Uri) {
                scope.launch {
                    // Any Throwable from getVideoInfo or handleSelected becomes a
                    // READ_VIDEO_FAILED map, so the selected path always delivers a result.
                    val result = withContext(Dispatchers.IO) {
                        try {
                            ReportHelper.reportSelectVideo(sourceValue, reportPid, "confirm", IxriZaGalleryManager.getVideoInfo(activity, uri))
                            handleSelected(activity, uri, sourceValue, reportPid)
                        } catch (t: Throwable) {
                            IxriZaLogger.logError("common", t)
                            val message = pickFailMessage(activity)
                            ReportHelper.reportSelectVideoResult("", false, reportPid, "READ_VIDEO_FAILED", message)
                            buildChooseErrorResult("READ_VIDEO_FAILED", message)
                        }
                    }
                    callback.onComplete(result)
                }
            }

            override fun onCancel() {
                // onCancel and onError complete on whatever thread the picker calls them on, not
                // through the scope.
                ReportHelper.reportSelectVideo(sourceValue, reportPid, "cancel")
                callback.onComplete(buildChooseErrorResult("USER_CANCEL", ""))
            }

            override fun onError(code: String, msg: String) {
                // An empty picker message is replaced with the generic pick-fail text, in both the
                // report and the result.
                ReportHelper.reportSelectVideoResult("", false, reportPid, code, msg.ifEmpty { pickFailMessage(activity) })
                callback.onComplete(buildChooseErrorResult(code, msg.ifEmpty { pickFailMessage(activity) }))
            }
        })
    }

    /**
     * Validation runs before getVideoFilePath, so a rejected video is never copied into the cache.
     * Each failure branch reports first, then returns its error map.
     */
    private fun handleSelected(activity: Activity, uri: Uri, source: String, reportPid: String): Map<String, Any> {
        val info = readAndCheckVideoInfo(activity, uri)
        if (!info.success) {
            ReportHelper.reportSelectVideoResult("", false, reportPid, info.errorCode, info.errorMsg)
            return buildChooseErrorResult(info.errorCode, info.errorMsg)
        }
        val videoPath = getVideoFilePath(activity, uri)
        if (StringUtil.isEmpty(videoPath)) {
            ReportHelper.reportSelectVideoResult("", false, reportPid, "READ_VIDEO_FAILED", pickFailMessage(activity))
            return buildChooseErrorResult("READ_VIDEO_FAILED", pickFailMessage(activity))
        }
        val coverPath = VideoCoverHelper.getInstance().generateCover(activity, uri)
        // With no cover, coverUri is null and the task gets an empty cover path.
        val coverUri = if (coverPath.isNullOrEmpty()) null else Uri.fromFile(File(coverPath))
        val videoId = VideoTaskManager.getInstance().createTask(
            videoPath,
            coverPath.orEmpty(),
            info.duration,
            uri,
            coverUri,
            source,
            reportPid
        )
        ReportHelper.reportSelectVideoResult(videoId, true, reportPid)
        val item = HashMap<String, Any>(5).apply {
            put("path", videoPath)
            // Uri.encode escapes the whole path, slashes included. The cover path below is
            // appended without encoding, or left empty when there is no cover.
            put("contentPath", "$WEB_VIDEO_PROTOCOL${Uri.encode(videoPath)}")
            put("coverContentPath", coverPath?.takeIf { it.isNotEmpty() }?.let { "$WEB_IMAGE_PROTOCOL$it" }.orEmpty())
            put("duration", info.duration)
            put("videoID", videoId)
        }
        // data is a one-item list, matching the list shape of the error map's empty data.
        return HashMap<String, Any>(4).apply {
            put("result", true)
            put("code", "SUCCESS")
            put("msg", "success")
            put("data", listOf(item))
        }
    }

    /**
     * The MIME type only has to contain "mp4", so "video/mp4" passes. Duration in milliseconds
     * becomes seconds: "15500" gives 15.5. A missing duration gives 0, which fails as
     * VIDEO_TIME_BEYOND. Non-numeric text throws and is caught as READ_VIDEO_FAILED.
     */
    private fun readAndCheckVideoInfo(activity: Activity, uri: Uri): VideoInfo {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(activity, uri)
            val mime = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
            if (mime.isNullOrEmpty() || !mime.contains("mp4")) return VideoInfo.error("READ_VIDEO_FAILED", pickFailMessage(activity))
            val durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            val duration = if (durationText.isNullOrEmpty()) 0f else durationText.toLong() / 1000f
            val maxDuration = VideoConfigManager.getInstance().maxDuration
            // maxDuration is compared in seconds. Its value replaces the "${1}" placeholder in the
            // message.
            if (duration <= 0 || duration > maxDuration) {
                return VideoInfo.error("VIDEO_TIME_BEYOND", activity.getString(R.string.sdk_media_message_video_beyondTime).replace("\${1}", maxDuration.toString()))
            }
            val maxSize = VideoConfigManager.getInstance().maxSize
            // maxSize is in megabytes: 50 allows up to 52,428,800 bytes.
            if (MediaUtils.getFileSize(activity, uri) > maxSize * BYTES_PER_MB) {
                return VideoInfo.error("VIDEO_SIZE_BEYOND", activity.getString(R.string.sdk_media_message_video_beyondSize).replace("\${1}", maxSize.toString()))
            }
            VideoInfo.success(duration)
        } catch (t: Throwable) {
            IxriZaLogger.logError("common", t)
            VideoInfo.error("READ_VIDEO_FAILED", pickFailMessage(activity))
        } finally {
            // The retriever is released on every path, and a failure while releasing is ignored.
            runCatching { retriever.release() }
        }
    }

    private fun pickFailMessage(context: Context): String {
        return context.getString(R.string.sdk_media_message_video_pickFail)
    }

    /**
     * Non-content URIs, such as file URIs, return their path unchecked. Content URIs first reuse
     * an existing file, else copy one. Any error gives "", which handleSelected treats as a read
     * failure.
     */
    private fun getVideoFilePath(context: Context, uri: Uri): String {
        return try {
            if ("content" != uri.scheme) {
                uri.path.orEmpty()
            } else {
                findExistingVideoFile(context, uri)?.absolutePath ?: copyVideoUriToCache(context, uri)?.absolutePath.orEmpty()
            }
        } catch (t: Throwable) {
            IxriZaLogger.logError("common", t)
            ""
        }
    }

    /**
     * The URI path is tried as a real file, then its last segment is looked up in the cache. For
     * example, /a/b/clip.mp4 is tried as cacheDir/movie/clip.mp4, then cacheDir/clip.mp4.
     */
    private fun findExistingVideoFile(context: Context, uri: Uri): File? {
        val path = uri.path ?: return null
        val direct = File(path)
        if (direct.exists() && direct.isFile) return direct
        val fileName = path.substringAfterLast('/', "")
        if (fileName.isEmpty()) return null
        val cacheDirMovie = File(File(context.cacheDir, "movie"), fileName)
        if (cacheDirMovie.exists() && cacheDirMovie.isFile) return cacheDirMovie
        val cacheDir = File(context.cacheDir, fileName)
        return cacheDir.takeIf { it.exists() && it.isFile }
    }

    /**
     * Each call makes a new uniquely named temp file in video_choose_source. Nothing here removes
     * successful copies.
     */
    private fun copyVideoUriToCache(context: Context, uri: Uri): File? {
        val cacheDir = File(context.cacheDir, "video_choose_source")
        if (!cacheDir.exists() && !cacheDir.mkdirs()) return null
        val target = File.createTempFile("omt_choose_", ".mp4", cacheDir)
        return try {
            context.contentResolver.openInputStream(uri)?.use { input ->
                FileOutputStream(target).use { output -> input.copyTo(output) }
            } ?: run {
                target.delete()
                return null
            }
            // A copy of zero bytes is deleted and counts as failure.
            if (target.exists() && target.length() > 0) target else {
                target.delete()
                null
            }
        } catch (t: Throwable) {
            // The partial file is removed before the error is passed up to getVideoFilePath.
            target.delete()
            throw t
        }
    }

    private fun buildChooseErrorResult(code: String, msg: String): Map<String, Any> {
        return HashMap<String, Any>(4).apply {
            put("result", false)
            put("code", code)
            put("msg", msg)
            put("data", emptyList<Any>())
        }
    }

    /**
     * success carries only the duration in seconds, and error carries only a code and message,
     * with duration 0.
     */
    data class VideoInfo(
        val success: Boolean,
        val duration: Float = 0f,
        val errorCode: String = "",
        val errorMsg: String = ""
    ) {
        companion object {
            fun success(duration: Float): VideoInfo = VideoInfo(true, duration = duration)
            fun error(code: String, msg: String): VideoInfo = VideoInfo(false, errorCode = code, errorMsg = msg)
        }
    }

    /**
     * Converts the configured megabyte limit to bytes for the size check.
     */
    private const val BYTES_PER_MB = 1024L * 1024L
    /**
     * Prefixes for the paths handed back in contentPath and coverContentPath.
     */
    private const val WEB_IMAGE_PROTOCOL = "social-web-image://"
    private const val WEB_VIDEO_PROTOCOL = "social-web-video://"
}
