/*
 * Holds one entry's Uri, its type string and a mutable selection flag.
 */
package com.ixriza.sdk.media.picker

import android.net.Uri

data class MediaItem(val uri: Uri, val type: String, var selected: Boolean = false)
