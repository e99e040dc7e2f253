package com.ixriza.sdk.user.google;

/** The game's listener of Google logins (event 203). */
public interface OnGoogleLoginListener {
    void onLoginSuccess();
}
