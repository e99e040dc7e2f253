package com.ixriza.sdk.core.http.observer;

/**
 * For requests whose answer the caller does not read: success is dropped, failures go through the
 * usual SdkHttpResultObserver handling.
 */
public class SimpleSdkHttpResultObserver extends SdkHttpResultObserver {

    public SimpleSdkHttpResultObserver(boolean showToast) {
        super(showToast);
    }

    @Override
    protected void onSuccess(String data) throws Exception {

    }
}
