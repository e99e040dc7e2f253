/*
 * Exposes static entry points that queue file work on background IO coroutines and return at once.
 * fetchH5Files turns each entry of the given maps into a Resource: the key is the id and the value
 * is treated as a URL. The save path is "v2Preload/<hash>/Template" under filesDir, where the hash
 * comes from parseUri. It then passes all resources in one shared map to a chain of nested tasks,
 * Compare wrapping Download, UnZip, Write and UpdateVersion. deleteH5Files hashes a URL the same
 * way so it addresses the same directory. Failures are logged by exception class name only.
 */
package com.ixriza.sdk.resourcemanager

import android.net.Uri
import com.ixriza.sdk.component.util.AppUtil
import com.ixriza.sdk.component.util.EncryptUtil
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.component.util.PersistentResourceStore
import com.ixriza.sdk.component.util.tryCatch
import com.ixriza.sdk.component.util.tryCatchWithReturn
import com.ixriza.sdk.resourcemanager.net.Resource
import com.ixriza.sdk.resourcemanager.net.Version
import com.ixriza.sdk.resourcemanager.task.BaseTask
import com.ixriza.sdk.resourcemanager.task.CompareTask
import com.ixriza.sdk.resourcemanager.task.DownloadTask
import com.ixriza.sdk.resourcemanager.task.UnZipTask
import com.ixriza.sdk.resourcemanager.task.UpdateVersionTask
import com.ixriza.sdk.resourcemanager.task.WriteTask
import java.io.File
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

object ResourceManager {
    private const val TAG = "ResourceManager"

    /**
     * Work starts on Default, and each launch moves to IO.
     */
    private val scope = CoroutineScope(CoroutineName(TAG) + Dispatchers.Default)

    /**
     * Serialises H5 updates, so a second fetchH5Files call waits for the running one to finish.
     */
    private val h5UpdateMutex = Mutex()

    /**
     * 外部手动调用该方法拉取文件
     *
     * @param businessId 拉取业务
     * @param savePath 资源保存路径
     */
    @JvmStatic
    fun fetchFile(businessId: String, savePath: String) {
        // Returns before the fetch happens; only the launch call itself is inside tryCatch.
        tryCatch({
            scope.launch(Dispatchers.IO) {
                Config(businessId).fetchFileSuspend(businessId, savePath)
            }
        })
    }

    /**
     * 外部手动调用该方法拉取文件
     *
     * @param business 业务信息，非业务信息不支持
     */
    @JvmStatic
    fun fetchFiles(business: List<Resource>) {
        tryCatch({
            scope.launch(Dispatchers.IO) {
                fetchFilesSuspend(business)
            }
        })
    }

    @JvmStatic
    fun fetchH5Files(list: List<HashMap<String, String>>?) {
        // A null or empty list returns before any coroutine is started.
        if (list.isNullOrEmpty()) return
        scope.launch(Dispatchers.IO) {
            h5UpdateMutex.withLock {
                try {
                    val resources: MutableList<Resource> = ArrayList()
                    for (config in list) {
                        for ((key, value) in config.entries) {
                            val id = key
                            val md5 = value
                            val urlHash = md5.parseUri()
                            // Entries whose URL hashes to an empty string are skipped without a
                            // log.
                            if (urlHash.isNotEmpty()) {
                                val legacy = File(AppUtil.getContext().filesDir, "v2Preload/$urlHash")
                                try {
                                    val brandNew = File(AppUtil.getContext().cacheDir, "v2Preload/$urlHash")
                                    // PersistentResourceStore.prepare gets the filesDir path and
                                    // the cacheDir path for the same hash. If it fails, the
                                    // failure is logged and the resource is still added with the
                                    // filesDir path.
                                    PersistentResourceStore.prepare(legacy, brandNew)
                                } catch (e: Exception) {
                                    LogUtil.e(TAG, "H5 migration failed: ${e::class.java.simpleName}")
                                }
                                val saveName = File(legacy, "Template").path
                                val resource =
                                    Resource(
                                        business = id,
                                        savePath = saveName,
                                    )
                                resources.add(resource)
                            }
                        }
                    }

                    // Each task is built around the next one, so execute on the outer CompareTask
                    // starts the whole chain.
                    val task: BaseTask =
                        CompareTask(
                            DownloadTask(
                                UnZipTask(
                                    WriteTask(
                                        UpdateVersionTask(),
                                    ),
                                ),
                            ),
                        )
                    // The map passed down the chain: "version" holds only the collected resource
                    // list, and "startTime" is wall-clock milliseconds.
                    val updateData =
                        hashMapOf<String, Any?>(
                            "version" to Version(res = resources),
                            "startTime" to System.currentTimeMillis(),
                        )

                    // Runs while the mutex is held, so the next update cannot start until this
                    // call returns or throws.
                    task.execute(updateData)
                } catch (e: Exception) {
                    LogUtil.e(TAG, "H5 update failed: ${e::class.java.simpleName}")
                }
            }
        }
    }

    @JvmStatic
    fun deleteH5Files(url: String) {
        // Hashing happens on the caller's thread; an unparseable or empty URL returns without
        // launching anything.
        val urlHash = url.parseUri()
        if (urlHash.isEmpty()) return
        tryCatch({
            scope.launch(Dispatchers.IO) {
                val legacy = File(AppUtil.getContext().filesDir, "v2Preload/$urlHash")
                try {
                    val brandNew = File(AppUtil.getContext().cacheDir, "v2Preload/$urlHash")
                    PersistentResourceStore.prepare(legacy, brandNew)
                    // Applies to the same filesDir directory that fetchH5Files writes for this
                    // URL.
                    PersistentResourceStore.invalidate(legacy)
                } catch (e: Exception) {
                    LogUtil.e(TAG, "H5 invalidate failed: ${e::class.java.simpleName}")
                }
            }
        })
    }

    /**
     * Hashes the scheme, host and path, leaving out the query and fragment. For example, a URL
     * with path "/" hashes scheme+host, while one with path "/a" hashes scheme+host+"/a". URLs
     * that differ only in their query therefore share one directory.
     */
    private fun String.parseUri(): String {
        if (isEmpty()) return ""
        // A null result from tryCatchWithReturn becomes "", which both callers treat as "skip".
        return tryCatchWithReturn({
            val uri = Uri.parse(this)
            if (uri.path?.isEmpty() == true || uri.path == "/") {
                EncryptUtil.md5(uri.scheme + uri.host)
            } else {
                EncryptUtil.md5(uri.scheme + uri.host + uri.path)
            }
        }) ?: ""
    }
}
