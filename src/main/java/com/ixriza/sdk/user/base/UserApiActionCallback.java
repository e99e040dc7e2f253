/*
 * Base callback for account requests: every hook does nothing by default, and subclasses override
 * the ones they need. onRequestFailed turns a request throwable into a failure code and message.
 * onFailed(String, String) stores that pair, using defaults for null or empty input, and then
 * calls the no-argument onFailed(). getFailureCode() and getFailureMessage() read the stored pair
 * back, so they reflect a failure only inside or after that hook. Before any failure they return
 * the initial defaults.
 */
package com.ixriza.sdk.user.base;

import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.NoRouteToHostException;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.concurrent.TimeoutException;

import javax.net.ssl.SSLException;

import org.json.JSONException;

public abstract class UserApiActionCallback {
    //请求失败相关错误码
    private String failureCode = StringFog.decrypt("",
            "");
    private String failureMessage = StringFog.decrypt(
            "",
            "");

    public String getFailureCode() {
        return failureCode;
    }

    public String getFailureMessage() {
        return failureMessage;
    }

    public void onSuccess() {}

    public void onFailed(String errorCode, String msg) {
        // A null or empty code or message is replaced by a fixed default before it is stored.
        failureCode = errorCode == null || errorCode.isEmpty() ? StringFog.decrypt("", "") : errorCode;
        failureMessage = msg == null || msg.isEmpty() ? StringFog.decrypt("", "") : msg;
        onFailed();
    }

    /**
     * 失败回调
     */
    public void onFailed() {

    }

    /**
     * 请求开始
     */
    public void onStart() {

    }


    /**
     * 请求结束
     */
    public void onComplete() {

    }

    /**
     * The default false makes MobileApiManager fall back to onFailed(); override to return true
     * when the error has been handled here.
     */
    public boolean onServerError(String errorCode, String msg) {
        return false;
    }

    public void onRequestFailed(Throwable throwable) {
        int deep = 0;
        Throwable cause = throwable;
        // Walks the cause chain for at most 8 levels (deep 0 to 7), and the first throwable
        // matching a branch decides the result. For example, a RuntimeException wrapping an
        // UnknownHostException matches at depth 1. The limit also ends a walk over a cyclic chain,
        // and a null throwable skips the loop.
        while (cause != null && deep < 8) {
            // Branch order matters. ConnectException and NoRouteToHostException extend
            // SocketException, so they must be tested before the SocketException branch.
            // SocketTimeoutException extends InterruptedIOException, so it lands in the timeout
            // branch.
            if (cause instanceof SdkHttpResultObserver.ServerError) {
                SdkHttpResultObserver.ServerError serverError = (SdkHttpResultObserver.ServerError) cause;
                onFailed(serverError.getRtnCode(), serverError.getMessage());
                return;
            } else if (cause instanceof JSONException) {
                onFailed(StringFog.decrypt("", ""),
                        StringFog.decrypt("",
                                ""));
                return;
            } else if (cause instanceof InterruptedIOException
                    || cause instanceof TimeoutException) {
                //超时
                onFailed(StringFog.decrypt("", ""),
                        StringFog
                                .decrypt("",
                                        ""));
                return;
            } else if (cause instanceof UnknownHostException
                    || cause instanceof ConnectException || cause instanceof NoRouteToHostException) {
                //请求失败
                onFailed(StringFog.decrypt("", ""),
                        StringFog.decrypt(
                                "",
                                ""));
                return;
            } else if (cause instanceof SocketException || cause instanceof SSLException) {
                onFailed(StringFog.decrypt("", ""),
                        StringFog.decrypt(
                                "",
                                ""));
                return;
            }
            cause = cause.getCause();
            deep++;
        }
        // Reached when no throwable within the depth limit matched a branch, or when the throwable
        // is null.
        onFailed(StringFog.decrypt("", ""),
                StringFog.decrypt("",
                        ""));
    }

}
