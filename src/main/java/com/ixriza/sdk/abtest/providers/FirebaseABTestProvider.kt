/*
 * Adapts Firebase Remote Config to IABTestProvider. initialize should run first: it stores the
 * fetch timeout, caches the FirebaseRemoteConfig instance and applies settings asynchronously,
 * then reports through the callback. fetchLatestConfig fetches and activates, reporting timing and
 * whether activation changed anything through ABTestCKReporter. getRemoteConfig returns null until
 * an instance is cached, then returns a view whose typed reads all pass through getValue. getValue
 * reports every read and substitutes EmptyFirebaseRemoteConfigValue when the lookup throws.
 */
package com.ixriza.sdk.abtest.providers

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue
import com.ixriza.sdk.component.abtest.ABTestCallback
import com.ixriza.sdk.component.abtest.ABTestConfig
import com.ixriza.sdk.component.abtest.ABTestRemoteConfig
import com.ixriza.sdk.component.abtest.ABTestValueSource
import com.ixriza.sdk.component.abtest.IABTestProvider

import java.util.concurrent.TimeUnit

class FirebaseABTestProvider : IABTestProvider {
    private companion object {
        const val DEFAULT_FETCH_TIMEOUT_MS = 5000L
        const val ADAPTER = ABTestCKReporter.ADAPTER_FIREBASE
        const val SOURCE_STATIC = "static"
        const val STATUS_SUCCESS = "success"
        const val STATUS_FAILURE = "failure"
    }

    /**
     * Shared by all paths. initialize sets it directly and getRemoteConfigOrNull sets it lazily,
     * but getRemoteConfig only reads it.
     */
    private var remoteConfig: FirebaseRemoteConfig? = null
    private var fetchTimeoutMs: Long = DEFAULT_FETCH_TIMEOUT_MS

    private fun buildRemoteConfigSettings(config: ABTestConfig): FirebaseRemoteConfigSettings {
        // Converting milliseconds to seconds rounds down and is clamped to at least 1: 2500 ms
        // becomes 2 s, and 500 ms becomes 0, then 1.
        val builder = FirebaseRemoteConfigSettings.Builder()
            .setFetchTimeoutInSeconds(
                maxOf(1, TimeUnit.MILLISECONDS.toSeconds(fetchTimeoutMs))
            )

        // In debug mode the minimum fetch interval of 0 makes every fetch go to the server.
        // Otherwise Firebase's default interval is kept.
        if (config.isDebugMode) {
            builder.setMinimumFetchIntervalInSeconds(0)
        }

        return builder.build()
    }

    /**
     * 获取 Remote Config 实例，获取失败时返回 null
     */
    private fun getRemoteConfigOrNull(): FirebaseRemoteConfig? {
        // The instance is cached only when getInstance succeeds. A failure yields null and leaves
        // the field unset, so the next call tries again.
        return remoteConfig ?: runCatching {
            FirebaseRemoteConfig.getInstance().also { remoteConfig = it }
        }.getOrNull()
    }

    /**
     * 获取值（含 CK 取值事件上报）
     */
    private fun getValue(remoteConfig: FirebaseRemoteConfig, key: String): FirebaseRemoteConfigValue {
        return runCatching {
            val firebaseValue = remoteConfig.getValue(key)
            // The value is reported as text whatever type the caller asked for; a null string is
            // reported as "".
            val value = firebaseValue.asString() ?: ""
            reportGetSingleItem(key, value, toSourceName(firebaseValue))
            firebaseValue
        }.getOrElse {
            // The fallback report mirrors EmptyFirebaseRemoteConfigValue, with value "control" and
            // source static.
            reportGetSingleItem(key, "control", SOURCE_STATIC)
            EmptyFirebaseRemoteConfigValue
        }
    }

    private fun reportFetchResult(costMs: Long, status: String, errorMsg: String) {
        ABTestCKReporter.reportFetchResult(ADAPTER, costMs, status, errorMsg)
    }

    private fun reportGetSingleItem(key: String, value: String, source: String) {
        ABTestCKReporter.reportGetSingleItem(ADAPTER, key, value, source)
    }

