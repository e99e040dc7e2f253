/*
 * Extension helpers for debounced clicks, list filtering, exception-swallowing wrappers and
 * resolving content URIs to file paths or image checks. The try wrappers turn any Throwable into a
 * null result plus an optional callback, and the URI helpers build on them so that any failure
 * falls back to the input string. The two click debouncers differ only in where the last click
 * time is kept: one shared global versus a tag on each view.
 */
package com.ixriza.sdk.component.util

import android.content.ContentResolver
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import com.ixriza.sdk.component.R

/**
 * Shared by every view that uses setDebouncedOnClickListener, and written only when a click
 * passes, so dropped clicks do not extend the wait.
 */
private var lastClickTime: Long = 0

/**
 * 防止点击事件高速点击
 *
 * 此方法被弃用，请使用 `setDebouncedOnClickCallback` 替代
 * 使用主要区别：该方法使用全局变量存储被点击时间，一旦调用该方法，会导致所有控件的点击时间都会被刷新。
 * 例如，先点击A控件，缓存点击时间1000ms，之后在点击B控件，缓存点击时间被刷新为1100ms。
 */
@Deprecated(
    "使用 setDebouncedOnClickCallback 替代，支持多个控件独立防连点",
    level = DeprecationLevel.WARNING
)
fun View.setDebouncedOnClickListener(interval: Long = 800, event: () -> Unit) {
    this.setOnClickListener {
        val currentTime = System.currentTimeMillis()
        // The check is strictly greater: with interval 800 and a last click at 1000, a click at
        // 1800 is dropped and one at 1801 runs.
        if ((currentTime - lastClickTime) > interval) {
            event()
            lastClickTime = currentTime
        }
    }
}

/**
 * 防抖点击事件
 *
 * @param interval 防抖点击间隔，默认 800ms
 * @param event 点击事件回调
 */
fun View.setDebouncedOnClickCallback(interval: Long = 800, event: () -> Unit) {
    setOnClickListener {
        val tag = getTag(R.id.debounced_click_time)
        // A missing or non-Long tag reads as 0, so the first click on each view always passes.
        val lastTime = tag as? Long ?: 0L

        val currentTime = System.currentTimeMillis()
        if ((currentTime - lastTime) > interval) {
            event()
            // The time is stored after event(), so if event() throws, nothing is recorded and the
            // next click runs again.
            setTag(R.id.debounced_click_time, currentTime)
        }
    }
}

fun List<String>?.filterNotNullOrEmpty(): List<String> {
    // A null list gives an empty list; null and "" entries are dropped, but blank strings such as
    // " " are kept.
    return this?.filter { !it.isNullOrEmpty() } ?: emptyList()
}

/**
 * Null is returned both on a caught Throwable and when block itself returns null, so callers
 * cannot tell them apart.
 */
fun <T> tryCatchWithReturn(block: () -> T, catchBlock: ((Throwable) -> Unit)? = null): T? {
    return try {
        block()
    } catch (e: Throwable) {
        catchBlock?.invoke(e)
        return null
    }
}

/**
 * The trailing-lambda form `tryCatchWithReturn { ... }`: a lone trailing lambda would bind to
 * catchBlock in the two-argument form.
 */
fun <T> tryCatchWithReturn(block: () -> T): T? = tryCatchWithReturn(block, null)

fun <T> tryCatchFinallyWithReturn(
    block: () -> T,
    catchBlock: ((Throwable) -> Unit)? = null,
    finalBlock: (() -> Unit)? = null
): T? {
    return try {
        block()
    } catch (e: Throwable) {
        catchBlock?.invoke(e)
        null
    } finally {
        // Runs on both paths; a Throwable thrown by catchBlock still propagates, after finalBlock.
        finalBlock?.invoke()
    }
}

fun tryCatch(block: () -> Unit, catchBlock: ((Throwable) -> Unit)? = null) {
    try {
        block()
    } catch (e: Throwable) {
        catchBlock?.invoke(e)
    }
}

/**
 * The trailing-lambda form `tryCatch { ... }`: a lone trailing lambda would bind to catchBlock in
 * the two-argument form.
 */
fun tryCatch(block: () -> Unit) = tryCatch(block, null)

fun tryCatchFinally(
    block: () -> Unit,
    catchBlock: ((Throwable) -> Unit)? = null,
    finalBlock: (() -> Unit)? = null
) {
    try {
        block()
    } catch (e: Throwable) {
        catchBlock?.invoke(e)
    } finally {
        finalBlock?.invoke()
    }
}

/**
 * Reads the type column of the first row; a null value gives the URI string, and the outer elvis
 * covers a thrown exception.
 */
fun Uri.toFilePath(con: ContentResolver, type: String = MediaStore.Images.Media.DATA): String {
    var cursor: Cursor? = null
    return tryCatchFinallyWithReturn(block = {
        cursor = con.query(this, null, null, null, null)
        cursor?.let {
            it.moveToFirst()
            val document_id = it.getString(it.getColumnIndexOrThrow(type))
            if (document_id != null) {
                // A labeled return is needed because this is inside the lambda.
                return@tryCatchFinallyWithReturn document_id
            }
        }
        toString()
    }, finalBlock = {
        cursor?.close()
    }) ?: toString()
}

fun String.toFilePath(context: Context): String {
    return tryCatchWithReturn(block = {
        Uri.parse(this).toFilePath(context.contentResolver)
    }) ?: this
}

/**
 * 判断文件路径是否是图片类型
 *
 * @receiver String
 * @param context Context
 * @return Boolean
 */
fun String.isMimeImage(context: Context): Boolean {
    // If getType returns null, let gives null and the extension regex decides, e.g. "Photo.JPG"
    // lowercases and matches.
    return tryCatchWithReturn(block = {
        context.contentResolver.getType(Uri.parse(this))?.let {
            return@tryCatchWithReturn it.startsWith("image")
        }
    }) ?: this.lowercase().matches(Regex(".*\\.(png|jpg|gif|bmp|jpeg|webp)$"))
}
