/*
 * Deletes stale files from fixed app cache subdirectories at most once per process, sparing files
 * that an uploading task still lists.
 */
package com.ixriza.sdk.mediakit.gallery

import android.content.Context
import com.ixriza.sdk.component.logger.IxriZaLogger
import java.io.File
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

object VideoUploadCleanup {
  const val VIDEO_CHOOSE_SOURCE_DIR = "video_choose_source"

  private val TEMP_DIRS =
      arrayOf("movie", "video_cover", VIDEO_CHOOSE_SOURCE_DIR, "video_upload_source")
  private val EXPIRE_MILLIS = TimeUnit.HOURS.toMillis(24)
  private val HAS_CLEANED = AtomicBoolean(false)

  @JvmStatic
  @JvmOverloads
  fun cleanupExpiredCache(
      context: Context,
      expireMillis: Long = EXPIRE_MILLIS,
  ) {
    // The flag is set before the work, so later calls return at once even if this run failed.
    if (!HAS_CLEANED.compareAndSet(false, true)) {
      return
    }
    try {
      val cacheDir = context.cacheDir ?: return
      // With the default 24 hours, a file modified 25 hours ago is deleted and one modified 23
      // hours ago is kept.
      val cutoff = System.currentTimeMillis() - expireMillis
      val activePaths = VideoTaskManager.getInstance().getUploadingTaskFilePaths()
      TEMP_DIRS.forEach { dirName ->
        deleteExpiredFiles(File(cacheDir, dirName), cutoff, activePaths)
      }
    } catch (t: Throwable) {
      IxriZaLogger.logError("common", t)
    }
  }

  private fun deleteExpiredFiles(dir: File, cutoff: Long, activePaths: Set<String>) {
    if (!dir.exists() || !dir.isDirectory) {
      return
    }
    val files = dir.listFiles() ?: return
    files.forEach { file ->
      if (!file.isFile || file.lastModified() >= cutoff || activePaths.contains(file.absolutePath)) {
        return@forEach
      }
      file.delete()
    }
  }
}
