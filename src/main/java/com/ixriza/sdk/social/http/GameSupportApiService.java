package com.ixriza.sdk.social.http;

import com.ixriza.sdk.core.http.SdkUrlInterceptor;
import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The game support server's calls behind IxriZaSupport's event notice count and questionnaire
 * data. The tree names neither call's path (only the game support host, whose notice pages live
 * under notice/); the paths here are this build's choice and must be checked against the server.
 */
public interface GameSupportApiService {

    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "gameSupport")
    @POST("notice/getUnreadCount")
    Observable<SdkHttpResult> getEventNoticeUnreadCount(@Body RequestBody body);

    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "gameSupport")
    @POST("questionnaire/getData")
    Observable<SdkHttpResult> getQuestionnaireData(@Body RequestBody body);

}
