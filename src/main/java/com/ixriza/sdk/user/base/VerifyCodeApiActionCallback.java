package com.ixriza.sdk.user.base;

/**
 * Told the result of a verify code request; a failure carries the server code and its cause.
 */
public abstract class VerifyCodeApiActionCallback extends UserApiActionCallback {
    public void onFailed(String errorCode, Throwable throwable) {
        onFailed(errorCode, throwable == null ? null : throwable.getMessage());
    }
}
