/*
 * Retrofit interface for the community service: each method carries the community host tag for
 * SdkUrlInterceptor and returns the SDK result wrapper as an Observable.
 */
package com.ixriza.sdk.social.http;

import com.ixriza.sdk.core.http.SdkUrlInterceptor;
import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface CommunityApiService {

    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "community")
    @POST
    Observable<SdkHttpResult> commonRequest(@Url String path, @Body RequestBody body);

    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "community")
    @POST("main/getCommunityMsgCount")
    Observable<SdkHttpResult> getCommunityMsgCount(@Body RequestBody body);

    /**
     * CommunityManager calls this; its path is not named in the tree and follows the sibling
     * main/getCommunityMsgCount.
     */
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "community")
    @POST("main/updateGameUser")
    Observable<SdkHttpResult> updateGameUser(@Body RequestBody body);

}
