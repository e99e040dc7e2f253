/*
 * Bundles a threshold, a url and an HTTP client, each with a default, so a no-argument constructor
 * works.
 */
package com.ixriza.sdk.component.entity

import com.ixriza.sdk.component.http.DefaultOaidHttpClient
import com.ixriza.sdk.component.http.OaidHttpClient

data class CertUpdateConfig(
    val threshold: Int = 7,
    val url: String = "",
    val httpClient: OaidHttpClient = DefaultOaidHttpClient()
)
