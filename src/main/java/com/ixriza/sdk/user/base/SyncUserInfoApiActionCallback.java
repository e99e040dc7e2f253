package com.ixriza.sdk.user.base;

/**
 * Told the result of syncing the user info; the account may turn out deleted on the server.
 */
public abstract class SyncUserInfoApiActionCallback extends UserApiActionCallback {
    public void onAccountDelete() {
    }
}
