/*
 * Mutable consent holder, starting as REJECTED with privacy and collection flags on.
 */
package com.ixriza.sdk.cmp.ixriza

import com.ixriza.sdk.cmp.ixriza.dialog.ConsentState

data class IxriZaConsent(
    var authedState: ConsentState = ConsentState.REJECTED,
    var privacyState: Boolean = true,
    var collectState: Boolean = true
)
