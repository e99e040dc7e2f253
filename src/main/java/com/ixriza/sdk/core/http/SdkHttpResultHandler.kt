/*
 * Converts an Observable of SdkHttpResult into an HttpResult by awaiting its first emission and
 * sorting it into success or error. On success the payload is URL-decoded and handed to the
 * subclass's onSuccess. Server failures, payload failures and thrown exceptions all go to
 * dispatchError, which classifies each one as a network, business or other error and picks its
 * message. Localized messages are looked up by resource name on first use, and an optional toast
 * reports server errors.
 */
package com.ixriza.sdk.core.http

import android.text.TextUtils
import android.util.Log
import com.ixriza.sdk.component.logger.IxriZaLogger
import com.ixriza.sdk.component.util.ToastUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.StringDecryptor
import com.ixriza.sdk.core.http.model.HttpResult
import com.ixriza.sdk.core.http.model.SdkHttpResult
import com.ixriza.sdk.core.util.NetWorkUtil
import io.reactivex.Observable
import java.net.URLDecoder
import java.util.HashMap
import kotlinx.coroutines.rx2.awaitSingle

/**
 * Http Result Handler
 *
 * Handle the result of http request.
 *
 * Subclasses can override the following methods to customize the error handling.
 *  - convertException()
 *  - getNetworkErrorMsg()
 *  - getServerErrorMsg()
 *  - handleShowServerErrorToast()
 *
 * @param T type of the successful result data
 */

