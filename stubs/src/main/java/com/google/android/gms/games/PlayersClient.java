/* Stand-in for Play Games v2's PlayersClient (see PlayGamesStandIn). */
package com.google.android.gms.games;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayersClient {
    public Task<Player> getCurrentPlayer() {
        return Tasks.forResult(PlayGamesStandIn.PLAYER);
    }
}
