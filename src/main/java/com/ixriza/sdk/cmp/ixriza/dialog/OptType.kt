/*
 * Action names passed to Report as operation types; the manager dialog sends the three document
 * links, CLOSE, SAVE and AGREE_ALL.
 */
package com.ixriza.sdk.cmp.ixriza.dialog

internal class OptType {
    companion object {
        const val PRIVACY_POLICY = "privacypolicy"
        const val USER_AGREEMENT = "useragreement"
        const val PERSONAL_DATA = "personaldata"
        const val CUSTOM_SETTINGS = "customsettings"
        const val AGREE = "agree"
        const val AGREE_ALL = "agreeall"
        const val REJECT = "reject"
        const val SAVE = "save"
        const val EXIT = "exit"
        const val CLOSE = "close"
    }
}
