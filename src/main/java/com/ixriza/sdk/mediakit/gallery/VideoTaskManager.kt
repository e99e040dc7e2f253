/*
 * Keeps a process-wide, in-memory registry of video upload tasks keyed by a generated id, with at
 * most one progress listener per task. A task starts pending in createTask, then moves through
 * updateUploading and updateProgressInfo to completed, failed or canceled; marking completed or
 * failed, or a successful cancel, drops its listener. Path lookups tell whether a file or content
 * URI already belongs to a task. The uploading-path set lets cache cleanup spare live files, and
 * getInstance gives every caller the same maps.
 */
package com.ixriza.sdk.mediakit.gallery

import android.net.Uri
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

/** Video upload task manager with local task/cache state only. */
class VideoTaskManager private constructor() {
  interface ProgressListener {
    fun onProgress(progress: Float, uploadSize: Long, totalSize: Long)
  }

  class VideoTask(@JvmField val videoId: String) {
    @JvmField var path: String = ""
    @JvmField var compressedPath: String = ""
    @JvmField var coverPath: String = ""
    @JvmField var duration: Float = 0f

    @JvmField var videoUri: Uri? = null
    @JvmField var coverUri: Uri? = null

    @JvmField var status: Int = STATUS_NOT_FOUND
    @JvmField var progress: Float = 0f
    @JvmField var totalSize: Long = 0L
    @JvmField var uploadSize: Long = 0L

    @JvmField var source: String = ""
    @JvmField var choosePid: String = ""
    @JvmField var uploadPid: String = ""
  }

  /**
   * Entries are only ever added, so finished, failed and canceled tasks stay here and still match
   * in containsVideoPath and containsCoverPath.
   */
  private val taskMap = ConcurrentHashMap<String, VideoTask>()
  private val progressListeners = ConcurrentHashMap<String, ProgressListener>()

  fun createTask(
    path: String,
    coverPath: String,
    duration: Float,
    videoUri: Uri?,
    coverUri: Uri?,
    source: String,
    choosePid: String,
  ): String {
    // A random UUID with its dashes stripped gives a 32-character hex id.
    val videoId = UUID.randomUUID().toString().replace("-", "")
    taskMap[videoId] =
        VideoTask(videoId).apply {
          this.path = path
          this.coverPath = coverPath
          this.duration = duration
          this.videoUri = videoUri
          this.coverUri = coverUri
          this.source = source
          this.choosePid = choosePid
          status = STATUS_PENDING
        }
    return videoId
  }

  fun updateUploading(videoId: String, totalSize: Long) {
    taskMap[videoId]?.let { task ->
      task.status = STATUS_UPLOADING
      task.totalSize = totalSize
      // Resets uploaded bytes for a fresh upload; progress is left as it was.
      task.uploadSize = 0L
    }
  }

  fun markCompleted(videoId: String) {
    taskMap[videoId]?.let { task ->
      task.status = STATUS_COMPLETED
      task.progress = 1f
      // Copies the total only when it is known, so a task that never reported a size keeps its
      // last uploadSize.
      if (task.totalSize > 0L) {
        task.uploadSize = task.totalSize
      }
    }
    progressListeners.remove(videoId)
  }

  fun markFailed(videoId: String) {
    taskMap[videoId]?.status = STATUS_FAILED
    progressListeners.remove(videoId)
  }

  fun cancelTask(videoId: String): Boolean {
    val task = taskMap[videoId] ?: return false
    // Only completed or already canceled tasks refuse; pending, uploading and failed ones become
    // canceled and return true.
    if (task.status == STATUS_COMPLETED || task.status == STATUS_CANCELED) {
      return false
    }
    task.status = STATUS_CANCELED
    progressListeners.remove(videoId)
    return true
  }

  fun getTask(videoId: String): VideoTask? = taskMap[videoId]

  fun getProgressInfo(videoId: String): Map<String, Any> {
    val task = taskMap[videoId]
    if (task == null) {
      // Unknown ids get a zeroed snapshot with status -1 instead of null, so callers always see
      // the same four keys.
      return hashMapOf("progress" to 0f, "status" to STATUS_NOT_FOUND, "totalSize" to 0L, "uploadSize" to 0L)
    }
    return hashMapOf(
        "progress" to task.progress,
        "status" to task.status,
        "totalSize" to task.totalSize,
        "uploadSize" to task.uploadSize
    )
  }

