package com.ixriza.sdk.social.game;

import com.ixriza.sdk.callback.social.game.GameActionCallback;

/**
 * Holds the game's callback for the actions support pages ask of it (open the mall, the event
 * center).
 */
public class GameCallbackManager {

    private static volatile GameCallbackManager sInstance;

    private GameActionCallback mGameActionCallBack;

    private GameCallbackManager() {
    }

    public static GameCallbackManager getInstance() {
        if (sInstance == null) {
            synchronized (GameCallbackManager.class) {
                if (sInstance == null) {
                    sInstance = new GameCallbackManager();
                }
            }
        }
        return sInstance;
    }

    public GameActionCallback getGameActionCallBack() {
        return mGameActionCallBack;
    }

    public void setGameActionCallBack(GameActionCallback gameActionCallBack) {
        this.mGameActionCallBack = gameActionCallBack;
    }
}
