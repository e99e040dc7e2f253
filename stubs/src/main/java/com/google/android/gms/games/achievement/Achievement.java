/* Stand-in for Play Games v2's Achievement (see PlayGamesStandIn): the members the SDK reads. */
package com.google.android.gms.games.achievement;

import android.net.Uri;

import com.google.android.gms.games.Player;

public interface Achievement {
    int STATE_UNLOCKED = 0;
    int STATE_REVEALED = 1;
    int STATE_HIDDEN = 2;
    int TYPE_STANDARD = 0;
    int TYPE_INCREMENTAL = 1;

    String getAchievementId();

    String getName();

    String getDescription();

    int getState();

    int getType();

    int getCurrentSteps();

    int getTotalSteps();

    String getFormattedCurrentSteps();

    String getFormattedTotalSteps();

    long getLastUpdatedTimestamp();

    Player getPlayer();

    long getXpValue();

    Uri getUnlockedImageUri();

    Uri getRevealedImageUri();
}
