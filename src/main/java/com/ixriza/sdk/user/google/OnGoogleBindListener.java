package com.ixriza.sdk.user.google;

import com.ixriza.sdk.user.base.model.IxriZaUserInfo;

/** The game's listener of Google binds (events 204). */
public interface OnGoogleBindListener {
    void onBindSuccess(IxriZaUserInfo ixriZaUserInfo);

    void onBindFailed();
}
