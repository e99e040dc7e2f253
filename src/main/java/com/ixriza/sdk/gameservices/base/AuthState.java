/* Whether the player is signed in to the games service, and as whom. */
package com.ixriza.sdk.gameservices.base;

public class AuthState {
    private final boolean authenticated;
    private final String playerId;
    private final String displayName;

    public AuthState(boolean authenticated, String playerId, String displayName) {
        this.authenticated = authenticated;
        this.playerId = playerId;
        this.displayName = displayName;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }

    public String getPlayerId() {
        return playerId;
    }

    public String getDisplayName() {
        return displayName;
    }
}
