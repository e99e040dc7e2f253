/*
 * Small helpers for null-tolerant list filtering, exception reporting through IxriZaLogger, a
 * debounced click listener, and try/catch wrappers. The wrappers pass a caught Throwable to an
 * optional callback, then report it under the lambda's class name.
 */
package com.ixriza.sdk.core.util

import android.util.Log
import android.view.View
import com.ixriza.sdk.component.logger.IxriZaLogger

/**
 * A null receiver yields an empty list, and null or empty strings are dropped.
 */
fun List<String>?.filterNotNullOrEmpty(): List<String> {
    return this?.filter {
        !it.isNullOrEmpty()
    } ?: emptyList()
}

fun reportException(module: String, e: Throwable) {
    val params = hashMapOf(
        "where" to module, "exception" to (Log.getStackTraceString(e) ?: "")
    )
    IxriZaLogger.logInfo("common", "Exception", params)
}

/**
 * One file-level timestamp is shared by every debounced view, so a click on one view also blocks
 * clicks on the others within the interval.
 */
private var lastClickTime = 0L

fun View.setDebouncedOnClickListener(intervalTime: Long = 800, event: () -> Unit) {
    this.setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // With the default 800 ms, a click at 1300 after one accepted at 1000 is ignored because
        // 300 ≤ 800. The timestamp moves only on accepted clicks.
        if (currentTimeMillis - lastClickTime > intervalTime) {
            event.invoke()
            lastClickTime = currentTimeMillis
        }
    }
}

/**
 * try-catch包裹业务方法
 * [business] 业务方法体code
 * [function] 首次捕获到异常回调
 */
fun tryCatch(business: () -> Unit, function: ((exception: Throwable) -> Unit)? = null) {
    try {
        business.invoke()
    } catch (e: Throwable) {
        function?.invoke(e)
        // Reporting happens after the callback, so a callback that throws skips the report.
        reportException(business.javaClass.name, e)
    }
}

/**
 * The trailing-lambda form `tryCatch { ... }`: a lone trailing lambda would bind to [function].
 */
fun tryCatch(business: () -> Unit) = tryCatch(business, null)

/**
 * try-catch-finally包裹业务方法
 * [business] 业务方法体code
 * [function] 首次捕获到异常回调
 */
fun tryCatchFinally(business: () -> Unit, function: ((exception: Throwable) -> Unit)? = null, finally: (() -> Unit)? = null) {
    try {
        business.invoke()
    } catch (e: Throwable) {
        function?.invoke(e)
        reportException(business.javaClass.name, e)
    } finally {
        finally?.invoke()
    }
}

/**
 * try-catch包裹业务方法
 * [business] 业务方法体code
 * [function] 首次捕获到异常回调
 * [R] 方法返回值类型
 */
fun <R> tryCatchWithReturn(business: () -> R?, function: ((exception: Throwable) -> Unit)? = null): R? {
    return try {
        business.invoke()
    } catch (e: Throwable) {
        function?.invoke(e)
        reportException(business.javaClass.name, e)
        // A caught exception becomes null, which cannot be told apart from a business block that
        // returns null.
        null
    }
}

/**
 * The trailing-lambda form `tryCatchWithReturn { ... }`: a lone trailing lambda would bind to
 * [function].
 */
fun <R> tryCatchWithReturn(business: () -> R?): R? = tryCatchWithReturn(business, null)
