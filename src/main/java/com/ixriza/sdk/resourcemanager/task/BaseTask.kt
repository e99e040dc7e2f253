/*
 * Runs resource-update work as a chain of suspending tasks, where each task holds an optional next
 * task. execute calls a subclass's doTask and then reads the returned code. On CONTINUE it hands
 * the returned map to the next task as that task's params. On FINISHED it stops and fires the
 * finish callback, and any other code reports the error and fires the interrupt callback. The
 * shared callbacks must be attached with addErrInterrupt and addFinishCallback before execute
 * runs. Subclasses also get file helpers that log a failure event before rethrowing, plus helpers
 * that log download and sandbox-update events.
 */
package com.ixriza.sdk.resourcemanager.task

import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.component.util.FileUtil
import com.ixriza.sdk.component.util.PersistentResourceStore
import com.ixriza.sdk.component.util.tryCatch
import com.ixriza.sdk.resourcemanager.net.Version
import java.io.File
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume

/**
 * next is fixed at construction, so a chain has to be built from its last task backward.
 */
abstract class BaseTask(private val next: BaseTask? = null) {
    val TAG = "ResourceTask"

    /**
     * Set only through addErrInterrupt; it receives the error text when a task returns a code
     * other than CONTINUE or FINISHED.
     */
    private var interrupt: ((String) -> Unit)? = null
    /**
     * Set only through addFinishCallback; the task that returns CODE_TASK_FINISHED invokes it.
     */
    private var finishCallback: (() -> Unit)? = null

    companion object {
        private const val BUSINESS_IM = "1" // 客服business值
        private const val BUSINESS_SUPPORT = "2" // support business值
        private const val BUSINESS_COMMUNITY = "3" // community business值

        /**
         * Maps business ids to relative preload paths; BUSINESS_IM has no entry, so a lookup for
         * it yields null.
         */
        internal val INNER_RESOURCE = mapOf(
            BUSINESS_SUPPORT to "preload/faq",
            BUSINESS_COMMUNITY to "preload/community"
        )

        /**
         * execute treats only CONTINUE and FINISHED as success; every other code, including codes
         * not listed here, takes the error branch.
         */
        const val CODE_TASK_CONTINUE = "CODE_TASK_CONTINUE"
        const val CODE_TASK_FINISHED = "CODE_TASK_FINISHED" // 后续不再执行
        const val CODE_TASK_REQUEST_FAIL = "CODE_TASK_REQUEST_FAIL" // 网络请求失败
        const val CODE_TASK_PARAMS_ERROR = "CODE_TASK_PARAMS_ERROR" // 参数错误
        const val CODE_TASK_DATA_PARSE = "CODE_TASK_DATA_PARSE" // 数据解析失败
        const val CODE_TASK_DOWNLOAD_FAIL = "CODE_TASK_DOWNLOAD_FAIL" // 下载失败
        const val CODE_TASK_UNZIP_FAIL = "CODE_TASK_UNZIP_FAIL" // 解压下载文件失败
        const val CODE_TASK_WRITE_FAIL = "CODE_TASK_WRITE_FAIL" // 新版本写入失败

        /**
         * Key under which a task stores its error text; execute reads it for the report and the
         * interrupt.
         */
        const val ERROR = "errMsg"
    }

    /**
     * Stores the callback on this task and on its direct next task only, and returns this so calls
     * can be chained.
     */
    open fun addErrInterrupt(interrupt: ((String) -> Unit)? = null): BaseTask {
        this.interrupt = interrupt
        this.next?.interrupt = interrupt
        return this
    }

    /**
     * Shares the callback the same way as addErrInterrupt: this task and its direct next task.
     */
    open fun addFinishCallback(finishCallback: (() -> Unit)? = null): BaseTask {
        this.finishCallback = finishCallback
        this.next?.finishCallback = finishCallback
        return this
    }

