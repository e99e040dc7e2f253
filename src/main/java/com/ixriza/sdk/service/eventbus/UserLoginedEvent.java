package com.ixriza.sdk.service.eventbus;

/**
 * Posted when a user has logged in, with the user id and session id.
 */
public class UserLoginedEvent {

    private final String userId;

    private final String sessionId;

    public UserLoginedEvent(String userId, String sessionId) {
        this.userId = userId;
        this.sessionId = sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
