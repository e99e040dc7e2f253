/*
 * Replaces each installed resource directory at savePath with the directory extracted by the unzip
 * stage. The replacement is either a direct swap or, for incremental updates, a merge built in a
 * staging copy. writeSucceed is cleared first and set only after a replacement completes. The
 * version stage depends on that flag, so this stage must run before it.
 */
package com.ixriza.sdk.resourcemanager.task

import com.alibaba.android.arouter.utils.TextUtils
import com.ixriza.sdk.component.util.PersistentResourceStore
import com.ixriza.sdk.component.util.tryCatch
import com.ixriza.sdk.resourcemanager.net.Version
import java.io.File
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Replaces installed resource directories from verified unzipped directories.
 */
internal class WriteTaskBody(
  private val params: HashMap<String, Any?>,
  private val result: Continuation<Pair<String, HashMap<String, Any?>>>,
  private val task: WriteTask
) : () -> Unit {
  override fun invoke() {
    val version = params["version"] as? Version
    if (version == null) {
      params["errMsg"] = "version is null"
      result.resume(Pair("CODE_TASK_PARAMS_ERROR", params))
      return
    }
    version.res.forEach { resource ->
      resource.writeSucceed = false
      // This is the same lock the version.json writer takes, so a directory swap and a version
      // write never run at the same time.
      synchronized(PersistentResourceStore.LOCK) {
        tryCatch({
          // Resources with no resource info, an empty savePath or no extracted directory are
          // skipped and keep writeSucceed false.
          if (resource.resource != null && !TextUtils.isEmpty(resource.savePath)) {
            if (resource.unZipPath.isNotEmpty() && File(resource.unZipPath).isDirectory) {
              val installedDirectory = resource.resource
              // An isDelt resource carries only changed files, so the installed files must be
              // merged in rather than replaced wholesale.
              if (installedDirectory == null || installedDirectory.isDelt) {
                // Incremental update: merge the installed files and the new files in a staging copy
                val temporaryDirectory = "${resource.savePath}_copy"
                val stagingDirectory = File(temporaryDirectory)
                // If a plain file sits at the staging path, the merge is aborted rather than
                // deleting it.
                if (stagingDirectory.exists() && !stagingDirectory.isDirectory) {
                  throw IOException("Incremental staging path is not a directory")
                }
                // Leftovers from an earlier attempt are cleared first. mkdirs returns false when
                // the directory already exists, which is why isDirectory is checked too.
                task.delete(temporaryDirectory)
                if (!stagingDirectory.mkdirs() && !stagingDirectory.isDirectory) {
                  throw IOException("Failed to create incremental staging directory")
                }
                // The installed files are copied first and the extracted files second, so the new
                // content is applied after the old.
                task.copyDirectory(File(resource.savePath), stagingDirectory)
                task.copyDirectory(File(resource.unZipPath), stagingDirectory)
                task.replaceDirectory(temporaryDirectory, resource.savePath)
                resource.writeSucceed = true
                // The extracted directory is cleaned up only on the incremental path, after the
                // staged merge has replaced savePath.
                task.cleanupTemporary(File(resource.unZipPath))
              } else {
                // For a full update, the extracted directory itself replaces the installed one.
                task.replaceDirectory(resource.unZipPath, resource.savePath)
                resource.writeSucceed = true
              }
            }
          }
        }) { error ->
          params["errMsg"] = "Failed to write resource: ${error.message}"
        }
      }
    }
    // The task continues if any resource was replaced. Otherwise the last recorded error is kept,
    // or a generic message is used if there was none.
    if (version.res.firstOrNull { it.writeSucceed } != null) {
      result.resume(Pair("CODE_TASK_CONTINUE", params))
    } else {
      params["errMsg"] = params["errMsg"] ?: "Failed to write file"
      result.resume(Pair("CODE_TASK_WRITE_FAIL", params))
    }
  }
}
