package com.ixriza.sdk.social.http;

import com.ixriza.sdk.core.http.SdkUrlInterceptor;
import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

public interface GameSupportApiService {

    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "gameSupport")
    @POST("notice/getUnreadCount")
    Observable<SdkHttpResult> getEventNoticeUnreadCount(@Body RequestBody body);

    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "gameSupport")
    @POST("questionnaire/getData")
    Observable<SdkHttpResult> getQuestionnaireData(@Body RequestBody body);

}
