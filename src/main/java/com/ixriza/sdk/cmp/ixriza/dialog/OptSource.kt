/*
 * Source codes sent with reports and to the confirm dialog.
 */
package com.ixriza.sdk.cmp.ixriza.dialog

internal class OptSource {
    companion object {
        const val CMP = "1"
        const val MANAGER = "2"
        const val TERMS = "3"
    }
}
