/*
 * Fetches a URL synchronously with the supplied OkHttpClient and exposes the result through the
 * AbsConnection fields.
 */
package com.ixriza.sdk.resourcemanager.net

import java.io.BufferedInputStream
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request

class OkHttpConnectionImpl(private val okHttpClient: OkHttpClient) : AbsConnection() {
    @Throws(IOException::class)
    override fun connect(s: String?) {
        // A null URL does nothing, leaving both fields unchanged.
        if (null != s){
            val request = Request.Builder().url(s).build()
            val response = okHttpClient.newCall(request).execute()

            if (response.isSuccessful){
                responseStream = BufferedInputStream(response.body?.byteStream())
            }else{
                // For example, a 404 with message Not Found yields "404:Not Found".
                errMsg = "${response.code}:${response.message}"
                response.close()
            }
        }
    }
}
