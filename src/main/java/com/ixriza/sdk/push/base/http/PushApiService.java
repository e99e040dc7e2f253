package com.ixriza.sdk.push.base.http;

import com.ixriza.sdk.core.http.SdkUrlInterceptor;
import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * 推送服务端接口
 */
public interface PushApiService {

    /**
     * 向 SDK 服务端注册设备推送 token
     */
    @POST("device/register")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "push")
    Observable<SdkHttpResult> registerDevice(@Body RequestBody requestBody);

    /**
     * 推送消息被打开
     */
    @POST("message/open")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "push")
    Observable<SdkHttpResult> messageOpen(@Body RequestBody requestBody);

    /**
     * 查询玩家推送开关
     */
    @POST("switch/get")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "push")
    Observable<SdkHttpResult> getSwitch(@Body RequestBody requestBody);

    /**
     * 设置玩家推送开关
     */
    @POST("switch/set")
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "push")
    Observable<SdkHttpResult> setSwitch(@Body RequestBody requestBody);
}
