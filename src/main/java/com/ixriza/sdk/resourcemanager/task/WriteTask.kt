/*
 * Swaps the extracted directories into place (see WriteTaskBody); the version stage runs next.
 * An exception that escapes the body resumes the coroutine with CODE_TASK_WRITE_FAIL.
 */
package com.ixriza.sdk.resourcemanager.task

import com.ixriza.sdk.component.util.tryCatch
import kotlin.coroutines.suspendCoroutine

internal class WriteTask(task: BaseTask? = null) : BaseTask(task) {

    override suspend fun doTask(params: HashMap<String, Any?>) = suspendCoroutine<Pair<String, HashMap<String, Any?>>> { continuation ->
        tryCatch(WriteTaskBody(params, continuation, this), doTaskFailure(continuation, params, CODE_TASK_WRITE_FAIL))
    }
}
