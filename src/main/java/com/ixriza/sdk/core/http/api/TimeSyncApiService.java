package com.ixriza.sdk.core.http.api;

import com.ixriza.sdk.core.http.model.SyncTimeResult;

import io.reactivex.Observable;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

/**
 * <p>
 * Desc. 同步服务器时间
 * </p>
 */

public interface TimeSyncApiService {

    /**
     * 同步服务器时间
     * @param timeSyncUrl 同步服务器时间的地址
     * @param params 请求体
     */
    @POST
    Observable<SyncTimeResult> syncServerTime(
            @Url String timeSyncUrl,
            @Body RequestBody params);
}
