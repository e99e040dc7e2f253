package com.ixriza.sdk.core.http.api;

import io.reactivex.Observable;

import retrofit2.http.GET;

/**
 * <p>
 * Desc. 下载客户端证书
 * </p>
 */
public interface CertDownloadApi {

    /**
     * 下载客户端证书
     * SSL网络安全配置
     */
    @GET("")
    Observable<String> downloadCert();
}
