/*
 * Retrofit endpoints for multipart uploads to the host tagged sdkCommon, each sending a "request"
 * body part beside the file parts.
 */
package com.ixriza.sdk.mediakit.manager;

import com.ixriza.sdk.core.http.SdkUrlInterceptor;
import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;

import kotlin.coroutines.Continuation;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface FileApiService {

    /**
     * Fixed relative path common/uploadFile, returned as an RxJava Observable.
     */
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "sdkCommon")
    @Multipart
    @POST("common/uploadFile")
    Observable<SdkHttpResult> uploadMedia(@Part("request") RequestBody requestBody, @Part MultipartBody.Part file);

    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "sdkCommon")
    @Multipart
    @POST
    Object uploadVideoSuspend(@Url String url,
                              @Part("request") RequestBody requestBody,
                              @Part MultipartBody.Part videoFile,
                              @Part MultipartBody.Part thumbFile,
                              Continuation<? super SdkHttpResult> continuation);
}
