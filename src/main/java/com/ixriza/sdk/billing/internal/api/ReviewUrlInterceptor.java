/*
 * OkHttp interceptor that, when either review flag is set, rewrites each request's scheme and host
 * to a review URL, keeping the path and query. Other requests pass through untouched. The review
 * URL is chosen once, by isChinaV2, when the interceptor is built.
 */
package com.ixriza.sdk.billing.internal.api;

import com.ixriza.sdk.billing.StringDecryptor;
import com.ixriza.sdk.billing.internal.BillingManager;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.IxriZaCore;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

class ReviewUrlInterceptor implements Interceptor {

    private final HttpUrl reviewUrl;

    ReviewUrlInterceptor() {
        // HttpUrl.get throws IllegalArgumentException on an invalid URL, so a bad constant fails
        // at construction time, not per request.
        this.reviewUrl = HttpUrl.get(IxriZaCore.isChinaV2() ?
                ApiManager.REVIEW_URL_CN : ApiManager.REVIEW_URL);
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        LogUtil.d(StringDecryptor.decryptString("", "") + request.url().toString());
        // Checked per request, so toggling review mode takes effect without rebuilding the
        // interceptor.
        if (BillingManager.getInstance().isReview() || IxriZaCore.isGRvw()) {
            HttpUrl url = request.url()
                    .newBuilder()
                    .scheme(reviewUrl.scheme())
                    .host(reviewUrl.host())
                    .build();
            LogUtil.d(StringDecryptor.decryptString("", "") + url.toString());
            request = request.newBuilder()
                    .url(url)
                    .build();
        }
        return chain.proceed(request);
    }
}
