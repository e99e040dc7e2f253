/*
 * Declares three values, ALLOW_ALL, DISALLOW and ALLOW_PARTIAL, with no behaviour of their own.
 */
package com.ixriza.sdk.media.picker

enum class MediaPermission {
    ALLOW_ALL,
    DISALLOW,
    ALLOW_PARTIAL
}
