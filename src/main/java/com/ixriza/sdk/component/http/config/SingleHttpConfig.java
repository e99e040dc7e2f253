/*
 * Builds a standalone Retrofit service whose OkHttp client shares nothing with the global one.
 * Each getInstance returns a fresh builder, which collects interceptors, one event listener
 * factory and a base URL through chained calls. createApi then builds a new client with 15-second
 * timeouts, the user-agent interceptor first and the collected interceptors after it. It wraps
 * that client in Retrofit with Gson and RxJava2 support.
 */
package com.ixriza.sdk.component.http.config;

import com.ixriza.sdk.component.http.interceptor.UserAgentInterceptor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds one Retrofit service with its own OkHttp client, apart from the shared one: each
 * getInstance() starts a new builder.
 */
public class SingleHttpConfig {

    /**
     * Separate from GlobalHttpConfig's value, so changing one does not change the other.
     */
    private static final long DEFAULT_TIMEOUT_SECONDS = 15;

    /**
     * Kept in call order; createApi adds them in this order, after the user-agent interceptor.
     */
    private final List<Interceptor> interceptors = new ArrayList<>();
    private EventListener.Factory eventListenerFactory;
    private String baseUrl;

    private SingleHttpConfig() {
    }

    public static SingleHttpConfig getInstance() {
        return new SingleHttpConfig();
    }

    public SingleHttpConfig addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
        return this;
    }

    public SingleHttpConfig addEventListenerFactory(EventListener.Factory factory) {
        // Only one factory is kept, so a second call replaces the first.
        this.eventListenerFactory = factory;
        return this;
    }

    public SingleHttpConfig baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    /**
     * Each call builds a new OkHttpClient and Retrofit, so two calls give two services that share
     * no connections.
     */
    public <T> T createApi(Class<T> service) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .connectTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .readTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .writeTimeout(DEFAULT_TIMEOUT_SECONDS, TimeUnit.SECONDS)
                .addInterceptor(new UserAgentInterceptor());
        for (Interceptor interceptor : interceptors) {
            builder.addInterceptor(interceptor);
        }
        // Without a factory, OkHttp keeps its default event listener.
        if (eventListenerFactory != null) {
            builder.eventListenerFactory(eventListenerFactory);
        }
        // Retrofit throws on a null or malformed base URL, and on one whose path does not end in a
        // slash, so baseUrl must be set to such a value before this call.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(builder.build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(service);
    }
}
