/*
 * Three string codes; SETTING is "3" here but "2" in OptTime, so the two sets must not be mixed.
 */
package com.ixriza.sdk.cmp.ixriza.dialog

internal class OptTime2 {
    companion object {
        const val START = "1"
        const val GAMING = "2"
        const val SETTING = "3"
    }
}
