package com.ixriza.sdk.user.base.model

/**
 * Asks the screen to offer saving the entered account to autofill (commit) or to drop the offer;
 * a mobile account may be saved in its encrypted form.
 */
data class SaveAutofillDialogToggle(val isCommit: Boolean = true, val isNeedEncrypt: Boolean = false)
