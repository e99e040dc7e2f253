/*
 * Rebuilds each outgoing request with the User-Agent header set from UserAgentUtil, replacing any
 * value already there, then passes the new request down the OkHttp chain.
 */
package com.ixriza.sdk.component.http.interceptor;

import com.ixriza.sdk.component.util.UserAgentUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sets the SDK's User-Agent on every request.
 */
public class UserAgentInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request().newBuilder()
                .header("User-Agent", UserAgentUtil.getUserAgent())
                .build();
        return chain.proceed(request);
    }
}
