/*
 * Picks the host for each outgoing Retrofit call from a host tag annotation on the service method,
 * and retries failed calls. intercept reads the tag from the request's Invocation. One special tag
 * goes to handleUCRequest, which walks a sorted domain list and sends each attempt to the next
 * host. Every other tag, including none, goes to handleNormalRequest, which retries and switches
 * once to a backup base URL when the tag has one configured. Both loops share shouldRetry, close
 * each superseded response before the next attempt, sleep the configured delay between attempts,
 * and rethrow the last IOException only when the final attempt failed.
 */
package com.ixriza.sdk.core.http;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.ixriza.sdk.component.http.config.GlobalHttpConfig;
import com.ixriza.sdk.component.http.metric.HttpSelector;
import com.ixriza.sdk.component.logger.IxriZaLogger;
import com.ixriza.sdk.component.util.LogUtil;
import com.ixriza.sdk.core.StringDecryptor;

import java.io.IOException;
import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Invocation;

/**
 * <p>
 * Desc. 根据注解自动替换URL的Base域名，解决自动切换域名问题
 * </p>
 */

public class SdkUrlInterceptor implements Interceptor {

    /**
     * 计算最大请求次数：最大重试次数+请备份路完成第一次请求
     */
    private int calculateMaxRequestCount(boolean hasRetryUrl) {
        // The configured retry count is the total number of requests, not extra ones. A backup URL
        // adds one more: a count of 3 gives 4 requests, the original plus three.
        int maxTryCount = GlobalHttpConfig.getInstance().getRetryCount();
        return hasRetryUrl ? maxTryCount + 1 : maxTryCount;
    }

    /**
     * Releases the earlier response before it is replaced. Any error while closing is ignored so
     * it cannot abort the retry.
     */
    private void closePreviousResponse(Response response) {
        if (response != null) {
            try {
                response.close();
            } catch (Exception ignore) {
            }
        }
    }


    /**
     * Moves the request onto hosts[count], taking only the scheme and host from the candidate so
     * the path and query are kept. A null or empty list, an index past the end, or a candidate
     * HttpUrl.get rejects all leave the request as it was.
     */
    private static Request getRequest(Request request, List<String> hosts, int count) {
        LogUtil.d(StringDecryptor.decrypt("",
                "") + count + StringDecryptor.decrypt("",
                "") + hosts);
        if (hosts != null && !hosts.isEmpty() && count < hosts.size()) {
            try {
                HttpUrl newUrl = HttpUrl.get(hosts.get(count));
                HttpUrl hostUrl = request.url().newBuilder()
                        .scheme(newUrl.scheme())
                        .host(newUrl.host())
                        .build();
                LogUtil.d(StringDecryptor.decrypt("",
                        "") + hostUrl);
                request = request.newBuilder()
                        .url(hostUrl)
                        .build();
            } catch (Exception e) {
                // A parse or build failure is only logged, and the unchanged request is sent.
                IxriZaLogger.logError(StringDecryptor.decrypt("",
                        ""), e);
            }
        }
        return request;
    }

    /**
     * 处理正常话host通道的http请求
     */
    private Response handleNormalRequest(
            Request request, String hostTagName, Chain chain) throws IOException {
        Response response = null;
        IOException exception = null;
        String originalUrl = request.url().toString();
        String currentUrl = SdkHttpUrlManager.getBaseUrl(hostTagName);
        String retryUrl = SdkHttpUrlManager.getRetryBaseUrl(hostTagName);
        // A backup is used only when the tag, its current base URL and its backup base URL are all
        // non-empty, so an untagged request never has one.
        boolean hasRetryUrl = !TextUtils.isEmpty(hostTagName) && !TextUtils.isEmpty(currentUrl)
                && !TextUtils.isEmpty(retryUrl);
        int maxTryCount = calculateMaxRequestCount(hasRetryUrl);
        long retryDeley = GlobalHttpConfig.getInstance().getRetryDelay();
        // 自身第一次请求
        try {
            // The first attempt goes to the URL the request was built with. An IOException is kept
            // rather than thrown so the loop can retry.
            response = chain.proceed(request);
        } catch (IOException e) {
            exception = e;
        }
        // Starting at 1 counts the first attempt, so at most maxTryCount requests are sent. With
        // no backup and a retry count of 1, nothing is retried.
        for (int count = 1; count < maxTryCount; count++) {
            if (shouldRetry(response, exception)) {
                SystemClock.sleep(retryDeley);
                // Only the first retry rewrites the URL. Later retries reuse the rewritten
                // request, so every retry hits the backup.
                if (hasRetryUrl && count == 1) {
                    // 替换请求Url
                    request = replaceRequestUrl(request, originalUrl, currentUrl, retryUrl);
                }
                try {
                    closePreviousResponse(response);
                    response = chain.proceed(request);
                    // A later attempt that returns any response clears an earlier exception, so
                    // only the final attempt decides whether this method throws.
                    exception = null;
                } catch (IOException e) {
                    exception = e;
                }
            } else {
                break;
            }
        }
        // If the last attempt ended with a non-2xx response, that response is returned. Only an
        // IOException is reported and rethrown.
        if (exception != null) {
            reportNetworkError(exception, request);
            throw exception;
        }
        return response;
    }

