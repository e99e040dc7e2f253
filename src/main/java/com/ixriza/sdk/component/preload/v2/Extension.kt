package com.ixriza.sdk.component.preload.v2

import android.net.Uri
import com.ixriza.sdk.component.util.tryCatchWithReturn

/**
 * Returns "" rather than null when the URL has no host or parsing throws.
 */
fun String.getDomain(): String {
    return tryCatchWithReturn {
        Uri.parse(this).host
    }?:""
}

fun String.getQuery(): String {
    return tryCatchWithReturn {
        Uri.parse(this).query
    }?:""
}
