/*
 * Fetches the server's time offset and publishes it in shared volatile fields. syncServerTime
 * builds a parameter map and joins it in key order as "key=value&" pairs. It appends the app key,
 * signs the result with HMAC-SHA256 and posts the map plus the signature as JSON through a lazily
 * built Retrofit service. A successful response writes timeDiff and then sets hasUpdated, so
 * readers should check hasUpdated before trusting timeDiff.
 */
package com.ixriza.sdk.core.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.ixriza.sdk.component.daemon.IxriZaDaemonUtil
import com.ixriza.sdk.core.IxriZaCore
import com.ixriza.sdk.core.http.SdkHttpUrlManager
import com.ixriza.sdk.core.http.api.TimeSyncApiService
import com.ixriza.sdk.core.http.model.SyncTimeResult
import io.reactivex.observers.DisposableObserver
import io.reactivex.schedulers.Schedulers
import java.util.TreeMap
import java.util.concurrent.TimeUnit
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.RequestBody.Companion.toRequestBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object TimeSynchronizer {

    /**
     * Seconds, applied alike to the connect, read and write timeouts.
     */
    const val DEFAULT_TIMEOUT = 3L

    /**
     * Becomes true only after a successful response and is never reset here.
     */
    @Volatile
    @JvmStatic
    var hasUpdated = false
    /**
     * Holds the last successful dtime from the server and stays 0 until one arrives.
     */
    @Volatile
    @JvmStatic
    var timeDiff = 0L
    /**
     * Only the latest subscription is kept, and each call overwrites it without disposing the
     * previous one.
     */
    @Volatile
    private var disposable: DisposableObserver<SyncTimeResult>? = null

    /**
     * Built on first use, so SdkHttpUrlManager's base URL is read at the first sync and then
     * fixed.
     */
    private val timeSyncApiService: TimeSyncApiService by lazy {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
        builder.readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
        builder.writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
        val okHttpClient = builder.build()
        val gson: Gson = GsonBuilder().setDateFormat("yyyy-MM-dd hh:mm:ss").create()
        Retrofit.Builder().baseUrl(SdkHttpUrlManager.getBaseUrl("ctkReport"))
            .client(okHttpClient).addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
            .create(TimeSyncApiService::class.java)
    }

    /**
     * Returns the MAC as uppercase hex, or an empty string on any exception, in which case the
     * request is still sent with that empty sign.
     */
    private fun hmacSHA256(message: String, secret: String): String {
        return try {
            val sha256Hmac = Mac.getInstance("HmacSHA256")
            val secretKey = SecretKeySpec(secret.toByteArray(), "HmacSHA256")
            sha256Hmac.init(secretKey)
            val bytes = sha256Hmac.doFinal(message.toByteArray())

            val stringBuilder = StringBuilder()
            for (aByte in bytes) {
                // ORing 0x100 forces three hex digits (byte 0x0A gives "10a"), so substring(1, 3)
                // yields "0a" and keeps the leading zero.
                val hex = Integer.toHexString(0xFF and aByte.toInt() or 0x100)
                stringBuilder.append(hex.substring(1, 3))
            }
            stringBuilder.toString().uppercase()
        } catch (e: Exception) {
            ""
        }
    }

    /**
     * An empty map comes back unchanged; otherwise it is copied into a TreeMap in natural String
     * order.
     */
    private fun sortMapByKey(map: Map<String, Any>): Map<String, Any> {
        if (map.isNullOrEmpty()) {
            return map
        }
        val treeMap = TreeMap<String, Any>(MapKeyComparator())
        treeMap.putAll(map)
        return treeMap
    }

    private class MapKeyComparator : Comparator<String> {
        override fun compare(str1: String, str2: String): Int {
            return str1.compareTo(str2)
        }
    }

    @JvmStatic
    fun syncServerTime() {
        val paramsMap = mutableMapOf<String, Any>(
            "ts" to System.currentTimeMillis(),
            "app_id" to IxriZaCore.getGameAppId(),
            "bundleid" to IxriZaCore.getApplication().packageName,
            "sign_type" to "HMAC-SHA256"
        )
        // The time is in seconds while ts is in milliseconds, and "params" carries this map as
        // JSON text.
        val timeModel = mapOf("time" to (System.currentTimeMillis() / 1000))
        paramsMap["params"] = GsonUtil.toJsonStr(timeModel)

        val sortMap = sortMapByKey(paramsMap)
        val builder = StringBuilder()
        // Builds "app_id=…&bundleid=…&params=…&sign_type=…&ts=…" in key order.
        for ((key, value) in sortMap) {
            builder.append("$key=$value&")
        }
        // Only the trailing '&' is removed, so the app key follows the last value directly.
        val index = builder.lastIndexOf("&")
        if (index >= 0) {
            builder.deleteCharAt(index)
        }
        val signRawString = builder.append(IxriZaDaemonUtil.getOriginAppKey()).toString()
        val sign = hmacSHA256(signRawString, IxriZaDaemonUtil.getOriginAppKey())
        // The sign is added after signing, so it is excluded from the signed string.
        paramsMap["sign"] = sign

        val serviceType = if (IxriZaCore.isChinaV2()) {
            "apiauth/data.report.run.time"
        } else {
            "apiauth/ixriza.data.report.run.time"
        }
        val urlPath = "$serviceType/1.0.0/sync"

        val requestBody = GsonUtil.toJsonStr(paramsMap).toRequestBody("application/json".toMediaTypeOrNull())

        // Without observeOn, the callbacks run on the IO scheduler thread.
        disposable = timeSyncApiService.syncServerTime(urlPath, requestBody)
            .subscribeOn(Schedulers.io())
            .subscribeWith(object : DisposableObserver<SyncTimeResult>() {
                override fun onNext(result: SyncTimeResult) {
                    // A non-success result leaves both fields unchanged.
                    if (result.isSuccess) {
                        // timeDiff is written before hasUpdated, so a reader that sees hasUpdated
                        // true also sees the new offset.
                        timeDiff = result.data.dtime
                        hasUpdated = true
                    }
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onComplete() {
                }
            })
    }
}