    /**
     * 替换Request URL
     */
    private Request replaceRequestUrl(
            Request request, String originalUrl, String currentUrl, String retryUrl) {
        // Replaces every occurrence of the current base URL in the original URL text. If the
        // original does not contain it, the request is rebuilt with the same URL. A result that
        // does not parse leaves the request unchanged.
        String baseUrl = originalUrl.replace(currentUrl, retryUrl);
        HttpUrl newRequestUrl = HttpUrl.parse(baseUrl);
        return newRequestUrl == null ? request : request.newBuilder()
                .url(newRequestUrl)
                .build();
    }

    /**
     * Reporting is wrapped so that a failure here is only logged and never replaces the
     * IOException the caller rethrows.
     */
    private void reportNetworkError(Throwable t, Request request) {
        try {
            String realUrl = request == null ? "" : request.url().toString();
            Map<String, Object> content = new HashMap<>(1);
            content.put(StringDecryptor.decrypt("", ""), realUrl);
            Map<String, Object> field = new HashMap<>(1 + 1);
            field.put(StringDecryptor.decrypt("",
                    ""), StringDecryptor.decrypt("",
                    ""));
            field.put(StringDecryptor.decrypt("", ""),
                    LogUtil.getStackTraceString(t));
            IxriZaLogger.logInfo(StringDecryptor.decrypt("",
                    ""), StringDecryptor.decrypt("",
                    ""), content, field);
        } catch (Throwable ex) {
            LogUtil.e(Log.getStackTraceString(ex));
        }
    }

    /**
     * Determine as to whether the request should retry
     *
     * @return 是否符合重试要求
     * true：重试 false：不重试
     */
    private boolean shouldRetry(Response response, IOException exception) {
        // isSuccessful covers codes 200 to 299, so any other status, a missing response or a
        // pending exception triggers another attempt.
        return response == null || !response.isSuccessful() || exception != null;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Requests built outside Retrofit carry no Invocation tag and fall to the normal path with
        // an empty tag.
        Invocation invocation = request.tag(Invocation.class);
        Method method = invocation == null ? null : invocation.method();
        // 获取方法上的注解，如果注解为空，则默认采用normal方式
        UrlHostTagName hostTagNameAnnotation = method == null ? null : method.getAnnotation(UrlHostTagName.class);
        String hostTagName = hostTagNameAnnotation != null
                ? hostTagNameAnnotation.hostTagName() : "";
        if (isUserCenterDomains(hostTagName)) {
            return handleUCRequest(request, chain);
        }
        return handleNormalRequest(request, hostTagName, chain);
    }

    private boolean isUserCenterDomains(String hostTagName) {
        return TextUtils.equals(hostTagName, StringDecryptor.decrypt("",
                ""));
    }

    /**
     * 处理用户中心域名的http请求
     */
    private Response handleUCRequest(
            Request request, Chain chain) throws IOException {
        Response response = null;
        IOException exception = null;
        List<String> hosts = HttpSelector.getSortedDomainList(
                StringDecryptor.decrypt("",
                        ""));
        // With hosts, there is one attempt per host in sorted order; three hosts give at most
        // three requests, to hosts 0, 1 and 2. With an empty list the configured retry count
        // applies, and every attempt goes to the unchanged URL.
        int maxTryCount = hosts.isEmpty() ?
                GlobalHttpConfig.getInstance().getRetryCount() :
                hosts.size();
        long retryDeley = GlobalHttpConfig.getInstance().getRetryDelay();
        int count = 0;
        while (count < maxTryCount) {
            if (shouldRetry(response, exception)) {
                // There is no delay before the first attempt.
                if (count > 0) {
                    SystemClock.sleep(retryDeley);
                }
                // 替换请求Url
                request = getRequest(request, hosts, count);
                count++;
                try {
                    closePreviousResponse(response);
                    response = chain.proceed(request);
                    exception = null;
                } catch (IOException e) {
                    exception = e;
                }
            } else {
                break;
            }
        }
        // Unlike the normal path, a final IOException here is rethrown without being reported.
        if (exception != null) {
            throw exception;
        }
        return response;
    }

    /**
     * Marks a Retrofit service method with the tag that selects its base URL and retry path.
     * RUNTIME retention lets intercept read it by reflection.
     */
    @Target(ElementType.METHOD)
    @Retention(RetentionPolicy.RUNTIME)
    @Documented
    public @interface UrlHostTagName {
        String hostTagName();
    }
}
