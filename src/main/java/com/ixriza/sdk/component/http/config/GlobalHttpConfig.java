/*
 * Holds one process-wide OkHttp builder and the retry settings. The builder starts with 15-second
 * connect, read and write timeouts and a user-agent interceptor. addInterceptor appends to the
 * builder, and the setters change the retry values; each returns this so calls can be chained.
 * IxriZaHttp builds its shared client from this builder once, so a change counts only if it is
 * made before that first build.
 */
package com.ixriza.sdk.component.http.config;

import com.ixriza.sdk.component.http.interceptor.UserAgentInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

/**
 * The settings of the SDK's shared HTTP client: its OkHttp builder (timeouts, interceptors, event
 * listener) and the retry count and delay the SDK's URL interceptor uses.
 */
public class GlobalHttpConfig {

    private static final long DEFAULT_TIMEOUT_SECONDS = 15;
    private static final int DEFAULT_RETRY_COUNT = 3;
    private static final long DEFAULT_RETRY_DELAY_MS = 1000;

    private static volatile GlobalHttpConfig instance;

    /**
     * getOkHttpClientBuilder hands out this same builder, so anything a caller sets on it also
     * goes into the client built later.
     */
    private final OkHttpClient.Builder okHttpClientBuilder;
    private int retryCount = DEFAULT_RETRY_COUNT;
    private long retryDelay = DEFAULT_RETRY_DELAY_MS;

    private GlobalHttpConfig() {
        // The user-agent interceptor is added first, so interceptors added later through
        // addInterceptor run after it on each call.
        okHttpClientBuilder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(new UserAgentInterceptor());
    }

    public static GlobalHttpConfig getInstance() {
        // Double-checked locking, with the volatile field, makes sure only one config is ever
        // created.
        if (instance == null) {
            synchronized (GlobalHttpConfig.class) {
                if (instance == null) {
                    instance = new GlobalHttpConfig();
                }
            }
        }
        return instance;
    }

    public OkHttpClient.Builder getOkHttpClientBuilder() {
        return okHttpClientBuilder;
    }

    public GlobalHttpConfig addInterceptor(Interceptor interceptor) {
        // OkHttp keeps interceptors in the order they were added; a client that has already been
        // built keeps its own copy of the list and does not get this one.
        okHttpClientBuilder.addInterceptor(interceptor);
        return this;
    }

    /**
     * How many times a request is tried in all.
     */
    public int getRetryCount() {
        return retryCount;
    }

    public GlobalHttpConfig setRetryCount(int retryCount) {
        // There is no range check: a zero or negative count is stored as given.
        this.retryCount = retryCount;
        return this;
    }

    /**
     * Pause between two tries, in milliseconds.
     */
    public long getRetryDelay() {
        return retryDelay;
    }

    public GlobalHttpConfig setRetryDelay(long retryDelay) {
        // Stored as given, with no check for zero or negative values.
        this.retryDelay = retryDelay;
        return this;
    }
}
