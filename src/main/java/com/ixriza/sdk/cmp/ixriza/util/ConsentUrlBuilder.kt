/*
 * Returns the base URL with package name, app id and language added as encoded query parameters.
 * Any parameters already on the URL are kept, and the three new ones follow them.
 */
package com.ixriza.sdk.cmp.ixriza.util

import android.net.Uri

object ConsentUrlBuilder {
    fun build(
        url: String,
        packageName: String,
        appId: String,
        lang: String
    ): String {
        return Uri.parse(url)
            .buildUpon()
            .appendQueryParameter("packageName", packageName)
            .appendQueryParameter("appId", appId)
            .appendQueryParameter("lang", lang)
            .build()
            .toString()
    }
}
