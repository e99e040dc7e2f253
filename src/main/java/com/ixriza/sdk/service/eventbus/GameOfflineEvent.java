package com.ixriza.sdk.service.eventbus;

/**
 * Posted when the game goes offline. reason is 0 when the game called gameOffline, and
 * REASON_RECYCLED when the app restarts after the system reclaimed its memory.
 */
public class GameOfflineEvent {

    public static final int REASON_RECYCLED = 1;

    public int reason;
}
