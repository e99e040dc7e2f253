/*
 * Retrofit declarations of the report backend's POST calls, each taking a prepared RequestBody and
 * returning a Call of HttpResultModel.
 */
package com.ixriza.sdk.report.base.v2.base.http;

import com.ixriza.sdk.core.http.SdkUrlInterceptor;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ReportApiService {

    /**
     * Calls tagged with the ctkReport host name; report and reportEvent carry no tag.
     */
    @SdkUrlInterceptor.UrlHostTagName(
            hostTagName = "ctkReport"
    )
    @POST("apiauth/client/2.0.0/event_list")
    Call<HttpResultModel> runConfig(@Body RequestBody body);

    @SdkUrlInterceptor.UrlHostTagName(
            hostTagName = "ctkReport"
    )
    @POST("apiauth/client/2.0.0/sip_list")
    Call<HttpResultModel> runSIPList(@Body RequestBody body);

    @POST("apiauth/sdk/1.0.0/report")
    Call<HttpResultModel> report(@Body RequestBody body);

    @POST
    Call<HttpResultModel> reportEvent(@Url String url, @Body RequestBody body);

    @SdkUrlInterceptor.UrlHostTagName(
            hostTagName = "ctkReport"
    )
    @POST("apiauth/client/2.0.0/time_sync")
    Call<HttpResultModel> timeSync(@Body RequestBody body);

    @SdkUrlInterceptor.UrlHostTagName(
            hostTagName = "ctkReport"
    )
    @POST("apiauth/client/2.0.0/adstrategy")
    Call<HttpResultModel> fetchAdStrategy(@Body RequestBody body);

}
