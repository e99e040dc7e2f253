/*
 * Works out which version of each business resource is installed locally and sends that list to
 * the server through a signed JSON request. doTask runs inside suspendCoroutine and handles every
 * resource in the "version" parameter while holding PersistentResourceStore.LOCK. For each one it
 * deletes a folder flagged for recovery, fills a missing resource from bundled assets through a
 * staging directory, and reads the local version from version.json. The collected list is encoded
 * and passed to IxriZaHttp with doTaskRequest and doTaskResponse, and exceptions go to
 * doTaskFailure.
 */
package com.ixriza.sdk.resourcemanager.task

import com.ixriza.sdk.component.http.IxriZaHttp
import com.ixriza.sdk.component.util.AppUtil
import com.ixriza.sdk.component.util.DateTimeUtil
import com.ixriza.sdk.component.util.PersistentResourceStore
import com.ixriza.sdk.component.util.tryCatch
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.http.SdkHttpUtil
import com.ixriza.sdk.core.provider.AccountProvider
import com.ixriza.sdk.core.util.GsonUtil
import com.ixriza.sdk.identifier.IxriZaIdentifierV2
import com.ixriza.sdk.resourcemanager.net.Resource
import com.ixriza.sdk.resourcemanager.net.Version
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.UUID
import com.ixriza.sdk.core.http.model.SdkHttpResult
import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver
import com.ixriza.sdk.resourcemanager.net.Api
import io.reactivex.Observable
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody

/**
 * The optional task is handed unchanged to the BaseTask constructor.
 */
internal class CompareTask(task: BaseTask? = null): BaseTask(task) {

    /**
     * 递归拷贝assets中的文件或目录到目标路径
     */
    fun copyAssets2Cache(assetPath: String, targetPath: String) {
        TAG.d("copyAssets2Cache $assetPath $targetPath")
        // A null or empty listing makes assetPath be treated as a single file; otherwise it is a
        // directory whose entries are copied one by one.
        val assets = AppUtil.context.assets.list(assetPath)
        if (assets.isNullOrEmpty()) {
            // 文件处理
            AppUtil.context.assets.open(assetPath).use { inputStream ->
                // 目标文件
                FileOutputStream(File(targetPath)).use { outputStream ->
                    inputStream.copyTo(outputStream)
                }
            }
        } else {
            // 目录处理
            val dir = File(targetPath)
            // isDirectory is checked again after mkdirs fails, so a directory created by someone
            // else in the meantime does not count as an error.
            if (!dir.isDirectory && !dir.mkdirs() && !dir.isDirectory) {
                throw IOException("Failed to create asset destination directory")
            }
            for (asset in assets) {
                // For example, entry "b" under asset "a" is copied from "a/b" to "<targetPath>/b",
                // and each nested level repeats the same split.
                copyAssets2Cache("$assetPath/$asset", "$targetPath/$asset")
            }
        }
    }

    fun generateRequestBody(reqData: String): RequestBody {
        val paramsMap: MutableMap<String, Any> = HashMap()
        paramsMap["appid"] = IxriZaCore.getGameAppId()
        paramsMap["channel"] = IxriZaCore.getGameChannel()
        paramsMap["securemode"] = "MD5"
        paramsMap["timestamp"] = DateTimeUtil.currentTimeBySecond.toString()
        paramsMap["sdid"] = IxriZaIdentifierV2.getInstance().sdId
        paramsMap["originalid"] = IxriZaIdentifierV2.getInstance().sdId
        paramsMap["reqdata"] = reqData
        paramsMap["packagename"] = IxriZaCore.getApplicationContext().packageName
        paramsMap["clientversion"] = IxriZaCore.getSdkVersion()
        paramsMap["platform"] = "android"
        paramsMap["deviceid"] = IxriZaIdentifierV2.getInstance().deviceId
        paramsMap["sessionid"] = AccountProvider.getSessionId()
        paramsMap["lang"] = IxriZaCore.getGameLanguageStr()
        paramsMap["rstatus"] = if (IxriZaCore.isGRvw()) "1" else "0"
        // The signature covers every field set above, and "sign" is added only if the map does not
        // already hold that key.
        val sign = SdkHttpUtil.sign(paramsMap, false)
        if (!paramsMap.containsKey("sign")) {
            paramsMap["sign"] = sign
        }
        return RequestBody.create("application/json;charset=UTF-8".toMediaTypeOrNull(), SdkHttpUtil.mapToJsonStr(paramsMap))
    }

