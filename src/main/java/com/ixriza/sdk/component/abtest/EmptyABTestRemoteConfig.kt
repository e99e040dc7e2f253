/*
 * Answers every lookup the same way whatever the key: false, "control", zero and a static source.
 */
package com.ixriza.sdk.component.abtest

public object EmptyABTestRemoteConfig : ABTestRemoteConfig {

    override fun asBoolean(key: String): Boolean = false

    override fun asString(key: String): String {
        return "control"
    }

    /**
     * The bytes come from the "control" string, encoded with Kotlin's default UTF-8.
     */
    override fun asByteArray(key: String): ByteArray {
        return asString(key).toByteArray()
    }

    override fun asLong(key: String): Long = 0

    override fun asDouble(key: String): Double = 0.0

    override fun getSource(key: String): ABTestValueSource {
        return ABTestValueSource.STATIC
    }
}
