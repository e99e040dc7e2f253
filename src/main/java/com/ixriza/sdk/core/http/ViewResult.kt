/*
 * Models UI-facing request state: Begin before any result, Success with optional data and
 * description, or Error with an exception, optional message and null data.
 */
package com.ixriza.sdk.core.http

sealed class ViewResult<T>(
    val data: T? = null,
    val exception: Throwable? = null
) {
    class Success<T>(
        data: T?,
        val description: String? = null
    ): ViewResult<T>(data)

    class Error<T>(
        exception: Throwable?,
        val errorMsg: String? = null
    ): ViewResult<T>(null, exception)

    class Begin<T>: ViewResult<T>()
}
