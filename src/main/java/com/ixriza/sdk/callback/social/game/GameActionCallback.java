package com.ixriza.sdk.callback.social.game;

/**
 * Receives the actions support pages ask the game to perform.
 */
public interface GameActionCallback {
    void action(GameSupportAction actionType);
}
