package com.ixriza.sdk.user.base.http;

import com.ixriza.sdk.core.http.observer.SdkHttpResultObserver;

/**
 * The observer of a user centre call: an SdkHttpResultObserver that shows the server's error
 * toast unless told not to.
 */
public abstract class UserHttpResultSubscriber extends SdkHttpResultObserver {
    public UserHttpResultSubscriber() {
        super();
    }

    public UserHttpResultSubscriber(boolean showToast) {
        super(showToast);
    }
}
