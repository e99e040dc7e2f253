/*
 * Extracts the host and query from URL strings, returning an empty string when the parsed part is
 * null.
 */
package com.ixriza.sdk.component.preload.v2

import android.net.Uri
import com.ixriza.sdk.component.util.tryCatchWithReturn

fun getDomain(url: String): String {
    return tryCatchWithReturn {
        Uri.parse(url).host
    }?:""
}

fun getQuery(url: String): String {
    return tryCatchWithReturn {
        Uri.parse(url).query
    }?:""
}

val String.domain: String
    @JvmName("domainOf") get() = getDomain(this)

val String.query: String
    @JvmName("queryOf") get() = getQuery(this)
