package com.ixriza.sdk.callback.voice;

/**
 * Asks the game to pause and later resume its background music.
 */
public interface GameBgmCallback {
    void onPause();

    void onResume();
}
