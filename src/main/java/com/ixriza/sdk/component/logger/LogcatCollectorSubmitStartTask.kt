package com.ixriza.sdk.component.logger

import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine body that runs the start task for the given request.
 */
internal fun submitStartTask(request: LogcatCollector.StartRequest): suspend CoroutineScope.() -> Unit = {
    LogcatCollector.startTask(request)
}
