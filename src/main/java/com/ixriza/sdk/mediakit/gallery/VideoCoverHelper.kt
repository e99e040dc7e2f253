/*
 * Saves a video's first frame as a JPEG in the app cache's video_cover folder and returns its
 * absolute path, or null if no frame could be read or any step failed. One shared instance is
 * created lazily with double-checked locking, and it keeps no state between calls.
 */
package com.ixriza.sdk.mediakit.gallery

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import com.ixriza.sdk.component.logger.IxriZaLogger
import java.io.File
import java.io.FileOutputStream

class VideoCoverHelper private constructor() {

    companion object {
        @Volatile
        private var instance: VideoCoverHelper? = null

        @JvmStatic
        fun getInstance(): VideoCoverHelper {
            return instance ?: synchronized(this) {
                instance ?: VideoCoverHelper().also { instance = it }
            }
        }
    }

    fun generateCover(context: Context, uri: Uri): String? {
        var retriever: MediaMetadataRetriever? = null
        var coverFile: File? = null
        var outputStream: FileOutputStream? = null
        try {
            retriever = MediaMetadataRetriever()
            
            // content Uris are opened through the context's resolver; any other scheme is opened
            // by its path, which works only for Uris that carry a file path.
            if (uri.scheme == "content") {
                retriever.setDataSource(context, uri)
            } else {
                retriever.setDataSource(uri.path)
            }

            // 获取视频第一帧作为封面
            val bitmap = retriever.getFrameAtTime(0) ?: return null

            val tempDir = File(context.cacheDir, "video_cover")
            if (!tempDir.exists()) {
                tempDir.mkdirs()
            }

            // Named by the current time in milliseconds, and written below as a JPEG at quality
            // 90.
            coverFile = File(tempDir, "${System.currentTimeMillis()}_cover.jpg")
            outputStream = FileOutputStream(coverFile)
            
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
            outputStream.flush()
            // The bitmap is recycled only after it has been written and flushed.
            bitmap.recycle()
            return coverFile.absolutePath
        } catch (e: Throwable) {
            IxriZaLogger.logError("media", e)
        } finally {
            runCatching { retriever?.release() }
            runCatching { outputStream?.close() }
        }
        return null
    }
}
