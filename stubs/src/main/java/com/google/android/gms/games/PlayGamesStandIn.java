/*
 * Stand-in for the Google Play Games services (play-services-games-v2), which no registry this
 * build reaches serves and which Robolectric could not reach anyway. The classes of this package
 * carry the names and call forms of the library's v2 API that the SDK's gameservices part calls;
 * this class is the in-memory service behind them.
 *
 * The player is signed in (the service hands back an account, as Play Games v2 signs a player in
 * when the game starts). Achievements come from a catalogue, as the Play Console defines them:
 * only test code puts entries in it (defineAchievement); an id not in it fails with the library's
 * ACHIEVEMENT_UNKNOWN status. Achievement state, leaderboard scores and game stats events stay in
 * memory for the life of the process.
 */
package com.google.android.gms.games;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.playergameevent.PlayerGameEvent;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class PlayGamesStandIn {

    /** GamesCodes.ACHIEVEMENT_UNKNOWN, GamesCodes.ACHIEVEMENT_NOT_INCREMENTAL. */
    public static final int ACHIEVEMENT_UNKNOWN = 3001;
    public static final int ACHIEVEMENT_NOT_INCREMENTAL = 3002;

    static final Player PLAYER = new Player() {
        @Override
        public String getPlayerId() {
            return "g-stand-in-player";
        }

        @Override
        public String getDisplayName() {
            return "Stand-in Player";
        }
    };

    static final Map<String, Entry> ACHIEVEMENTS = new LinkedHashMap<>();
    /** Each leaderboard's submitted scores, in the order they came. */
    static final Map<String, List<long[]>> SCORES = new LinkedHashMap<>();
    static final List<PlayerGameEvent> BUFFERED_EVENTS = new ArrayList<>();
    static final List<PlayerGameEvent> UPLOADED_EVENTS = new ArrayList<>();

    private PlayGamesStandIn() {
    }

    /** Test code only: puts an achievement in the catalogue; totalSteps 0 makes it standard. */
    public static synchronized void defineAchievement(String id, String name, int totalSteps, boolean hidden) {
        ACHIEVEMENTS.put(id, new Entry(id, name, totalSteps, hidden ? Achievement.STATE_HIDDEN : Achievement.STATE_REVEALED));
    }

    /** The game stats events the service has taken in an upload. */
    public static synchronized List<PlayerGameEvent> uploadedEvents() {
        return new ArrayList<>(UPLOADED_EVENTS);
    }

    static <T> Task<T> fail(int code, String message) {
        return Tasks.forException(new ApiException(new Status(code, message)));
    }

    static final class Entry implements Achievement {
        final String id;
        final String name;
        final int totalSteps;
        int state;
        int currentSteps;
        long lastUpdated = -1;

        Entry(String id, String name, int totalSteps, int state) {
            this.id = id;
            this.name = name;
            this.totalSteps = totalSteps;
            this.state = state;
        }

        /** Sets the steps (never fewer than before) and unlocks at the total; true if it unlocked now. */
        boolean setSteps(int steps) {
            boolean wasUnlocked = state == STATE_UNLOCKED;
            currentSteps = Math.min(totalSteps, Math.max(currentSteps, steps));
            if (currentSteps == totalSteps) {
                state = STATE_UNLOCKED;
            } else if (state == STATE_HIDDEN) {
                state = STATE_REVEALED;
            }
            lastUpdated = System.currentTimeMillis();
            return !wasUnlocked && state == STATE_UNLOCKED;
        }

        Entry copy() {
            Entry copy = new Entry(id, name, totalSteps, state);
            copy.currentSteps = currentSteps;
            copy.lastUpdated = lastUpdated;
            return copy;
        }

        @Override
        public String getAchievementId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getDescription() {
            return name;
        }

        @Override
        public int getState() {
            return state;
        }

        @Override
        public int getType() {
            return totalSteps > 0 ? TYPE_INCREMENTAL : TYPE_STANDARD;
        }

        @Override
        public int getCurrentSteps() {
            return currentSteps;
        }

        @Override
        public int getTotalSteps() {
            return totalSteps;
        }

        @Override
        public String getFormattedCurrentSteps() {
            return String.valueOf(currentSteps);
        }

        @Override
        public String getFormattedTotalSteps() {
            return String.valueOf(totalSteps);
        }

        @Override
        public long getLastUpdatedTimestamp() {
            return lastUpdated;
        }

        @Override
        public Player getPlayer() {
            return PLAYER;
        }

        @Override
        public long getXpValue() {
            return 0;
        }

        @Override
        public android.net.Uri getUnlockedImageUri() {
            return null;
        }

        @Override
        public android.net.Uri getRevealedImageUri() {
            return null;
        }
    }
}
