package com.ixriza.sdk.user.google;

/**
 * Told the outcome of a Google sign-in: the token, a cancel, or an error.
 */
public abstract class OnAuthCallBack {
    public abstract void onLoginSuccess(String token);

    public abstract void onLoginCancel();

    public abstract void onLoginError(Throwable error);
}