    /**
     * 每个任务的执行入口 只能在内部调用 务必catch住exception
     * 子类需实现doTask方法，并返回Pair<code, HashMap<String, Any?>>
     * (CODE_TASK_CONTINUE, "结果")  → 继续执行后续next
     * (CODE_TASK_FINISHED, "结果")  → 不再执行后续
     */
    internal suspend fun execute(params: HashMap<String, Any?>) {
        val startLog = "${javaClass.simpleName} executing..."
        // The returned map becomes the next task's params on CONTINUE. Keys that reportResult
        // reads, such as version and startTime, reach the last task only if each task copies them
        // into its result.
        val (code, result) = doTask(params)
        val resultLog =
            "${javaClass.simpleName} executed ,execute result is:\ncode:$code result:$result"

        when (code) {
            CODE_TASK_FINISHED -> {
                // Only the last task reports the sandbox-update outcome, and it reads its incoming
                // params rather than result; a FINISHED from an earlier task skips the report. A
                // missing ERROR key yields an empty message.
                if (next == null) {
                    reportResult(params, params[ERROR]?.toString() ?: "")
                }
                // 所有任务执行结束，不再往后执行
                finishCallback?.invoke()
            }

            CODE_TASK_CONTINUE -> {
                next?.let {
                    val log = "next task is ${it.javaClass.simpleName}"
                    // Each task awaits the next one, so the whole chain runs inside the first
                    // execute call.
                    it.execute(result)
                }
            }

            else -> {
                // 执行出错，直接结束不再往后执行，并给出相应提示
                val errorLog = "task execute error: ${result[ERROR]}"
                // If result lacks ERROR, calling toString on null yields the text "null", which is
                // both reported and passed to interrupt. version and startTime are still read from
                // params.
                reportResult(params, result[ERROR].toString())
                interrupt?.invoke(result[ERROR].toString())
            }
        }
    }

    /**
     * A failure here is logged as a delete action and swallowed, so cleanup never aborts the
     * caller.
     */
    fun cleanupTemporary(directory: File) {
        try {
            ResourceDirectoryInstaller.removeTemporary(directory)
        } catch (e: Exception) {
            reportFileOperation(directory.path, "delete", e.message)
        }
    }

    /**
     * copyDirectory, rename and delete log the failed action, then rethrow the cause wrapped in a
     * new Exception.
     */
    fun copyDirectory(srcDir: File, destDir: File) {
        tryCatch(
            block = { FileUtil.copyDirectoryOrThrow(srcDir, destDir) },
            catchBlock = {
                reportFileOperation(srcDir.absolutePath, "copy", it.message)
                throw Exception(it)
            })
    }

    fun rename(oldPath: String, newPath: String) {
        tryCatch(
            block = { FileUtil.renameOrThrow(oldPath, newPath) },
            catchBlock = {
                reportFileOperation(oldPath, "rename", it.message)
                throw Exception(it)
            })
    }

    /**
     * rename is passed in as the installer's move step. Any failure from replace is logged as a
     * rename of the destination and rethrown unchanged.
     */
    fun replaceDirectory(preparedPath: String, destinationPath: String) {
        val cleanupDirectory = try {
            ResourceDirectoryInstaller.replace(
                File(preparedPath),
                File(destinationPath),
                ::rename
            )
        } catch (e: Throwable) {
            reportFileOperation(destinationPath, "rename", e.message)
            throw e
        }
        // A non-null result names a leftover directory, and removing it is best effort because
        // cleanupTemporary only logs failures.
        if (cleanupDirectory != null) {
            cleanupTemporary(cleanupDirectory)
        }
    }

    fun delete(path: String) {
        tryCatch(
            block = { PersistentResourceStore.deleteOrThrow(File(path)) },
            catchBlock = {
                reportFileOperation(path, "delete", it.message)
                throw Exception(it)
            })
    }

    internal abstract suspend fun doTask(params: HashMap<String, Any?>): Pair<String, HashMap<String, Any?>>

    /**
     * The catch step of a task's doTask: stores the error text under ERROR and resumes the task's
     * coroutine with the given failure code.
     */
    internal fun doTaskFailure(
        continuation: Continuation<Pair<String, HashMap<String, Any?>>>,
        params: HashMap<String, Any?>,
        code: String = CODE_TASK_REQUEST_FAIL
    ): (Throwable) -> Unit = {
        params[ERROR] = it.message
        continuation.resume(Pair(code, params))
    }

