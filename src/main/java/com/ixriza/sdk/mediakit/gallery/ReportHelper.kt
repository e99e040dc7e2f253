package com.ixriza.sdk.mediakit.gallery

import com.ixriza.sdk.entry.IxriZaReport
import java.util.UUID

/**
 * Reports the steps of the video choose and upload flows as performance events. The pid made by
 * generatePid ties together the events of one flow (click, select, upload, result, cancel).
 */
object ReportHelper {

    private const val WHERE = "mediakit"

    @JvmStatic
    fun generatePid(): String = UUID.randomUUID().toString()

    @JvmStatic
    fun reportClickVideo(source: String, pid: String) {
        report("clickVideo", hashMapOf("source" to source, "pid" to pid))
    }

    @JvmStatic
    @JvmOverloads
    fun reportSelectVideo(source: String, pid: String, action: String, videoInfo: Map<String, Any>? = null) {
        val params = hashMapOf<String, Any?>("source" to source, "pid" to pid, "action" to action)
        if (videoInfo != null) {
            params.putAll(videoInfo)
        }
        report("selectVideo", params)
    }

    @JvmStatic
    @JvmOverloads
    fun reportSelectVideoResult(videoId: String, success: Boolean, pid: String, errorCode: String = "", errorMsg: String = "") {
        report(
            "selectVideoResult",
            hashMapOf(
                "videoId" to videoId, "result" to success, "pid" to pid,
                "errorCode" to errorCode, "errorMsg" to errorMsg
            )
        )
    }

    @JvmStatic
    fun reportUploadVideo(videoId: String, source: String, pid: String, fileSize: Long, filePath: String, url: String) {
        report(
            "uploadVideo",
            hashMapOf(
                "videoId" to videoId, "source" to source, "pid" to pid,
                "fileSize" to fileSize, "filePath" to filePath, "url" to url
            )
        )
    }

    @JvmStatic
    @JvmOverloads
    fun reportUploadVideoResult(
        videoId: String,
        pid: String,
        success: Boolean,
        resolution: String = "",
        fileSize: Long = 0L,
        duration: Float = 0f,
        uploadedSize: Long = 0L,
        videoUrl: String = "",
        coverUrl: String = "",
        errorCode: String = "",
        errorMsg: String = ""
    ) {
        report(
            "uploadVideoResult",
            hashMapOf(
                "videoId" to videoId, "pid" to pid, "result" to success, "resolution" to resolution,
                "fileSize" to fileSize, "duration" to duration, "uploadedSize" to uploadedSize,
                "videoUrl" to videoUrl, "coverUrl" to coverUrl, "errorCode" to errorCode, "errorMsg" to errorMsg
            )
        )
    }

    @JvmStatic
    fun reportCancelUpload(videoId: String?, source: String?, pid: String?) {
        report("cancelUpload", hashMapOf("videoId" to videoId, "source" to source, "pid" to pid))
    }

    private fun report(what: String, params: Map<String, Any?>) {
        IxriZaReport.reportPerformance(what, params, WHERE)
    }
}
