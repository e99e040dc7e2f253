/*
 * Debug logging with the receiver as the tag, as in TAG.d("message").
 */
package com.ixriza.sdk.resourcemanager.task

import com.ixriza.sdk.component.util.LogUtil

internal fun String.d(msg: String) {
    LogUtil.d(this, msg)
}
