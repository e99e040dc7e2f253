package com.ixriza.sdk.portrait;

import com.ixriza.sdk.core.http.SdkUrlInterceptor;
import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Retrofit endpoints of the avatar host (SdkHttpUrlManager.AVATAR): submit a picture, ask for the
 * latest one, report one. Each sends the common "request" part as FileHttpManager does.
 */
interface AvatarApiService {

    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "avatar")
    @Multipart
    @POST("submitAvatar")
    Observable<SdkHttpResult> submitAvatar(@Part("request") RequestBody requestBody, @Part MultipartBody.Part avatar);

    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "avatar")
    @Multipart
    @POST("getLatestAvatarInfo")
    Observable<SdkHttpResult> getLatestAvatarInfo(@Part("request") RequestBody requestBody);

    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "avatar")
    @Multipart
    @POST("reportAvatar")
    Observable<SdkHttpResult> reportAvatar(@Part("request") RequestBody requestBody, @Part("url") RequestBody url);
}