    /**
     * Any source other than remote or default, including VALUE_SOURCE_STATIC, maps to STATIC.
     */
    private fun toABTestValueSource(value: FirebaseRemoteConfigValue): ABTestValueSource {
        return when (value.source) {
            FirebaseRemoteConfig.VALUE_SOURCE_REMOTE -> ABTestValueSource.REMOTE
            FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT -> ABTestValueSource.DEFAULT
            else -> ABTestValueSource.STATIC
        }
    }

    private fun toSourceName(value: FirebaseRemoteConfigValue): String {
        return when (value.source) {
            FirebaseRemoteConfig.VALUE_SOURCE_REMOTE -> "remote"
            FirebaseRemoteConfig.VALUE_SOURCE_DEFAULT -> "default"
            else -> SOURCE_STATIC
        }
    }

    override fun fetchLatestConfig(callback: ABTestCallback?) {
        val remoteConfig = getRemoteConfigOrNull()
        if (remoteConfig == null) {
            val e = IllegalStateException("Firebase Remote Config is not initialized")
            // The cost is 0 because no fetch was started.
            reportFetchResult(0, STATUS_FAILURE, e.message ?: "")
            callback?.onError(e)
            return
        }

        val startTime = System.currentTimeMillis()
        // The cost is wall-clock time from just before the call until the completion listener
        // runs, covering both fetch and activation.
        remoteConfig.fetchAndActivate().addOnCompleteListener { task ->
            val costMs = System.currentTimeMillis() - startTime
            if (task.isSuccessful) {
                // The task result is true only when activation changed the active config; a false
                // or null result is reported as unchanged.
                val changed = task.result == true
                reportFetchResult(costMs, STATUS_SUCCESS, "")
                ABTestCKReporter.reportActivateResult(ADAPTER, changed, "")
                callback?.onSuccess()
            } else {
                reportFetchResult(costMs, STATUS_FAILURE, task.exception?.message ?: "")
                // Falls back to a generic exception so onError always gets a non-null Throwable.
                callback?.onError(task.exception ?: RuntimeException("Fetch ABTest config failed"))
            }
        }
    }

    override fun getRemoteConfig(): ABTestRemoteConfig? {
        // Returns null without trying getInstance, so this only works after initialize or
        // fetchLatestConfig has cached an instance.
        val remoteConfig = this.remoteConfig ?: return null
        // Each method re-reads the key and reports again, so calling asString and getSource for
        // one key logs two read events.
        return object : ABTestRemoteConfig {
            override fun asBoolean(key: String): Boolean {
                return getValue(remoteConfig, key).asBoolean()
            }

            override fun asByteArray(key: String): ByteArray {
                return getValue(remoteConfig, key).asByteArray()
            }

            override fun asDouble(key: String): Double {
                return getValue(remoteConfig, key).asDouble()
            }

            override fun asLong(key: String): Long {
                return getValue(remoteConfig, key).asLong()
            }

            override fun asString(key: String): String {
                return getValue(remoteConfig, key).asString() ?: ""
            }

            override fun getSource(key: String): ABTestValueSource {
                return toABTestValueSource(getValue(remoteConfig, key))
            }
        }
    }

    override fun initialize(config: ABTestConfig, callback: ABTestCallback?) {
        try {
            // A non-positive timeout falls back to 5000 ms. This must be set before the
            // settings are built, because they read it.
            fetchTimeoutMs = config.syncTimeoutMs
                .takeIf { it > 0 }
                ?: DEFAULT_FETCH_TIMEOUT_MS
            // getInstance throws if Firebase has not been initialized; the catch below sends that
            // to onError.
            val remoteConfig = FirebaseRemoteConfig.getInstance()
            // The instance is cached before the settings are applied, so getRemoteConfig returns a
            // view even if applying the settings later fails.
            this.remoteConfig = remoteConfig
            // onSuccess fires only once the settings task succeeds, so callers wait for the
            // settings to apply.
            remoteConfig.setConfigSettingsAsync(buildRemoteConfigSettings(config))
                .addOnSuccessListener { callback?.onSuccess() }
                .addOnFailureListener { callback?.onError(it) }
        } catch (e: Throwable) {
            callback?.onError(e)
        }
    }

    override fun setUserProperty(key: String, value: String) {
        FirebaseAnalyticsReporter.setUserProperty(key, value)
    }
}
