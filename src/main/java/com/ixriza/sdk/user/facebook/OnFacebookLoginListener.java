package com.ixriza.sdk.user.facebook;

/**
 * Told the outcome of a Facebook sign-in: the access token, a cancel, or an error.
 */
public abstract class OnFacebookLoginListener {
    public abstract void onLoginSuccess(String accessToken);

    public abstract void onLoginCancel();

    public abstract void onLoginError(Throwable t);
}
