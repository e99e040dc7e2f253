/*
 * Extracts the downloaded archives (see UnZipTaskBody); the write stage runs next.
 * An exception that escapes the body resumes the coroutine with CODE_TASK_UNZIP_FAIL.
 */
package com.ixriza.sdk.resourcemanager.task

import com.ixriza.sdk.component.util.tryCatch
import kotlin.coroutines.suspendCoroutine

internal class UnZipTask(task: BaseTask? = null) : BaseTask(task) {

    override suspend fun doTask(params: HashMap<String, Any?>) = suspendCoroutine<Pair<String, HashMap<String, Any?>>> { continuation ->
        tryCatch(UnZipTaskBody(params, continuation, this), doTaskFailure(continuation, params, CODE_TASK_UNZIP_FAIL))
    }
}
