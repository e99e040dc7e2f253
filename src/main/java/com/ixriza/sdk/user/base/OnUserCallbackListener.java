package com.ixriza.sdk.user.base;

import com.ixriza.sdk.user.base.model.IxriZaUserInfo;

/**
 * Told of the account events the game listens for: login, reload, bind, info change, quit.
 */
public interface OnUserCallbackListener {
    void onUserLoginSuccess(IxriZaUserInfo ixriZaUserInfo);

    void onUserLoginFailed(String errorCode, String errorInfo);

    void onUserLoginCancel();

    void onUserReload();

    void onUserBound(int providerType);

    void onUserInfoChanged(int providerType, IxriZaUserInfo ixriZaUserInfo);

    void onQuitGame();

    void onHikitsugiLoginFailed(int errorCode, String errorMsg);
}
