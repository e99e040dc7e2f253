package com.ixriza.sdk.component.abtest

/**
 * An A/B test backend. Every method has a default, which is how EmptyABTestProvider works: it
 * initializes and fetches successfully at once, and every value reads as the control.
 */
interface IABTestProvider {

    fun initialize(config: ABTestConfig, callback: ABTestCallback?) {
        callback?.onSuccess()
    }

    fun fetchLatestConfig(callback: ABTestCallback? = null) {
        callback?.onSuccess()
    }

    fun getRemoteConfig(): ABTestRemoteConfig? = EmptyABTestRemoteConfig

    fun setUserProperty(key: String, value: String) {
    }

    fun forceValue(key: String, value: String) {
    }

    fun clearForcedValue(key: String) {
    }

    fun clearAllForcedValues() {
    }

    fun clearCache() {
    }
}
