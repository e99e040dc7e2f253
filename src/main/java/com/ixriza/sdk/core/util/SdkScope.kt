package com.ixriza.sdk.core.util

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

private const val TAG = "SDKScope"
internal val dispatcher: ExecutorCoroutineDispatcher = ThreadPool.newFixedThreadPool(TAG, 3).asCoroutineDispatcher()
internal val SdkScope: CoroutineScope = CoroutineScope(CoroutineName("SDKCoroutine") + dispatcher)
