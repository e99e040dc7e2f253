/*
 * Carries one keyed config value, which defaults to "control" from a static source.
 */
package com.ixriza.sdk.component.abtest

public data class ABTestRemoteConfigValue(
    val key: String,
    val value: String = "control",
    val source: ABTestValueSource = ABTestValueSource.STATIC
)
