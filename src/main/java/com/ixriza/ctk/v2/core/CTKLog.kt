package com.ixriza.ctk.v2.core

import com.ixriza.sdk.component.util.LogUtil

/**
 * Debug log of the CTK upload path.
 */
internal fun logD(msg: String) {
    LogUtil.d("CTK", msg)
}
