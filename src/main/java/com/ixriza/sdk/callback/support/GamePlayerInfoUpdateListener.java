package com.ixriza.sdk.callback.support;

/**
 * Asks the game to send its current player info, which it does through updateGamePlayer.
 */
public interface GamePlayerInfoUpdateListener {
    void onUpdateGamePlayerInfo();
}
