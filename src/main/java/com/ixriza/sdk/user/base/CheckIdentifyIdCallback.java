package com.ixriza.sdk.user.base;

/**
 * Told the result of checking an email or mobile (identify id) against the passport server.
 */
public abstract class CheckIdentifyIdCallback {
    public void onStart() {
    }

    public void onComplete() {
    }

    public void onFailed(Throwable throwable) {
    }

    public abstract void onSuccess(boolean passportcreated, boolean projectExisted, boolean validflag, boolean bindflag);
}
