package com.ixriza.sdk.socialmedia.discord;

import com.ixriza.sdk.core.http.SdkUrlInterceptor;
import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The common server's Discord binding calls. The tree names neither path; the paths here are this
 * build's choice and must be checked against the server.
 */
public interface DiscordApiService {

    /**
     * The Discord authorization page for binding the player's account; data {"authUrl": ...}.
     */
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "sdkCommon")
    @POST("discord/getAuthUrl")
    Observable<SdkHttpResult> getAuthUrl(@Body RequestBody body);

    /**
     * Whether the player's account is bound; data {"discordBound": bool, "bindState": 0|1}.
     */
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "sdkCommon")
    @POST("discord/queryBindStatus")
    Observable<SdkHttpResult> queryBindStatus(@Body RequestBody body);

}
