/*
 * Declares the billing server's POST endpoints for Retrofit. Each call takes a prepared request
 * body and returns an Observable of SdkHttpResult, so nothing is sent until that Observable is
 * subscribed.
 */
package com.ixriza.sdk.billing.internal.api;

import com.ixriza.sdk.core.http.model.SdkHttpResult;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** The billing server's calls; each body is signed and encrypted by RequestBodyFactory. */
public interface BillingApiService {
    /**
     * Paths are relative to the base URL the service was built with.
     */
    @POST("order/create")
    Observable<SdkHttpResult> createOrder(@Body RequestBody body);

    @POST("order/status")
    Observable<SdkHttpResult> queryOrderStatus(@Body RequestBody body);

    @POST("subs/query")
    Observable<SdkHttpResult> querySubs(@Body RequestBody body);

    @POST("order/validate")
    Observable<SdkHttpResult> requestValidate(@Body RequestBody body);

    @POST("order/validateReward")
    Observable<SdkHttpResult> requestValidateForReward(@Body RequestBody body);

    @POST("subs/validate")
    Observable<SdkHttpResult> requestValidateForSubs(@Body RequestBody body);
}
