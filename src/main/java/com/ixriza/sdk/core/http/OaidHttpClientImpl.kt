/*
 * Fetches certificate data and downloads certificate files over HTTP for the OAID component. Both
 * operations share one lazily built OkHttp client with short timeouts. request goes through a
 * Retrofit service whose Observable result is awaited and unpacked by OaidHttpResultHandler.
 * download makes a raw OkHttp call and streams the body to disk. Handled failures come back as a
 * null result from request or a log entry from download instead of being thrown to the caller.
 */
package com.ixriza.sdk.core.http

import android.util.Log
import com.google.gson.GsonBuilder
import com.ixriza.sdk.component.entity.CertData
import com.ixriza.sdk.component.http.OaidHttpClient
import com.ixriza.sdk.component.util.LogUtil
import com.ixriza.sdk.core.StringDecryptor
import com.ixriza.sdk.core.http.api.CertApiService
import com.ixriza.sdk.core.http.model.HttpResult
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Cert Http client for getting cert
 */
internal class OaidHttpClientImpl : OaidHttpClient {
    private val TAG = StringDecryptor.decrypt("", "")

    /**
     * Http request connect/read/write timeout time(unit:seconds)
     */
    private val DEFAULT_TIMEOUT = 3L

    /**
     * OkHttp client used by the API service and for downloading files.
     */
    private val httpClient: OkHttpClient by lazy {
        // Built on first access and then reused, so the Retrofit service and download share the
        // same connection pool and timeouts.
        OkHttpClient.Builder()
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .build()
    }


    /**
     * Oaid service API
     */
    private val oaidApiService: CertApiService by lazy {
        // Dates in response JSON are parsed with a decrypted pattern.
        val gson = GsonBuilder()
            .setDateFormat(StringDecryptor.decrypt("", ""))
            .create()
        // The RxJava2 adapter makes service methods return Observables, which SdkHttpResultHandler
        // awaits with awaitSingle; the base URL comes from SdkHttpUrlManager for a decrypted name.
        val retrofit = Retrofit.Builder()
            .baseUrl(SdkHttpUrlManager.getBaseUrl(StringDecryptor.decrypt("", "")))
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        retrofit.create(CertApiService::class.java)
    }

    /**
     * Sends an empty nonsensitive body along with the country code and returns CertData only for
     * HttpResult.Success; every error result becomes null, so callers cannot tell one kind of
     * failure from another.
     */
    override suspend fun request(countryCode: String): CertData? {
        val requestBody = SdkRequestBodyFactory.createNonsensitiveRequestBody(emptyMap(), emptyMap(), false)
        val observable = oaidApiService.getCertUrl(countryCode, requestBody)
        val result = OaidHttpResultHandler(observable).execute()
        return if (result is HttpResult.Success) result.data else null
    }

    /**
     * Makes a blocking GET to the URL passed in countryCode and writes the body to certFile,
     * replacing any earlier contents.
     */
    override suspend fun download(countryCode: String, certFile: File) {
        try {
            val request: Request = Request
                .Builder()
                .url(countryCode)
                .build()
            val response = httpClient.newCall(request).execute()
            // A response outside the 2xx range is logged and closed, and the file is not touched.
            if (!response.isSuccessful) {
                LogUtil.w(TAG, "downloadCert: response not successful, HTTP code: ${response.code}")
                response.close()
                return
            }
            // A null body leaves the file untouched; use closes the output stream even if copying
            // throws.
            response.body?.let { body ->
                FileOutputStream(certFile).use { outputStream ->
                    body.byteStream().copyTo(outputStream)
                }
                LogUtil.d(TAG, "downloadCert: successful, file size: ${certFile.length()} bytes")
            }
        } catch (e: Exception) {
            // Any exception, such as a timeout or an I/O error partway through the copy, is only
            // logged, so a partly written file can remain.
            LogUtil.e(TAG, "downloadCert: ${Log.getStackTraceString(e)}")
        }
    }
}
