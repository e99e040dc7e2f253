package com.ixriza.sdk.core.http.api;

import com.ixriza.sdk.core.http.SdkUrlInterceptor;
import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * <p>
 * Desc. 通用请求API接口
 * </p>
 */

public interface SdkBaseApiService {

    /**
     * 执行POST请求
     *
     * @param url    请求地址
     * @param params 请求体
     */
    @POST
    Observable<SdkHttpResult> post(
            @Url String url,
            @Body RequestBody params);

    /**
     * 执行GET请求
     *
     * @param url 请求地址
     */
    @GET
    Observable<SdkHttpResult> get(
            @Url String url);

    /**
     * 通用的文件下载接口
     *
     * @param fileUrl 文件下载路径
     */
    @Streaming
    @GET
    Observable<ResponseBody> download(
            @Url String fileUrl);

    /**
     * 文件上传接口
     *
     * @param json json 字段
     * @param file 上传文件
     */
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "sdkCommon")
    @Multipart
    @POST("common/upload")
    Observable<SdkHttpResult> upload(
            @Part("request") RequestBody json,
            @Part MultipartBody.Part file);

    /**
     * 网络检测接口
     */
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "netChecker")
    @POST
    Observable<SdkHttpResult> netCheck(
            @Url String url,
            @Body RequestBody request);
}
