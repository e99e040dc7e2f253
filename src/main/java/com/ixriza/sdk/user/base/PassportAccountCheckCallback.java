package com.ixriza.sdk.user.base;

import com.ixriza.sdk.user.base.model.PassportAccountCheckResult;

/**
 * Told the result of the passport check of an email or mobile account.
 */
public abstract class PassportAccountCheckCallback {
    public void onStart() {
    }

    public void onComplete() {
    }

    public void onFailed(Throwable throwable) {
    }

    public abstract void onSuccess(PassportAccountCheckResult checkResult);
}
