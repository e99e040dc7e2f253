/*
 * Maps a failed social request to the errorCode, errorMsg and result map sent to Unity. The code
 * comes from a server return code, a network failure or an HTTP status, and falls back to the
 * exception's simple class name or REQUEST_FAILED.
 */
package com.ixriza.sdk.unity.bridge;

import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import retrofit2.HttpException;

final class SocialRequestError {

    private SocialRequestError() {
    }

    static Map<String, Object> data(Throwable throwable) {
        String message = throwable == null ? null : throwable.getMessage();
        String code;
        if (throwable instanceof SdkHttpResultObserver.ServerError) {
            code = ((SdkHttpResultObserver.ServerError) throwable).getRtnCode();
        } else if (throwable instanceof IOException) {
            code = "NETWORK_ERROR";
        } else if (throwable instanceof HttpException) {
            int httpCode = ((HttpException) throwable).code();
            // Timeout and gateway statuses count as network errors; any other status, for example
            // 404, becomes the string "404".
            if (httpCode == 408 || httpCode == 502 || httpCode == 503 || httpCode == 504) {
                code = "NETWORK_ERROR";
            } else {
                code = String.valueOf(httpCode);
            }
        } else {
            code = throwable == null ? "REQUEST_FAILED" : throwable.getClass().getSimpleName();
        }
        // This also covers a server error whose return code is null or empty.
        if (code == null || code.isEmpty()) {
            code = "REQUEST_FAILED";
        }
        if (message == null || message.isEmpty()) {
            message = "Social request failed";
        }

        Map<String, Object> params = new HashMap<>();
        params.put("errorCode", code);
        params.put("errorMsg", message);
        // "result" carries the same text as "errorMsg".
        params.put("result", message);
        return params;
    }
}
