/*
 * Result of a request: Success with optional data, or Error with exception, message and code.
 */
package com.ixriza.sdk.report.base.v2.base.http

sealed class HttpStatus<out T> {
    class Success<out T>(val data: T?) : HttpStatus<T>()

    class Error<out T>(val exception: Throwable? = null, val errorMsg: String = "", val errorCode: String? = "") :
            HttpStatus<T>()
}
