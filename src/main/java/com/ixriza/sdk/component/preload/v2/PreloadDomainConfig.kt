/*
 * Holds the domain lists and release flag that new preload sessions are built from; setDomains
 * replaces it as a whole.
 */
package com.ixriza.sdk.component.preload.v2

internal data class PreloadDomainConfig(
    val socialDomains: List<String> = emptyList(),
    val supportDomains: List<String> = emptyList(),
    val isRelease: Boolean = true
) {
    companion object {
        @Volatile
        var current: PreloadDomainConfig = PreloadDomainConfig()
    }
}
