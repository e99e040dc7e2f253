/*
 * Retrofit interface for the faq host tag: a generic POST to any caller-given path, plus fixed
 * endpoints for all unread support messages and the aid display check, each returning the SDK
 * result wrapper as an Observable.
 */
package com.ixriza.sdk.social.http;

import com.ixriza.sdk.core.http.SdkUrlInterceptor;
import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface FAQApiService {

    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "faq")
    @POST
    Observable<SdkHttpResult> commonRequest(@Url String path, @Body RequestBody body);

    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "faq")
    @POST("message/getSupportAllUnreadMessages")
    Observable<SdkHttpResult> getSupportAllUnreadMessages(@Body RequestBody body);

    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "faq")
    @POST("aid/isShowAid")
    Observable<SdkHttpResult> isShowAid(@Body RequestBody body);

}
