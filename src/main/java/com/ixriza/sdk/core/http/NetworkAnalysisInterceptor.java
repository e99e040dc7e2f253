package com.ixriza.sdk.core.http;

import java.io.IOException;
import java.lang.reflect.Method;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Invocation;

/**
 * Hands each finished response to the call's HttpMetric (see HttpEventListener), so the API
 * report carries the result read from the body. Responses of the report server (host tag
 * "ctkReport") have their own body format and go to responseCTKBodyEnd.
 */
public class NetworkAnalysisInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The hook runs after proceed, so it gets the finished response.
        Response response = chain.proceed(request);
        Invocation invocation = request.tag(Invocation.class);
        Method method = invocation == null ? null : invocation.method();
        SdkUrlInterceptor.UrlHostTagName hostTagNameAnnotation = method == null ? null
                : method.getAnnotation(SdkUrlInterceptor.UrlHostTagName.class);
        String hostTagName = hostTagNameAnnotation != null ? hostTagNameAnnotation.hostTagName() : "";
        if (SdkHttpUrlManager.CTK_REPORT.equals(hostTagName)) {
            HttpEventListener.responseCTKBodyEnd(chain.call(), response);
        } else {
            HttpEventListener.responseBodyEnd(chain.call(), response);
        }
        return response;
    }
}
