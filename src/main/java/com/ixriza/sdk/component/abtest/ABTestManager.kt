package com.ixriza.sdk.component.abtest

import android.content.Context
import com.ixriza.sdk.component.util.CoroutineProvider
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * A/B Test Manager - Unified management of all A/B test related operations.
 *
 * Callers don't need to care about the underlying provider implementation:
 * - Internal thread switching
 * - Callback result will return from main thread
 */
class ABTestManager private constructor() {

    companion object {
        @Volatile
        private var instance: ABTestManager? = null

        @JvmStatic
        fun getInstance(): ABTestManager {
            return instance ?: synchronized(this) {
                instance ?: ABTestManager().also { instance = it }
            }
        }
    }

    private var provider: IABTestProvider? = null

    @Volatile
    private var isInitialized = false
    private val initLock = Any()

    private var scope = CoroutineProvider.createAbTestScope()

    @Volatile
    private var firstSyncDeferred: CompletableDeferred<Unit>? = null

    private fun checkInitialized(): Boolean {
        if (!isInitialized) return false
        return true
    }

    private fun dispatchSuccess(callback: ABTestCallback?) {
        // If the scope has been cancelled, the callback is never delivered.
        scope.launch(CoroutineName("ABTest-Callback")) {
            withContext(CoroutineProvider.main()) { callback?.onSuccess() }
        }
    }

    private fun dispatchError(callback: ABTestCallback?, e: Throwable) {
        scope.launch(CoroutineName("ABTest-Callback")) {
            withContext(CoroutineProvider.main()) { callback?.onError(e) }
        }
    }

    /**
     * Ensure scope is active, recreate if destroyed.
     */
    private fun ensureScope() {
        // destroy() cancels the scope; a cancelled scope silently drops new launches, so init and
        // sync need a fresh one.
        if (!scope.isActive) {
            scope = CoroutineProvider.createAbTestScope()
        }
    }

    /**
     * Launch syncConfig coroutine with callback dispatching.
     */
    private fun launchSyncConfig(
        callback: ABTestCallback? = null,
        onComplete: ((Result<Unit>) -> Unit)? = null,
    ): Job? {
        if (!checkInitialized()) return null
        ensureScope()
        return scope.launch(CoroutineName("ABTest-SyncConfig")) {
            val result = runCatching {
                syncConfig()
            }
            // Runs before the main-thread callback, so awaitFirstSync resumes whether or not the
            // callback arrives.
            onComplete?.invoke(result)
            withContext(CoroutineProvider.main()) {
                if (result.isSuccess) {
                    callback?.onSuccess()
                }
                result.exceptionOrNull()?.let { callback?.onError(it) }
            }
        }
    }

    fun syncConfig(callback: ABTestCallback? = null) {
        launchSyncConfig(callback)
    }

    private suspend fun syncConfig() {
        if (!checkInitialized()) return
        val provider = provider ?: return

        // fetchLatestConfig answers through its callback, so the sync waits for that answer and
        // keeps its failure.
        withContext(CoroutineProvider.abTest() + CoroutineName("ABTest-SyncConfig")) {
            suspendCancellableCoroutine<Unit> { continuation ->
                provider.fetchLatestConfig(object : ABTestCallback {
                    override fun onSuccess() {
                        continuation.resume(Unit)
                    }

                    override fun onError(error: Throwable) {
                        continuation.resumeWithException(error)
                    }
                })
            }
        }
    }

    /**
     * Roll back initialization state if it was initialized from the given provider.
     */
    private fun rollbackInit(provider: IABTestProvider) {
        synchronized(initLock) {
            // Only undo state set by this provider, so a failing earlier init cannot clear a newer
            // provider installed after destroy().
            if (this.provider == provider) {
                this.provider = null
                isInitialized = false
            }
        }
    }

