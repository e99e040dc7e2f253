package com.ixriza.sdk.callback.social.game;

/**
 * Actions a support page asks the game to perform; the game receives the ordinal.
 */
public enum GameSupportAction {
    OpenGameMall,
    OpenEventCenter
}
