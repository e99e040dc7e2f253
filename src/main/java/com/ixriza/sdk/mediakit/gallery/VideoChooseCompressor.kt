/*
 * Scales a chosen video down to at most 480 pixels on its shorter side and re-encodes it at 24 fps
 * and 4 Mbps into an mp4 under the app cache's movie folder. Each entry point reads the source
 * width and height with MediaMetadataRetriever, turns them into an even output size in
 * calculateOutputSize, and hands both to a doCompress overload that drives VideoProcessor.
 * compress reports through a callback on the shared main-thread scope. The two upload functions
 * suspend, report progress, and stop the encode when their coroutine is cancelled by throwing from
 * the progress listener. Encoding failures are logged and come back as false or null; only
 * cancellation is rethrown.
 */
package com.ixriza.sdk.mediakit.gallery

import android.app.Activity
import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.hw.videoprocessor.VideoProcessor
import com.hw.videoprocessor.util.VideoProgressListener
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.component.util.AppUtil
import com.ixriza.sdk.media.callback.OnVideoCompressCallback
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object VideoChooseCompressor {

    /**
     * Target for the shorter side in calculateOutputSize, and the fallback for any side whose size
     * is unknown.
     */
    private const val DEFAULT_TARGET_HEIGHT = 480
    private const val TARGET_FRAME_RATE = 24
    /**
     * 4,000,000, passed as VideoProcessor's bitrate for every overload.
     */
    private const val TARGET_BITRATE = 4 * 1000 * 1000

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later calls, and
     * Dispatchers.Main.immediate delivers the compress callbacks on the main thread without a
     * re-dispatch when already there.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)

    @JvmStatic
    fun compress(activity: Activity, uri: Uri, callback: OnVideoCompressCallback) {
        // Runs synchronously on the caller's thread before any work is scheduled, so it always
        // precedes the success or fail callback.
        callback.onVideoCompressBefore()
        scope.launch {
            // Metadata reading and the encode both block, so they run on the IO dispatcher, and
            // the result comes back on the main thread for the callbacks.
            val compressedVideoUri = withContext(Dispatchers.IO) {
                compressInternal(activity, uri)
            }
            if (compressedVideoUri == null) {
                callback.onVideoCompressFail()
            } else {
                callback.onVideoCompressSuccess(compressedVideoUri)
            }
        }
    }

    /**
     * Suspends the caller, but the encode runs on the calling coroutine's dispatcher because
     * nothing here switches to IO.
     */
    @JvmStatic
    suspend fun compressFileForUpload(
        context: Context,
        inputPath: String,
        onProgress: ((Float) -> Unit)? = null
    ): File? {
        val input = File(inputPath)
        // A missing path or a directory returns null before any output file is named.
        if (!input.exists() || !input.isFile) {
            return null
        }
        val outFile = File(getTempMovieDir(context), "${System.currentTimeMillis()}.mp4")
        val (width, height) = readVideoSize(inputPath)
        // The caller's Job is captured so the lambda given to doCompress can check it from the
        // progress listener; with no Job in the context the encode is never treated as cancelled.
        val job = coroutineContext[Job]
        return try {
            val success = doCompress(context, inputPath, outFile, width, height, onProgress) {
                job == null || job.isActive
            }
            // Rechecked after the encode so that a cancellation which did not abort doCompress
            // still discards the output instead of returning it as a result.
            if (job != null && !job.isActive) {
                throw CancellationException("video compression canceled")
            }
            if (success) {
                outFile
            } else {
                outFile.delete()
                null
            }
        } catch (e: CancellationException) {
            outFile.delete()
            throw e
        }
    }

    /**
     * Used only by compress; it has no progress or cancellation hooks and returns the output as a
     * file Uri, or null when the encode failed.
     */
    private fun compressInternal(activity: Activity, srcUri: Uri): Uri? {
        val destMovie = File(getTempMovieDir(activity), "${System.currentTimeMillis()}.mp4")
        val (width, height) = readVideoSize(srcUri)
        val result = doCompress(activity, srcUri, destMovie, width, height)
        return if (result) {
            val message = "chooseVideo: compress finished ${destMovie.absolutePath}"
            Uri.fromFile(destMovie)
        } else {
            null
        }
    }

    /**
     * Without a progress listener this encode cannot be interrupted, and every Exception from
     * VideoProcessor becomes false after logging.
     */
    private fun doCompress(activity: Activity, srcUri: Uri, destFile: File, width: Int, height: Int): Boolean {
        val (outWidth, outHeight) = calculateOutputSize(width, height)
        return try {
            VideoProcessor
                .processor(activity)
                .input(srcUri)
                .output(destFile.absolutePath)
                .outWidth(outWidth)
                .outHeight(outHeight)
                .bitrate(TARGET_BITRATE)
                .frameRate(TARGET_FRAME_RATE)
                .process()
            true
        } catch (e: Exception) {
            IxriZaLogger.logError("common", e)
            false
        }
    }

    /**
     * Like compressFileForUpload but reads a Uri through the given context and has no existence
     * check, so an unreadable Uri is handled only by readVideoSize and doCompress.
     */
    @JvmStatic
    suspend fun compressUriForUpload(
        context: Context,
        uri: Uri,
        onProgress: ((Float) -> Unit)? = null
    ): File? {
        val outFile = File(getTempMovieDir(context), "${System.currentTimeMillis()}.mp4")
        val (width, height) = readVideoSize(context, uri)
        val job = coroutineContext[Job]
        return try {
            val success = doCompress(context, uri, outFile, width, height, onProgress) {
                job == null || job.isActive
            }
            if (job != null && !job.isActive) {
                throw CancellationException("video compression canceled")
            }
            if (success) {
                outFile
            } else {
                outFile.delete()
                null
            }
        } catch (e: CancellationException) {
            outFile.delete()
            throw e
        }
    }

    /**
     * Unlike the Activity overload, this one attaches the progress listener and rethrows
     * CancellationException before the general catch, which would otherwise turn a cancellation
     * into an ordinary false.
     */
    private fun doCompress(
        context: Context,
        uri: Uri,
        destFile: File,
        width: Int,
        height: Int,
        onProgress: ((Float) -> Unit)? = null,
        isActive: () -> Boolean
    ): Boolean {
        val (outWidth, outHeight) = calculateOutputSize(width, height)
        return try {
            VideoProcessor
                .processor(context)
                .input(uri)
                .output(destFile.absolutePath)
                .outWidth(outWidth)
                .outHeight(outHeight)
                .bitrate(TARGET_BITRATE)
                .frameRate(TARGET_FRAME_RATE)
                .progressListener(toVideoProgressListener(onProgress, isActive))
                .process()
            true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            IxriZaLogger.logError("common", e)
            false
        }
    }

    /**
     * Same as the Uri overload, but VideoProcessor is given a file path.
     */
    private fun doCompress(
        context: Context,
        inputPath: String,
        destFile: File,
        width: Int,
        height: Int,
        onProgress: ((Float) -> Unit)? = null,
        isActive: () -> Boolean
    ): Boolean {
        val (outWidth, outHeight) = calculateOutputSize(width, height)
        return try {
            VideoProcessor
                .processor(context)
                .input(inputPath)
                .output(destFile.absolutePath)
                .outWidth(outWidth)
                .outHeight(outHeight)
                .bitrate(TARGET_BITRATE)
                .frameRate(TARGET_FRAME_RATE)
                .progressListener(toVideoProgressListener(onProgress, isActive))
                .process()
            true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            IxriZaLogger.logError("common", e)
            false
        }
    }

    private fun getTempMovieDir(context: Context): File {
        // Every output goes into cache/movie and is named by the current time in milliseconds.
        val movieDir = File(context.cacheDir, "movie")
        if (!movieDir.exists()) {
            movieDir.mkdirs()
        }
        return movieDir
    }

    /**
     * Resolves the Uri through AppUtil.getContext() rather than through a passed-in context.
     */
    private fun readVideoSize(uri: Uri): Pair<Int, Int> {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(AppUtil.getContext(), uri)
            // Missing or non-numeric metadata becomes 0, which calculateOutputSize treats as an
            // unknown side.
            val srcWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0
            val srcHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
            srcWidth to srcHeight
        } catch (e: Throwable) {
            IxriZaLogger.logError("common", e)
            0 to 0
        } finally {
            // runCatching keeps a failing release from replacing the returned size.
            runCatching { retriever.release() }
        }
    }

    private fun readVideoSize(inputPath: String): Pair<Int, Int> {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(inputPath)
            val srcWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0
            val srcHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
            srcWidth to srcHeight
        } catch (e: Throwable) {
            IxriZaLogger.logError("common", e)
            0 to 0
        } finally {
            runCatching { retriever.release() }
        }
    }

    private fun readVideoSize(context: Context, uri: Uri): Pair<Int, Int> {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(context, uri)
            val srcWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)?.toIntOrNull() ?: 0
            val srcHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)?.toIntOrNull() ?: 0
            srcWidth to srcHeight
        } catch (e: Throwable) {
            IxriZaLogger.logError("common", e)
            0 to 0
        } finally {
            runCatching { retriever.release() }
        }
    }

    private fun calculateOutputSize(width: Int, height: Int): Pair<Int, Int> {
        val targetSize = DEFAULT_TARGET_HEIGHT
        var outWidth = targetSize
        var outHeight = targetSize

        // Both sides must be known and above 480 to scale; e.g. 1920 by 1080 is not portrait, so
        // outWidth = 1920*480/1080 = 853 and outHeight stays 480.
        if (width > 0 && height > 0 && (width > outWidth && height > outHeight)) {
            // the shorter side becomes the target size, the longer one keeps the aspect ratio
            if (width < height) {
                // Portrait, e.g. 1080 by 1920 gives outHeight = 1920*480/1080 = 853; Long
                // arithmetic keeps the product from overflowing Int.
                outHeight = (height.toLong() * outWidth.toLong() / width.toLong()).toInt()
            } else {
                outWidth = (width.toLong() * outHeight.toLong() / height.toLong()).toInt()
            }
        } else {
            // Sizes whose shorter side is at or below the limit are kept as they are, and only a side that is known
            // replaces the 480 default.
            if (width > 0) {
                outWidth = width
            }
            if (height > 0) {
                outHeight = height
            }
        }

        // Integer division can leave an odd side, so each side is rounded down to even; 853
        // becomes 852, giving 852 by 480 for a 1920 by 1080 source.
        if (outWidth % 2 != 0) {
            outWidth--
        }
        if (outHeight % 2 != 0) {
            outHeight--
        }
        return outWidth to outHeight
    }

    private fun toVideoProgressListener(
        onProgress: ((Float) -> Unit)?,
        isActive: () -> Boolean
    ) = VideoProgressListener { progress ->
        if (!isActive()) {
            // Throwing from inside the listener is how the encode is stopped mid-way; doCompress
            // rethrows it instead of logging it as a failure.
            throw CancellationException("video compression canceled")
        }
        // Progress is clamped to 0..1 before it reaches the caller; with no callback, the listener
        // still performs the cancellation check.
        onProgress?.invoke(progress.coerceIn(0f, 1f))
    }
}
