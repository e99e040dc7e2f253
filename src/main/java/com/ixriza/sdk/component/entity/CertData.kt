/*
 * Wraps a single url string value as an immutable data holder.
 */
package com.ixriza.sdk.component.entity

data class CertData(
    val url: String
)
