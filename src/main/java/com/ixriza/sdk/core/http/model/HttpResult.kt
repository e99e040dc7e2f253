/*
 * A request outcome is either Success, holding data and optional raw JSON, or Error, holding an
 * optional exception and a message defaulting to empty.
 */
package com.ixriza.sdk.core.http.model

sealed class HttpResult<T> {
    class Success<T>(
        val data: T,
        val json: String? = null
    ) : HttpResult<T>()

    class Error<T>(
        val exception: Throwable? = null,
        val errorMsg: String = ""
    ) : HttpResult<T>()
}
