/*
 * OkHttp interceptor that retries a request across a ranked domain list from HttpSelector,
 * rewriting the scheme and host for each attempt. It retries after any IOException or non-2xx
 * response, waiting one second between attempts. In review mode the list is empty, so applyDomain
 * leaves the URL unchanged. It returns the last response or rethrows the last IOException.
 */
package com.ixriza.sdk.billing.internal.api;

import android.os.SystemClock;

import com.ixriza.sdk.billing.StringDecryptor;
import com.ixriza.sdk.billing.internal.BillingManager;
import com.ixriza.sdk.billing.internal.util.EnvUtils;
import com.ixriza.sdk.component.http.metric.HttpSelector;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.IxriZaCore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Domain failover: retries the request against the sorted domain list.
 */
class DomainFailoverInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        LogUtil.d(StringDecryptor.decryptString("", ""));
        Request request = chain.request();

        List<String> domainList;
        // Either review flag empties the domain list.
        if (BillingManager.getInstance().isReview() || IxriZaCore.isGRvw()) {
            // Review flow
            domainList = new ArrayList<>();
        } else {
            domainList = HttpSelector.getSortedDomainList(StringDecryptor.decryptString("", ""));
        }
        // This bounds the retries. With three domains maxIndex is 2, giving up to three attempts
        // at indexes 0, 1 and 2. With one domain it is 0, so there is no retry. With an empty list
        // it is 1, giving one retry against the unchanged URL.
        int maxIndex = domainList.isEmpty() ? 1 : domainList.size() - 1;
        int currentIndex = 0;
        request = applyDomain(request, domainList, currentIndex);
        Response response = null;
        IOException exception = null;
        try {
            response = chain.proceed(request);
        } catch (IOException e) {
            exception = e;
        }
        // Stops at the first 2xx response. A non-2xx response is retried just like a thrown
        // IOException.
        while (currentIndex < maxIndex && (response == null || !response.isSuccessful())) {
            // Blocks the calling thread for one second, and SystemClock.sleep does not stop early
            // on interrupt.
            SystemClock.sleep(1000);
            // The previous attempt's rewritten request is passed in, so if applyDomain fails it
            // reuses that attempt's domain.
            request = applyDomain(request, domainList, ++currentIndex);
            if (response != null) {
                try {
                    // Closes the discarded response so its connection is released before the next
                    // attempt. Failures while closing are ignored.
                    response.close();
                } catch (Exception e) {
                    // Ignore
                }
            }
            try {
                response = chain.proceed(request);
                // Clearing the error lets a later response, even a non-2xx one, replace an earlier
                // IOException.
                exception = null;
            } catch (IOException e) {
                exception = e;
            }
        }
        // Only the last attempt decides: if it threw, that exception wins, because earlier
        // responses were already closed. Otherwise a non-2xx response can be returned.
        if (exception != null) {
            throw exception;
        } else {
            return response;
        }
    }

    /**
     * Swaps in only the scheme and host of domainList[index], keeping the path and query. An
     * unparsable entry is logged and the request passed in is returned unchanged.
     */
    private static Request applyDomain(Request request, List<String> domainList, int index) {
        LogUtil.d(StringDecryptor.decryptString("", "") + index + StringDecryptor.decryptString("", "") + domainList);
        if (domainList.isEmpty()) {
            return request;
        }
        try {
            HttpUrl httpUrl = HttpUrl.get(domainList.get(index));
            HttpUrl url = request.url().newBuilder().scheme(httpUrl.scheme()).host(httpUrl.host()).build();
            LogUtil.d(StringDecryptor.decryptString("", "") + url);
            // Only test environments get the extra header carrying the HTTP environment name.
            if (EnvUtils.isTest()) {
                request = request.newBuilder()
                        .addHeader(StringDecryptor.decryptString("", ""), IxriZaCore.getHttpEnvironment().toString())
                        .url(url)
                        .build();
            } else {
                request = request.newBuilder()
                        .url(url)
                        .build();
            }
        } catch (Exception e) {
            IxriZaLogger.logError(StringDecryptor
                    .decryptString("", ""), e);
        }
        return request;
    }
}
