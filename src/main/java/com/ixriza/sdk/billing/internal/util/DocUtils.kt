/*
 * Looks up string resources through the game activity that IxriZaCore returns.
 */
package com.ixriza.sdk.billing.internal.util

import com.ixriza.sdk.core.IxriZaCore

object DocUtils {
    fun getDoc(resId: Int): String {
        return IxriZaCore.getGameActivity().getString(resId)
    }
    /**
     * An error code of 42 yields the resource text followed by "[42]".
     */
    fun getDocWithErrorCode(resId: Int, errorCode: Int): String {
        return "${getDoc(resId)}[$errorCode]"
    }
}
