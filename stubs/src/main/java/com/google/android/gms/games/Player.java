/* Stand-in for Play Games v2's Player (see PlayGamesStandIn): the members the SDK reads. */
package com.google.android.gms.games;

public interface Player {
    String getPlayerId();

    String getDisplayName();
}
