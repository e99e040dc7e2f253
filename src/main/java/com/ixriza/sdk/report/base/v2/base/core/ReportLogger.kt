package com.ixriza.sdk.report.base.v2.base.core

import com.ixriza.sdk.component.util.LogUtil

/**
 * Debug log of the report pipeline, under the caller's tag.
 */
object ReportLogger {

    @JvmStatic
    fun i(tag: String, msg: String) {
        LogUtil.i(tag, msg)
    }

    @JvmStatic
    fun e(tag: String, msg: String, throwable: Throwable? = null) {
        LogUtil.e(tag, if (throwable == null) msg else msg + "\n" + LogUtil.getStackTraceString(throwable))
    }
}
