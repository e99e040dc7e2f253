package com.ixriza.sdk.core.http.api;

import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * <p>
 * Desc. 获取域名客户端证书
 * </p>
 */

public interface CertApiService {

    /**
     * 获取客户端证书下载地址
     * SSL网络安全配置
     */
    @POST
    Observable<SdkHttpResult> getCertUrl(
            @Url String certUrl,
            @Body RequestBody body);
}
