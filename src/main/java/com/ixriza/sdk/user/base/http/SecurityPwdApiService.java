/*
 * Declares Retrofit POST calls. Each takes a ready-built RequestBody and returns an RxJava
 * Observable of SdkHttpResult, and as with Retrofit's RxJava adapter nothing is sent until that
 * Observable is subscribed. UserBaseApiServiceFactory.getSecurityPwdApiService builds the
 * implementation on the user centre base URL, and every method carries the same userCenter tag of
 * SdkUrlInterceptor.UrlHostTagName.
 */
package com.ixriza.sdk.user.base.http;

import com.ixriza.sdk.core.http.SdkUrlInterceptor;
import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The user centre's safe password calls (status, set, check, modify, reset, close and their
 * verify codes), as SecurityPwdManager makes them.
 */
public interface SecurityPwdApiService {

    /**
     * The leading slash makes the path absolute, so Retrofit keeps only the scheme and host of the
     * base URL and drops any path that the base URL has.
     */
    @POST("/v5/safepass/getStatus")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> getUserSafePassStatus(@Body RequestBody requestBody);

    @POST("/v5/safepass/set")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> setUserSafePass(@Body RequestBody requestBody);

    @POST("/v5/safepass/check")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> checkSafePassword(@Body RequestBody requestBody);

    @POST("/v5/safepass/modify")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> modifySafePassword(@Body RequestBody requestBody);

    @POST("/v5/safepass/reset")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> resetSafePassword(@Body RequestBody requestBody);

    /**
     * Three close paths follow: by safe password, by safe-password verify code and by email verify
     * code. The two code requests are the getEmailVc and getSafePassVc paths further down.
     */
    @POST("/v5/safepass/closeBySafePass")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> closeBySafePass(@Body RequestBody requestBody);

    @POST("/v5/safepass/closeBySafePassVc")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> closeBySafePassVc(@Body RequestBody requestBody);

    @POST("/v5/safepass/closeByEmailVc")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> closeByEmailVc(@Body RequestBody requestBody);

    @POST("/v5/safepass/getEmailVc")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> getEmailVc(@Body RequestBody requestBody);

    @POST("/v5/safepass/getSafePassVc")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> getSafePassVc(@Body RequestBody requestBody);

    @POST("/v5/safepass/isNeedSpCheck")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "userCenter")
    Observable<SdkHttpResult> isNeedSpCheck(@Body RequestBody requestBody);
}
