package com.ixriza.sdk.core.serverconfig;

import com.ixriza.sdk.core.http.SdkUrlInterceptor;
import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * <p>
 * Desc. 获取SDK服务端配置
 * </p>
 */
public interface ServerConfigApiService {

    /**
     * 获取服务端配置
     *
     * @param body 请求体
     */
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "sdkCommon")
    @POST("config/getConfig")
    Observable<SdkHttpResult> getServerConfig(@Body RequestBody body);
}
