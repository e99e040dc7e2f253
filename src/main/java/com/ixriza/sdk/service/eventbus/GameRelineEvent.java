package com.ixriza.sdk.service.eventbus;

/**
 * Posted when the game reconnects after losing its connection.
 */
public class GameRelineEvent {
}
