/*
 * Snake-case event names, a set separate from the OptType strings; the SECOND_ ones share a
 * privacy_secondary prefix, while the rest cover document clicks and privacy_popup actions.
 */
package com.ixriza.sdk.cmp.ixriza.dialog

internal class OptType2 {
    companion object {
        const val USER_AGREEMENT = "user_agreement_click"
        const val PRIVACY_POLICY = "privacy_policy_click"
        const val PERSONAL_DATA = "privacy_personal_click"
        const val CLOSE = "privacy_popup_close"
        const val AGREE = "privacy_popup_agree"
        const val REJECT = "privacy_popup_reject"
        const val SECOND_CLOSE = "privacy_secondary_close"
        const val SECOND_EXIT = "privacy_secondary_exit"
        const val SECOND_AGREE = "privacy_secondary_agree"
    }
}