  fun updateProgressInfo(videoId: String, progress: Float, totalSize: Long, uploadSize: Long) {
    taskMap[videoId]?.let { task ->
      task.progress = progress.coerceIn(0f, 1f)
      task.totalSize = totalSize.coerceAtLeast(0L)
      // With totalSize 100, uploadSize 150 becomes 100 and -5 becomes 0; with totalSize 0 there is
      // no upper bound and only negatives are raised to 0.
      task.uploadSize = if (task.totalSize > 0L) uploadSize.coerceIn(0L, task.totalSize) else uploadSize.coerceAtLeast(0L)
      progressListeners[videoId]?.onProgress(task.progress, task.uploadSize, task.totalSize)
    }
  }

  fun setProgressListener(videoId: String, listener: ProgressListener?) {
    if (listener != null) {
      progressListeners[videoId] = listener
    } else {
      progressListeners.remove(videoId)
    }
  }

  fun cleanupTaskFiles(videoId: String) {
    taskMap[videoId]?.let(::cleanupTaskFiles)
  }

  fun containsVideoPath(path: String): Boolean {
    if (path.isEmpty()) {
      return false
    }
    // Content URIs have no file path to canonicalize, so they are compared as parsed Uri values
    // against videoUri.
    if (path.startsWith("content://")) {
      val uri = Uri.parse(path)
      return taskMap.values.any { it.videoUri == uri }
    }
    val canonical = canonicalPath(path) ?: return false
    // Both sides are canonicalized so different spellings of one file, such as with "..", still
    // match; tasks with an empty path are skipped.
    return taskMap.values.any { task -> task.path.isNotEmpty() && canonicalPath(task.path) == canonical }
  }

  fun containsCoverPath(path: String): Boolean {
    val canonical = canonicalPath(path) ?: return false
    return taskMap.values.any { task -> task.coverPath.isNotEmpty() && canonicalPath(task.coverPath) == canonical }
  }

  fun getUploadingTaskFilePaths(): Set<String> {
    val paths = HashSet<String>()
    taskMap.values.forEach { task ->
      if (task.status == STATUS_UPLOADING) {
        // Compressed output and cover count as well, so cleanup keeps every file of an active
        // upload; content URIs are skipped because they have no file path.
        listOf(task.path, task.compressedPath, task.coverPath).forEach { path ->
          if (path.isNotEmpty() && !path.startsWith("content://")) {
            paths.add(File(path).absolutePath)
          }
        }
      }
    }
    return paths
  }

  /**
   * Deletes only the derived files and keeps the source path; clearing the fields makes repeated
   * calls do nothing and removes them from later path lookups.
   */
  private fun cleanupTaskFiles(task: VideoTask) {
    if (task.compressedPath.isNotEmpty()) {
      deleteFile(task.compressedPath)
      task.compressedPath = ""
    }
    if (task.coverPath.isNotEmpty()) {
      deleteFile(task.coverPath)
      task.coverPath = ""
    }
  }

  private fun deleteFile(path: String) {
    try {
      val file = File(path)
      // Missing paths and directories are left alone, and a failed delete is ignored.
      if (file.exists() && file.isFile) {
        file.delete()
      }
    } catch (_: SecurityException) {
    }
  }

  private fun canonicalPath(path: String): String? {
    return try {
      File(path).canonicalPath
    } catch (_: Throwable) {
      null
    }
  }

  companion object {
    const val STATUS_NOT_FOUND = -1
    const val STATUS_PENDING = 0
    const val STATUS_UPLOADING = 1
    const val STATUS_COMPLETED = 2
    const val STATUS_CANCELED = 3
    const val STATUS_FAILED = 4

    @Volatile private var instance: VideoTaskManager? = null

    @JvmStatic
    fun getInstance(): VideoTaskManager =
        instance
            ?: synchronized(this) {
              // The second null check under the lock, with the volatile field, lets concurrent
              // first calls create only one instance.
              instance ?: VideoTaskManager().also { instance = it }
            }
  }
}
