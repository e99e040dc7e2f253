/*
 * Runs a Retrofit call and folds its outcome into HttpStatus. An HTTP success whose body reports
 * isSuccess becomes Success carrying data as a string. Every other path becomes Error through
 * dispatchError: a failed status, a business failure, a parse error or a thrown exception.
 */
package com.ixriza.sdk.report.base.v2.base.http

import com.ixriza.sdk.core.http.SdkHttpResponseCode
import com.ixriza.sdk.core.util.GsonUtil
import retrofit2.Response
import java.net.URLDecoder
import kotlin.coroutines.cancellation.CancellationException

/**
 * 用于业务请求执行结果的处理。
 * 该类通过执行httpExecutor，拿到业务请求结果后将网络响应和业务响应归类为成功和失败，并将results转换为json字符串返回。
 * 业务如果想获取到各异的反参，可以通过返回的json字符串自行转化。
 */
open class HttpResultHandler(
        private val httpExecutor: suspend () -> Response<out HttpResultModel?>
) {

    class BusinessError(var rtnCode: String, s: String?) : Throwable(s)

    /**
     * Uses the throwable's message as errorMsg; errorCode keeps its default, so a business code
     * travels only inside BusinessError.
     */
    private fun dispatchError(e : Throwable?) : HttpStatus.Error<String> {
        val result: HttpStatus.Error<String> = try {
            if (e == null) {
                HttpStatus.Error()
            }else {
                HttpStatus.Error(e, e.message ?: "")
            }
        } catch (e: Throwable) {
            HttpStatus.Error(e)
        }
        return result
    }

    suspend fun execute(): HttpStatus<String> {
        return try {
            val response = httpExecutor()
            if (response.isSuccessful) {
                val body = response.body()
                if(body != null && body.isSuccess) {
                    try {
                        if (body.data == null) {
                            //这种情况表示请求结果成功，但是后台返回的数据为空，直接返回空数据
                            HttpStatus.Success(null)
                        } else {
                            val result = if(body.data is String){
                                // String data is URL-decoded as UTF-8, so "a%20b" and "a+b" both
                                // become "a b".
                                URLDecoder.decode(body.data as String, "UTF-8")
                            } else {
                                // 将body的data转换为json字符串返回
                                GsonUtil.toJsonStr(body.data)
                            }
                            HttpStatus.Success(result)
                        }
                    } catch (exception : Throwable) {
                        exception.printStackTrace()
                        // Decoding or serialisation failures are reported under the local error
                        // code instead of escaping.
                        val errorCode = SdkHttpResponseCode.LOCAL_ERROR_CODE
                        val throwable = BusinessError(errorCode, "parse server response error")
                        dispatchError(throwable)
                    }
                } else {
                    // A missing body keeps code -1 and a null message; otherwise the server's code
                    // and msg are passed on.
                    var rtnCode: String = "-1"
                    var rtnMsg: String? = null
                    if(body != null) {
                        rtnCode = body.code.toString()
                        rtnMsg = body.msg
                    }
                    val throwable = BusinessError(rtnCode, rtnMsg)
                    dispatchError(throwable)
                }
            } else {
                // Non-2xx responses yield an Error with no exception and an empty message.
                dispatchError(null)
            }

        } catch (e: CancellationException) {
            // Rethrown so coroutine cancellation propagates rather than being turned into an
            // Error.
            throw e
        } catch (e: Throwable) {
            dispatchError(e)
        }
    }
}
