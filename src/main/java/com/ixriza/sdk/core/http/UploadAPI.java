package com.ixriza.sdk.core.http;

import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

/**
 * 通用文件上传接口（UploadUtil）
 */
public interface UploadAPI {

    /**
     * @param file 上传文件
     * @param json json 字段
     */
    @SdkUrlInterceptor.UrlHostTagName(hostTagName = "commonUpload")
    @Multipart
    @POST("common/upload")
    Observable<SdkHttpResult> uploadFile(
            @Part MultipartBody.Part file,
            @Part("request") RequestBody json);
}
