/*
 * OkHttp request body that streams a file in 32 KB chunks and reports each chunk's byte count to a
 * listener once it is written.
 */
package com.ixriza.sdk.mediakit.manager

import java.io.File
import java.io.FileInputStream

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.BufferedSink

class VideoProgressRequestBody(
    private val file: File,
    private val mediaType: MediaType?,
    private val listener: ProgressListener
) : RequestBody() {

    fun interface ProgressListener {
        fun onBytesWritten(bytes: Long)
    }

    companion object {
        private const val CHUNK_SIZE = 32768 // 32KB
    }

    /**
     * The length is read from the file on disk, so it matches the bytes written only if the file
     * is unchanged by then.
     */
    override fun contentLength(): Long = file.length()

    override fun contentType(): MediaType? = mediaType

    override fun writeTo(sink: BufferedSink) {
        val buffer = ByteArray(CHUNK_SIZE)
        val inputStream = FileInputStream(file)
        var bytesRead: Int

        inputStream.use { input ->
            while (input.read(buffer).also { bytesRead = it } != -1) {
                sink.write(buffer, 0, bytesRead)
                // Flushing each chunk pushes it downstream before the listener hears of it, so the
                // reported progress follows the actual writes.
                sink.flush()
                listener.onBytesWritten(bytesRead.toLong())
            }
        }
    }
}
