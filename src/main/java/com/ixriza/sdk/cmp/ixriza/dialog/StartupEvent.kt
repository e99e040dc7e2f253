/*
 * Seven event codes kept as strings and passed to reportStartupEvent; both accepting paths of the
 * manager dialog send CMP_CLOSE_AGREE.
 */
package com.ixriza.sdk.cmp.ixriza.dialog

internal class StartupEvent {
    companion object {
        const val CMP_SHOW = "1000102"
        const val CMP_CLOSE_AGREE = "1000103"
        const val CMP_CLOSE_REJECT = "1000105"
        const val PRIVACY_INTERFACE_INVOKE = "1000106"
        const val PRIVACY_POP = "1000107"
        const val PRIVACY_CLOSE_AGREE = "1000108"
        const val PRIVACY_CLOSE_REJECT = "1000109"
    }
}
