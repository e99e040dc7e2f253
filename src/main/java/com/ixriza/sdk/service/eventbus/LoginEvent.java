package com.ixriza.sdk.service.eventbus;

/**
 * Posted when a login ends; the status is 3 for success and 4 for failure.
 */
public class LoginEvent {

    private final int status;

    public LoginEvent(int status) {
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
