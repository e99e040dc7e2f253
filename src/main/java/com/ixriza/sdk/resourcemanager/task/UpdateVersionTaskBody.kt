/*
 * Writes the resource as JSON to version.json for every resource the write stage marked
 * writeSucceed. The file goes in the parent of savePath, and that directory is then registered
 * through PersistentResourceStore.installed. Each resource is handled under the store's LOCK. A
 * failure clears writeSucceed, so the final code counts only resources whose version file was
 * written.
 */
package com.ixriza.sdk.resourcemanager.task

import com.ixriza.sdk.component.util.PersistentResourceStore
import com.ixriza.sdk.component.util.tryCatch
import com.ixriza.sdk.core.util.GsonUtil
import com.ixriza.sdk.resourcemanager.net.Version
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * Writes `version.json` only for resources whose directory replacement succeeded.
 */
internal class UpdateVersionTaskBody(
  private val params: HashMap<String, Any?>,
  private val result: Continuation<Pair<String, HashMap<String, Any?>>>,
  private val task: UpdateVersionTask
) : () -> Unit {
  override fun invoke() {
    val version = params["version"] as? Version
    if (version == null) {
      params["errMsg"] = "version is null"
      result.resume(Pair("CODE_TASK_PARAMS_ERROR", params))
      return
    }

    version.res.forEach { resource ->
      synchronized(PersistentResourceStore.LOCK) {
        // Resources whose directory replacement failed never get a version file.
        if (resource.writeSucceed) {
          tryCatch({
            // A savePath with no parent skips the write, but the resource still counts as
            // succeeded.
            val savePath = File(resource.savePath).parent
            if (savePath != null) {
              val resFile = File(savePath + File.separator + "version.json")
              if (!resFile.exists()) {
                resFile.createNewFile()
              }
              resFile.writeText(GsonUtil.toJsonStr(resource))
              // The directory is registered only after its version file is written.
              PersistentResourceStore.installed(File(savePath))
            }
          }) { error ->
            resource.writeSucceed = false
            // errMsg keeps only the latest failure message.
            params["errMsg"] = "Failed to write version: ${error.message}"
            task.reportFileOperation(
              File(resource.savePath).parent + File.separator + "version.json",
              "write",
              error.message
            )
          }
        }
      }
    }

    // One success is enough. With three resources and one failed write the result is still
    // finished, and errMsg may hold that failure.
    val code = if (version.res.any { it.writeSucceed }) {
      "CODE_TASK_FINISHED"
    } else {
      "CODE_TASK_WRITE_FAIL"
    }
    result.resume(Pair(code, params))
  }
}
