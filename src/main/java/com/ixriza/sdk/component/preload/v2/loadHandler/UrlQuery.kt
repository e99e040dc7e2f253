/*
 * Inserts a query before any fragment: "a?x=1#f" with "y=2" gives "a?x=1&y=2#f", and "a" gives
 * "a?y=2".
 */
package com.ixriza.sdk.component.preload.v2.loadHandler

// 在锚点（#）之前追加 query，已有 ? 时用 & 连接
fun String.appendQuery(query: String): String {
    val anchorIndex = indexOf('#')
    val base = substring(0, if (anchorIndex >= 0) anchorIndex else length)
    val separator = if ('?' in base) "&" else "?"
    return base + separator + query + substring(if (anchorIndex >= 0) anchorIndex else length)
}
