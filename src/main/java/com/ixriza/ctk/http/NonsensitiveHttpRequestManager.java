/*
 * Posts one event per call through a Retrofit service that is built once, lazily, and shared by
 * every later call. report packs the event name, the current time and the values (as a JSON
 * string) into a map and has BaseRequestFactory turn it into the body. It then enqueues the call
 * and returns at once; init only builds the service ahead of the first report. Outcomes are only
 * logged: a rejected or failed event is neither retried nor kept here.
 */
package com.ixriza.ctk.http;

import android.util.Log;

import com.ixriza.sdk.component.http.config.SingleHttpConfig;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.http.SdkHttpUrlManager;
import com.ixriza.sdk.core.util.GsonUtil;
import com.ixriza.sdk.report.base.v2.base.Constants;
import com.ixriza.sdk.report.base.v2.base.http.BaseRequestFactory;
import com.ixriza.sdk.report.base.v2.base.http.HostInterceptor;
import com.ixriza.sdk.report.base.v2.base.http.HttpResultModel;
import com.ixriza.sdk.report.base.v2.base.http.ReportApiService;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Sends non-sensitive events to the data.report.log path of the ctkReport host, one request per
 * event, in the background. The body is the signed JSON envelope without device id or channel.
 */
public class NonsensitiveHttpRequestManager {

    private static final String TAG = "Nonsensitive";

    /**
     * Volatile so that the double-checked build below hands other threads a fully built service.
     */
    private volatile ReportApiService apiService;

    private NonsensitiveHttpRequestManager() {
    }

    private static class InstanceHolder {
        private static final NonsensitiveHttpRequestManager instance = new NonsensitiveHttpRequestManager();
    }

    public static NonsensitiveHttpRequestManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Builds the HTTP client; report builds it too if this has not run.
     */
    public void init() {
        getApiService();
    }

    private ReportApiService getApiService() {
        // The outer check skips the lock once the service exists; the inner one, under the lock,
        // stops two threads that both saw null from building two clients.
        if (apiService == null) {
            synchronized (this) {
                if (apiService == null) {
                    // The base URL and the interceptor's retry URL both come from the CTK_REPORT
                    // entry of SdkHttpUrlManager.
                    apiService = SingleHttpConfig.getInstance()
                            .addInterceptor(new HostInterceptor(SdkHttpUrlManager.getRetryBaseUrl(SdkHttpUrlManager.CTK_REPORT)))
                            .baseUrl(SdkHttpUrlManager.getBaseUrl(SdkHttpUrlManager.CTK_REPORT))
                            .createApi(ReportApiService.class);
                }
            }
        }
        return apiService;
    }

    public void report(String eventName, Map<String, ?> values) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("what", eventName);
        // Wall-clock milliseconds at the moment report is called.
        params.put("when", System.currentTimeMillis());
        // A null map becomes an empty one, so cxt is the JSON of an empty map, never of null.
        params.put("cxt", GsonUtil.toJsonStr(values == null ? new HashMap<String, Object>() : values));
        // The path comes from Constants.API's NON_SENSITIVE value; enqueue sends the request on
        // Retrofit's background executor and calls back later.
        getApiService().reportEvent(Constants.API.INSTANCE.getNON_SENSITIVE(),
                BaseRequestFactory.createTimeSyncRequestBody(params)).enqueue(new Callback<HttpResultModel>() {
            @Override
            public void onResponse(Call<HttpResultModel> call, Response<HttpResultModel> response) {
                // Retrofit gives a null body for a non-2xx answer, so the log then shows only the
                // HTTP code.
                HttpResultModel result = response.body();
                if (result == null || !result.isSuccess()) {
                    LogUtil.d(TAG, eventName + " not accepted: " + response.code()
                            + (result == null ? "" : " " + result.getCode() + " " + result.getMsg()));
                }
            }

            @Override
            public void onFailure(Call<HttpResultModel> call, Throwable t) {
                // Reached on a network or conversion error; only a debug log with the stack trace
                // follows.
                LogUtil.d(TAG, eventName + " failed: " + Log.getStackTraceString(t));
            }
        });
    }
}
