package com.ixriza.sdk.service.eventbus;

/**
 * Posted when the app goes to the background (no started activity left) or comes back.
 */
public class AppVisibilityEvent {

    private final boolean isBackGround;

    public AppVisibilityEvent(boolean isBackGround) {
        this.isBackGround = isBackGround;
    }

    public boolean isBackGround() {
        return isBackGround;
    }
}
