package com.ixriza.sdk.voice.msgvoice;

import com.ixriza.sdk.core.http.SdkUrlInterceptor;
import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * Retrofit endpoints of the voice host (SdkHttpUrlManager.VOICE): upload a recorded message (the
 * reply's data is its remote id) and download one by its remote id (the reply is the audio).
 */
interface VoiceApiService {

    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "voice")
    @Multipart
    @POST("upload")
    Observable<SdkHttpResult> upload(@Part("request") RequestBody requestBody, @Part MultipartBody.Part voice);

    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "voice")
    @Multipart
    @POST("download")
    Observable<ResponseBody> download(@Part("request") RequestBody requestBody, @Part("remoteRecId") RequestBody remoteRecId);
}
