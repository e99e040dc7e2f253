/*
 * Provides a shared coroutine scope on a fixed pool built with size 3, reachable as the sdkScope
 * property or, from Java, as sdkScopeOf().
 */
package com.ixriza.sdk.core.util

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.asCoroutineDispatcher

private const val TAG = "SDKScope"
internal val dispatcher: ExecutorCoroutineDispatcher = ThreadPool.newFixedThreadPool(TAG, 3).asCoroutineDispatcher()
internal val sdkScope: CoroutineScope = CoroutineScope(CoroutineName("SDKCoroutine") + dispatcher)

/** The function form of sdkScope that some callers use. */
@JvmName("sdkScopeOf")
internal fun getSdkScope(): CoroutineScope = sdkScope
