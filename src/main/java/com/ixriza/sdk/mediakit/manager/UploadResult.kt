/*
 * Passes the video file, the cover file and the progress flow to VideoUploadManager.uploadSuspend,
 * with params sent as its ext argument.
 */
package com.ixriza.sdk.mediakit.manager

import com.ixriza.sdk.core.http.model.SdkHttpResult

import java.io.File

import kotlinx.coroutines.flow.MutableSharedFlow

/**
 * Returns the SdkHttpResult from uploadSuspend unchanged, and suspends until that call finishes.
 */
internal suspend fun uploadResult(
    videoId: String,
    url: String,
    params: String,
    source: String,
    uploadVideoFile: File,
    videoFileName: String,
    coverFile: File,
    coverFileName: String,
    progressFlow: MutableSharedFlow<Long>
): SdkHttpResult = VideoUploadManager.uploadSuspend(
    videoId = videoId,
    url = url,
    ext = params,
    source = source,
    videoFile = uploadVideoFile,
    videoFileName = videoFileName,
    coverFile = coverFile,
    coverFileName = coverFileName,
    progressFlow = progressFlow
)