    /**
     * The coroutine resumes exactly once: with a parameter error, through doTaskResponse, or
     * through doTaskFailure.
     */
    override suspend fun doTask(params: HashMap<String, Any?>) = suspendCoroutine<Pair<String, HashMap<String, Any?>>> { continuation ->
        tryCatch({
            val version = params["version"] as? Version
            // If the version is missing or has no resources, no request is sent and the caller
            // gets CODE_TASK_PARAMS_ERROR with an errMsg.
            if (version == null || version.res.isEmpty()) {
                params.put("errMsg", "businessId is empty")
                continuation.resume(Pair("CODE_TASK_PARAMS_ERROR", params))
                return@tryCatch
            }

            val reqData = mutableListOf<Map<String, String>>()
            version.res.forEach { res ->
                var localVersion = ""
                // Holding the shared lock keeps other users of the same lock from changing the
                // folder while it is checked, seeded and read.
                synchronized(PersistentResourceStore.LOCK) {
                    val savePath = File(res.savePath)
                    // The parent folder is the unit that gets deleted and replaced; a savePath
                    // without a parent throws and ends up in doTaskFailure.
                    val saveFolder = savePath.parentFile!!
                    val needsRecovery = PersistentResourceStore.needsRecovery(saveFolder)
                    if (needsRecovery) {
                        try {
                            PersistentResourceStore.deleteOrThrow(saveFolder)
                        } catch (e: Exception) {
                            // A failed delete is only reported, and the loop goes on to the next
                            // resource.
                            reportFileOperation(saveFolder.absolutePath, "delete", e.message)
                        }
                    }

                    // A folder that was just flagged for recovery is not seeded, so its local
                    // version stays empty.
                    if (!savePath.exists() && !needsRecovery) {// 本地资源文件不存在，从assets目录拷贝到对应路径
                        TAG.d("copy asset to cache ${res.savePath}")
                        BaseTask.INNER_RESOURCE[res.business]?.let { assetPath ->
                            var staging: File? = null
                            try {
                                val assets = AppUtil.context.assets.list(assetPath)
                                if (!assets.isNullOrEmpty()) {
                                    val targetDir = savePath.absoluteFile.parentFile
                                        ?: throw IOException("Asset destination has no parent")
                                    val targetParent = targetDir.parentFile
                                        ?: throw IOException("Asset staging has no parent")
                                    // The staging folder is a hidden sibling of the target, e.g.
                                    // target /x/res gives /x/.res.assets-<uuid>, so
                                    // replaceDirectory works inside one parent.
                                    staging = File(targetParent, ".${targetDir.name}.assets-${UUID.randomUUID()}")
                                    copyAssets2Cache(assetPath, staging.path)
                                    // The copied asset tree must contain a directory named like
                                    // savePath; otherwise the target is left untouched and the
                                    // copy is reported.
                                    if (!File(staging, savePath.name).isDirectory) {
                                        throw IOException("Asset template directory is missing")
                                    }
                                    replaceDirectory(staging.path, targetDir.path)
                                }
                            } catch (e: Exception) {
                                reportFileOperation(savePath.absolutePath, "copy", e.message)
                            } finally {
                                // Staging is cleaned up whether the copy succeeded or failed.
                                staging?.let { cleanupTemporary(it) }
                            }
                        }
                    }
                    if (!needsRecovery && savePath.exists()) {
                        // version.json lives in the same folder as savePath.
                        val localVersionJson = File("${savePath.parent}${File.separator}version.json")
                        if (localVersionJson.exists()) {
                            try {
                                // If the JSON cannot be parsed, or it has no version field,
                                // localVersion stays empty.
                                GsonUtil.fromJsonStr(localVersionJson.readText(), Resource::class.java)?.version?.let { localVersion = it }
                            } catch (e: Exception) {
                                reportFileOperation(localVersionJson.path, "read", e.message)
                            }
                        }
                    }
                }
                // Each resource adds exactly one entry, and an empty version means no usable local
                // copy was found.
                reqData.add(mapOf(
                    "business" to res.business,
                    "version" to localVersion
                ))
            }
            // The JSON list is encoded with SdkHttpUtil before it is handed to doTaskRequest.
            val paramsEncode = SdkHttpUtil.encode(GsonUtil.toJsonStr(reqData))
            TAG.d("fetchFile requestParams $paramsEncode")
            IxriZaHttp.execute(
                doTaskRequest(paramsEncode),
                doTaskResponse(continuation, params, version)
            )
        }, doTaskFailure(continuation, params))
    }

    private fun doTaskRequest(reqData: String): Observable<SdkHttpResult> {
        return Api.fetchResource.fetchResource(generateRequestBody(reqData))
    }

    /**
     * The server answers with the Version to download (url, burl and the resources that have a
     * newer version). Each listed resource keeps the local entry's save path; an empty list means
     * everything is up to date, and the chain finishes here.
     */
    private fun doTaskResponse(
        continuation: Continuation<Pair<String, HashMap<String, Any?>>>,
        params: HashMap<String, Any?>,
        version: Version
    ): SdkHttpResultObserver = object : SdkHttpResultObserver(false) {
        override fun onSuccess(data: String) {
            TAG.d("fetchFile response $data")
            val remote = try {
                GsonUtil.fromJsonStr(data, Version::class.java)
            } catch (e: Exception) {
                params[ERROR] = "Failed to parse resource version: ${e.message}"
                continuation.resume(Pair(CODE_TASK_DATA_PARSE, params))
                return
            }
            val res = remote?.res.orEmpty().mapNotNull { update ->
                version.res.firstOrNull { it.business == update.business }
                    ?.copy(version = update.version, resource = update.resource)
            }
            params["version"] = Version(remote?.url, remote?.burl, res.toMutableList())
            if (res.isEmpty()) {
                continuation.resume(Pair(CODE_TASK_FINISHED, params))
            } else {
                continuation.resume(Pair(CODE_TASK_CONTINUE, params))
            }
        }

        override fun onFailed(e: Throwable?) {
            params[ERROR] = "Failed to fetch resource version: ${e?.message}"
            continuation.resume(Pair(CODE_TASK_REQUEST_FAIL, params))
        }
    }
}
