package com.ixriza.sdk.component.advert.api;

import com.ixriza.sdk.core.http.SdkUrlInterceptor;
import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 广告服务端接口
 */
public interface AdvertApiService {

    /**
     * 获取用户在广告侧的统一ID（unionId）
     */
    @POST("union/id")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "ad")
    Observable<SdkHttpResult> fetchUnionId(@Body RequestBody requestBody);
}