    /**
     * action is one of copy, rename or delete, as passed by the helpers above.
     */
    fun reportFileOperation(filePath: String, action: String, errorMsg: String?) {
        val params = mutableMapOf<String, Any?>()
        params["filePath"] = filePath
        params["action"] = action
        params["errorMsg"] = errorMsg

        IxriZaLogger.logInfo("common", "sdk_res_file_action_fail", params, null)
    }

    fun reportUnzipFail(zipFilePath: String?, unzipFilePath: String?, errorMsg: String?) {
        val params = mutableMapOf<String, Any?>()
        params["zipFilePath"] = zipFilePath
        params["unzipFilePath"] = unzipFilePath
        params["errorMsg"] = errorMsg

        IxriZaLogger.logInfo("common", "sdk_res_unzip_fail", params, null)
    }

    fun reportDownload(
        length: Long? = 0,
        startTime: Long,
        endTime: Long,
        result: Boolean,
        message: String? = "",
        url: String,
        isBak: Boolean,
        businessId: String,
        isDelt: Boolean
    ) {
        val params = mutableMapOf<String, Any?>()
        params["length"] = length  //下载文件的长度
        // cost is derived here; for example, startTime 1000 and endTime 1600 give 600. length
        // defaults to 0 and message defaults to an empty string.
        params["cost"] = endTime - startTime
        params["startTime"] = startTime
        params["endTime"] = endTime
        params["rs"] = if (result) "success" else "fail"
        params["message"] = message
        params["url"] = url
        params["isBak"] = isBak
        params["business"] = businessId  //1:客服 2:support 3:community
        params["isDelt"] = isDelt


        IxriZaLogger.logInfo("common", "sdk_res_download", params, null)
    }


    /**
     * Unlike reportDownload, cost is supplied by the caller rather than computed from the two
     * times.
     */
    fun reportUpdate(
        businessId: String,
        isDelt: Boolean,
        cost: Long,
        startTime: Long,
        endTime: Long,
        result: Boolean,
        message: String? = "",
        localPath: String
    ) {
        val params = mutableMapOf<String, Any?>()
        params["business"] = businessId // 1:客服 2:support 3:community
        params["isDelt"] = isDelt
        params["cost"] = cost  //整个过程的耗时
        params["startTime"] = startTime  //开始时间
        params["endTime"] = endTime  //结束时间
        params["rs"] = if (result) "success" else "fail"
        params["message"] = message
        params["localPath"] = localPath

        IxriZaLogger.logInfo("common", "sdk_res_sanbox_update", params, null)
    }

    /** 对下载到的文件，升级沙盒中内容的结果数据上报 */
    private fun reportResult(
        map: HashMap<String, Any?>,
        errMsg: String? = ""
    ) {
        tryCatch {
            val version = map["version"] as? Version
            // A missing or non-Long startTime falls back to 0, so cost then equals endTime itself.
            val startTime = map["startTime"] as? Long ?: 0L
            val endTime = System.currentTimeMillis()

            // Logs one update event per resource entry, and a null version or res list logs
            // nothing. Only failed writes carry errMsg; successful ones keep the default empty
            // message.
            version?.res?.forEach {
                val businessId = it.business
                val isDelt = it.resource?.isDelt ?: false
                val cost = endTime - startTime
                if (!it.writeSucceed) {
                    reportUpdate(
                        businessId = businessId,
                        isDelt = isDelt,
                        cost = cost,
                        startTime = startTime,
                        endTime = endTime,
                        result = false,
                        message = errMsg,
                        localPath = it.savePath
                    )
                } else {
                    // 写入到沙盒
                    reportUpdate(
                        businessId = businessId,
                        isDelt = isDelt,
                        cost = cost,
                        startTime = startTime,
                        endTime = endTime,
                        result = true,
                        localPath = it.savePath
                    )
                }
            }
        }
    }

}
