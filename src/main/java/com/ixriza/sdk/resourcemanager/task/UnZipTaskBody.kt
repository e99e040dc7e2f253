/*
 * Extracts each downloaded archive listed in the Version stored under params["version"] into a
 * hidden temporary directory next to its install location, then resumes the continuation with a
 * result code. A successful extraction deletes the archive and sets the resource's unZipPath. The
 * write stage in this package reads that path, so this stage must run first.
 */
package com.ixriza.sdk.resourcemanager.task

import com.ixriza.sdk.component.util.ZipUtils
import com.ixriza.sdk.component.util.tryCatch
import com.ixriza.sdk.resourcemanager.net.Version
import java.io.File
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Unzips downloaded resources and records the extracted directory.
 */
internal class UnZipTaskBody(
  private val params: HashMap<String, Any?>,
  private val result: Continuation<Pair<String, HashMap<String, Any?>>>,
  private val task: UnZipTask
) : () -> Unit {
  override fun invoke() {
    // A missing or wrongly typed version ends the task at once, and every exit resumes the
    // continuation exactly once before returning.
    val version = params["version"] as? Version
    if (version == null) {
      params["errMsg"] = "version is null"
      result.resume(Pair("CODE_TASK_PARAMS_ERROR", params))
      return
    }
    val unzipFiles = ArrayList<String>()
    for (resource in version.res) {
      // The path is reset first, so a skipped or failed resource keeps an empty unZipPath and the
      // write stage passes over it.
      resource.unZipPath = ""
      if (resource.downloadedPath.isEmpty()) {
        continue
      }

      var unzipPath: String? = null
      tryCatch({
        val savePath = File(resource.savePath).parentFile!!
        // Preloaded resources keep their temporary directory one level higher
        val resourceRoot = if (savePath.parentFile?.name == "v2Preload") {
          savePath.parentFile!!
        } else {
          savePath
        }
        // Example: with a savePath of a/v2Preload/pack/x, business biz and version 3, the target
        // is a/v2Preload/.pack_biz_3_temp, while a/pack/x gives a/pack/.pack_biz_3_temp.
        val unzipDirectory = File(
          resourceRoot,
          ".${savePath.name}_${resource.business}_${resource.version}_temp"
        )
        val attemptedPath = unzipDirectory.path
        // The path is set before unzipping so the failure report below can include the attempted
        // directory.
        unzipPath = attemptedPath
        ZipUtils.unzipOrThrow(resource.downloadedPath, attemptedPath)
        // Any unzip that returns without producing the directory is also treated as a failure.
        if (!unzipDirectory.isDirectory) {
          throw IOException("Failed to unzip resource")
        }

        // The archive is deleted only after extraction is confirmed, so a failed attempt leaves it
        // on disk.
        task.delete(resource.downloadedPath)
        resource.unZipPath = attemptedPath
        unzipFiles.add(attemptedPath)
      }) {
        // A failure is only reported, and the loop goes on with the next resource.
        task.reportUnzipFail(resource.downloadedPath, unzipPath, it.message)
      }
    }

    // The task fails only if no resource was extracted, and a partial success still continues.
    if (unzipFiles.isEmpty()) {
      params["errMsg"] = "unzipFiles is empty"
      result.resume(Pair("CODE_TASK_UNZIP_FAIL", params))
      return
    }

    result.resume(Pair("CODE_TASK_CONTINUE", params))
  }
}
