/*
 * Adds each byte delta from the progress flow to a shared running total, clamps it to the total
 * size and reports a combined fraction for the video to the task manager. It suspends until its
 * coroutine is cancelled, because collecting a shared flow never completes.
 */
package com.ixriza.sdk.mediakit.manager

import com.ixriza.sdk.mediakit.gallery.VideoTaskManager

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.flow.MutableSharedFlow

internal suspend fun collectUploadProgress(
    progressFlow: MutableSharedFlow<Long>,
    uploadedBytes: Ref.LongRef,
    totalSize: Long,
    isCompress: Boolean,
    videoId: String,
    uploadWeight: Float
) {
    progressFlow.collect { bytes ->
        uploadedBytes.element += bytes
        if (uploadedBytes.element > totalSize) {
            uploadedBytes.element = totalSize
        }
        val baseProgress = if (totalSize > 0) uploadedBytes.element.toFloat() / totalSize else 0f
        // Compression accounts for the first half of the overall progress
        val offset = if (isCompress) 0.5f else 0f
        // For example, 400 of 1000 bytes with compression and an uploadWeight of 0.4 gives 0.5 +
        // 0.4 × 0.4 = 0.66.
        val progressWithCover = offset + baseProgress * uploadWeight
        VideoTaskManager.getInstance().updateProgressInfo(videoId, progressWithCover, totalSize, uploadedBytes.element)
    }
}
