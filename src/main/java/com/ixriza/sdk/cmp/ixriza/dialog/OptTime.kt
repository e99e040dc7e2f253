/*
 * Holds the string codes START and SETTING as compile-time constants.
 */
package com.ixriza.sdk.cmp.ixriza.dialog

internal class OptTime {
    companion object {
        const val START = "1"
        const val SETTING = "2"
    }
}
