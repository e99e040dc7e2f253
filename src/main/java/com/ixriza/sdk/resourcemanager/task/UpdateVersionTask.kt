/*
 * Writes version.json for each replaced resource (see UpdateVersionTaskBody); the last task of the chain.
 * An exception that escapes the body resumes the coroutine with CODE_TASK_WRITE_FAIL.
 */
package com.ixriza.sdk.resourcemanager.task

import com.ixriza.sdk.component.util.tryCatch
import kotlin.coroutines.suspendCoroutine

internal class UpdateVersionTask(task: BaseTask? = null) : BaseTask(task) {

    override suspend fun doTask(params: HashMap<String, Any?>) = suspendCoroutine<Pair<String, HashMap<String, Any?>>> { continuation ->
        tryCatch(UpdateVersionTaskBody(params, continuation, this), doTaskFailure(continuation, params, CODE_TASK_WRITE_FAIL))
    }
}
