package com.ixriza.sdk.longlink

import com.ixriza.sdk.core.http.SdkUrlInterceptor
import com.ixriza.sdk.core.http.model.SdkHttpResult
import io.reactivex.Observable
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST

interface LongLinkApiService {

    /**
     * The long link server addresses; the result data is a json array of IpItem.
     */
    @POST("longlink/ipList")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "notificationWeb")
    fun fetchIpList(@Body body: RequestBody): Observable<SdkHttpResult>
}
