package com.ixriza.sdk.service.eventbus;

/**
 * Posted when the game enters or leaves its review screen.
 */
public class GameRvStatusChangeEvent {

    private final boolean gRvw;

    public GameRvStatusChangeEvent(boolean gRvw) {
        this.gRvw = gRvw;
    }

    public boolean isGRvw() {
        return gRvw;
    }
}