    /**
     * Initialize with a custom provider (for testing or custom implementations).
     *
     * @param context Application context
     * @param provider Provider implementing IABTestProvider interface
     * @param config A/B test configuration
     * @param callback Result callback returned on main thread
     */
    fun init(
        context: Context,
        provider: IABTestProvider,
        config: ABTestConfig = ABTestConfig.DEFAULT,
        callback: ABTestCallback? = null,
    ) {
        ensureScope()
        synchronized(initLock) {
            // A repeated init reports success without re-initializing; the new provider and config
            // are ignored.
            if (isInitialized) {
                dispatchSuccess(callback)
                return
            }
            // Marked initialized before provider.initialize runs, so calls made during
            // initialization are accepted; rollbackInit undoes this on failure.
            this.provider = provider
            isInitialized = true
            firstSyncDeferred = CompletableDeferred()
        }
        try {
            provider.initialize(config, object : ABTestCallback {
                override fun onSuccess() {
                    // Captured now, because destroy() or a later init may replace the field before
                    // the sync finishes.
                    val deferred = firstSyncDeferred
                    // Returns null if destroy() or a rollback cleared initialization in the
                    // meantime.
                    val started = launchSyncConfig(null) { result ->
                        if (result.isSuccess) {
                            deferred?.complete(Unit)
                        }
                        result.exceptionOrNull()?.let { e ->
                            deferred?.completeExceptionally(e)
                        }
                    }
                    // Complete the deferred anyway so awaitFirstSync callers never wait on a sync
                    // that was never launched.
                    if (started == null) {
                        deferred?.complete(Unit)
                    }
                    dispatchSuccess(callback)
                }

                override fun onError(error: Throwable) {
                    val deferred = firstSyncDeferred
                    deferred?.completeExceptionally(error)
                    rollbackInit(provider)
                    dispatchError(callback, error)
                }
            })
        } catch (e: Throwable) {
            // Covers initialize throwing synchronously instead of reporting through onError.
            firstSyncDeferred?.completeExceptionally(e)
            rollbackInit(provider)
            dispatchError(callback, e)
        }
    }

    /**
     * Set user property. Ignored if called before init().
     */
    fun setUserProperty(key: String, value: String) {
        if (!checkInitialized()) return
        provider?.setUserProperty(key, value)
    }

    /**
     * Force value for debugging.
     */
    fun forceValue(key: String, value: String) {
        // No init check; does nothing while the provider is null.
        provider?.forceValue(key, value)
    }

    /**
     * Clear forced value.
     */
    fun clearForcedValue(key: String) {
        provider?.clearForcedValue(key)
    }

    /**
     * Clear all forced values.
     */
    fun clearAllForcedValues() {
        provider?.clearAllForcedValues()
    }

    /**
     * Clear locally cached experiment plans and configs.
     */
    fun clearCache() {
        provider?.clearCache()
    }

    /**
     * Get remote config.
     * Returns null if called before init(), or if the provider returns none or fails.
     *
     * @return ABTestRemoteConfig instance, or null if not available
     */
    fun getRemoteConfig(): ABTestRemoteConfig? {
        if (!checkInitialized()) {
            return null
        }
        // Provider failures are swallowed and reported as null.
        return try {
            provider?.getRemoteConfig()
        } catch (e: Throwable) {
            null
        }
    }

    fun isInitialized(): Boolean = isInitialized

    /**
     * Suspend until the first syncConfig after init completes.
     * Returns true if the first sync completed, false if not initialized or syncConfig failed.
     * If not initialized, returns false immediately (no suspension).
     */
    suspend fun awaitFirstSync(): Boolean {
        val deferred = firstSyncDeferred
        if (!checkInitialized() || deferred == null) {
            return false
        }
        return try {
            deferred.await()
            true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            false
        }
    }

    fun destroy() {
        firstSyncDeferred?.cancel()
        firstSyncDeferred = null
        scope.cancel()
        provider = null
        isInitialized = false
    }
}
