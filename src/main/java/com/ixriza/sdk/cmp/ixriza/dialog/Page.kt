/*
 * Page names passed to startup reports; the manager dialog reports MANAGER.
 */
package com.ixriza.sdk.cmp.ixriza.dialog

class Page {
    companion object {
        const val CMP = "onemtcmp"
        const val MANAGER = "manageterms"
        const val CONFIRM = "secondconfirm"
    }
}
