/*
 * Which boxes a save covers, sent as the terms code in reports.
 */
package com.ixriza.sdk.cmp.ixriza.dialog

internal class Terms {
    companion object {
        const val POLICY = "1"
        const val DATA = "2"
        const val BOTH = "3"
        const val NONE = "4"
    }
}