internal abstract class SdkHttpResultHandler<T : Any>(
    private val observable: Observable<SdkHttpResult>,
    private val showToast: Boolean = false

) {
    companion object {

        private val UTF8 = StringDecryptor.decrypt("", "")

        //Http request result localized error message
        private val LOCAL_ERROR_MESSAGE = StringDecryptor.decrypt("", "")
    }

    /**
     * Resolved once per handler from a string resource looked up by name; LOCAL_ERROR_MESSAGE is
     * used when the resource is missing or the lookup fails.
     */
    private val failedToRetrieveDataMessage : String by lazy {
        getStringByName(StringDecryptor.decrypt("", ""), LOCAL_ERROR_MESSAGE)
    }

    /**
     * Stays null when the resource is missing, which lets getNetworkErrorMsg fall back to the
     * exception message.
     */
    private val internetConnectionErrorMessage: String? by lazy {
        getStringByNameOrNull(StringDecryptor.decrypt("", ""))
    }

    //converts the decoded response data into a successful result
    protected abstract fun onSuccess(rspData: String): HttpResult.Success<T>

    /**
     * Errors are returned as HttpResult.Error instead of being thrown; exceptions from awaiting,
     * decoding or onSuccess are all caught here.
     */
    suspend fun execute(): HttpResult<T> {
        try {
            // awaitSingle suspends until the first item arrives; an Observable that completes
            // empty throws NoSuchElementException, which the outer catch handles.
            val data: SdkHttpResult = observable.awaitSingle()

            if (data.isSuccess) {
                try {
                    var rspData: String = data.rspData.toString()
                    if (TextUtils.isEmpty(rspData)) {
                        rspData = ""
                    } else {
                        // Percent escapes are decoded and plus signs become spaces, so "a%20b+c"
                        // becomes "a b c"; a malformed escape throws and ends up in the catch
                        // below.
                        rspData = URLDecoder.decode(rspData, UTF8)
                    }
                    return onSuccess(rspData)
                } catch (e: Throwable) {
                    // Logging sits in its own try so that a logging failure cannot replace the
                    // error result.
                    try {
                        val eventMap = HashMap<String, String>()
                        eventMap.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""))
                        eventMap.put(StringDecryptor.decrypt("", ""), data.toString())
                        eventMap.put(StringDecryptor.decrypt("", ""), Log.getStackTraceString(e))
                        IxriZaLogger.logInfo(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), eventMap)
                    } catch (e2: Throwable) {
                        e2.printStackTrace()
                    }

                    // A decoding or parsing failure is reported as a business error with a
                    // decrypted code and the localized fallback message, even though the server
                    // reported success.
                    return dispatchError(BusinessError(StringDecryptor.decrypt("", ""), failedToRetrieveDataMessage))
                }

            } else {
                try {
                    val eventMap = HashMap<String, String>()
                    eventMap.put(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""))
                    eventMap.put(StringDecryptor.decrypt("", ""), data.toString())
                    IxriZaLogger.logInfo(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""), eventMap)
                } catch (e: Throwable) {
                    e.printStackTrace()
                }

                // A server-side failure keeps the server's own code and message.
                return dispatchError(BusinessError(data.rtnCode, data.rtnMsg))
            }
        } catch (throwable: Throwable) {
            // Transport failures such as timeouts arrive here and are classified by dispatchError.
            return dispatchError(throwable)
        }
    }

    /**
     * The network check runs before the BusinessError check, so it takes priority.
     */
    private fun dispatchError(t: Throwable): HttpResult.Error<T> {
        try {
            if (NetWorkUtil.isNetworkException(t)) {
                val msg = getNetworkErrorMsg(t)
                // The message falls back from the localized string to the exception message and
                // then to an empty string.
                return HttpResult.Error(NetworkError(msg), msg ?: "")
            } else if (t is BusinessError) {
                val msg = getServerErrorMsg(t.rtnCode, t.message)
                // The toast appears only when it is enabled and both the code and the message are
                // non-empty.
                if (showToast) {
                    if (!TextUtils.isEmpty(t.rtnCode) && !TextUtils.isEmpty(t.message)) {
                        handleShowServerErrorToast(t.rtnCode, t.message)
                    }
                }
                // The result keeps the original BusinessError, while its message may be rewritten
                // by getServerErrorMsg.
                return HttpResult.Error(t, msg ?: "")
            } else {
                return HttpResult.Error(convertException(t), t.message ?: "")
            }
        } catch (er: Throwable) {
            // If classification itself throws, that new throwable is reported in place of the
            // original one.
            IxriZaLogger.logError(StringDecryptor.decrypt("", ""), er)
            return HttpResult.Error(convertException(er), er.message ?: "")
        }

    }


    /**
     * By default the server's message is kept unchanged.
     */
    protected open fun getServerErrorMsg(rtnCode: String?, originMsg: String?) = originMsg

    protected open fun handleShowServerErrorToast(@Suppress("UNUSED_PARAMETER") rtnCode: String?, originMsg: String?) {
        ToastUtil.showToastShort(IxriZaCore.getApplicationContext(), originMsg)
    }

    /**
     * Returns the throwable unchanged by default; subclasses may map throwables to their own
     * types.
     */
    protected open fun convertException(throwable: Throwable): Throwable {
        return throwable
    }


    protected open fun getNetworkErrorMsg(t: Throwable?): String? {
        return internetConnectionErrorMessage ?: t?.message ?: ""
    }


    /**
     * message returns rtnMessage because rtnMessage is passed to the Throwable constructor.
     */
    class BusinessError(var rtnCode: String, var rtnMessage: String?) : Throwable(rtnMessage)

    class NetworkError(var msg: String?) : Throwable(msg)


    private fun getStringByName(resName: String, defaultStr: String): String {
        return getStringByNameOrNull(resName) ?: defaultStr
    }

    private fun getStringByNameOrNull(resName: String): String? {
        try {
            val appContext = IxriZaCore.getApplicationContext()
            // getIdentifier returns 0 for a missing resource, which maps to null; a missing
            // context or any other failure also gives null.
            val resId = appContext.resources.getIdentifier(resName, StringDecryptor.decrypt("", ""), appContext.packageName)
            return if (resId != 0) appContext.getString(resId) else null
        } catch (ignore: Throwable) {
        }
        return null
    }


}
