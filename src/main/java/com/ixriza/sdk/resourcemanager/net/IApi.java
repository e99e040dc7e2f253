/*
 * Declares a Retrofit call that POSTs a request body to the business resource path and emits the
 * parsed SdkHttpResult through an RxJava Observable.
 */
package com.ixriza.sdk.resourcemanager.net;

import com.ixriza.sdk.core.http.SdkUrlInterceptor;
import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface IApi {
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "resourceUpdate")
    @POST("/api/business/resource")
    Observable<SdkHttpResult> fetchResource(@Body RequestBody body);
}
