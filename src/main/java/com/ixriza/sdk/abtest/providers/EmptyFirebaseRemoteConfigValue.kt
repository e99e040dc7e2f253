/*
 * Fallback value handed out when a Remote Config lookup throws. Text reads as "control", numbers
 * as zero and booleans as false, and the source is reported as static.
 */
package com.ixriza.sdk.abtest.providers

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue

/**
 * 取值失败时使用的占位实现，字符串值为 "control"
 */
internal object EmptyFirebaseRemoteConfigValue : FirebaseRemoteConfigValue {
    override fun asBoolean(): Boolean = false

    /**
     * Derived from asString, so the bytes are always the encoding of "control".
     */
    override fun asByteArray(): ByteArray = asString().toByteArray()

    override fun asDouble(): Double = 0.0

    override fun asLong(): Long = 0

    override fun asString(): String = "control"

    override fun getSource(): Int = FirebaseRemoteConfig.VALUE_SOURCE_STATIC
}
