/*
 * Checks the game's Play Games calls: achievements, leaderboards and Game Stats. Each call goes
 * through Unity2SDK with a unique session and waits for its SDK2Unity answer. Before every test a
 * fresh MainActivity is built and u3d_initialize must succeed. The achievement catalogue is
 * defined once for the class. Each test then checks the answers' JSON, either a success flag or an
 * error code, and what PlayGamesStandIn recorded.
 */
package com.ixriza.and.syoujyokaisen.test;

import static com.ixriza.and.syoujyokaisen.test.MainActivityTest.await;
import static com.ixriza.and.syoujyokaisen.test.MainActivityTest.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.google.android.gms.games.PlayGamesStandIn;
import com.ixriza.backend.BackendStub;
import com.ixriza.sdk.unity.bridge.OneMTSDKUnityBridge;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


/** Achievements, leaderboards and Game Stats (Play Games services), from the game's calls after the start. */
@RunWith(RobolectricTestRunner.class)
public class GameServicesJobsTest {

    /**
     * A new bridge comes with each test instance, since JUnit builds one instance per test method.
     */
    private final OneMTSDKUnityBridge bridge = new OneMTSDKUnityBridge();
    /**
     * The counter is static so session names stay unique across test methods and instances; a
     * reused name would let reply pick up an older answer.
     */
    private static int sessions;
    private MainActivity activity;

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
        // The Play Console's catalogue of the game, in the stand-in.
        PlayGamesStandIn.defineAchievement("ach_first_win", "First win", 0, false);
        // Two achievements are defined in this order. The tests rely on ach_first_win refusing
        // step progress and ach_collector accepting percent and step reports.
        PlayGamesStandIn.defineAchievement("ach_collector", "Collector", 8, true);
    }

    @Before
    public void startAndInitialize() throws Exception {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // u3d_initialize is answered like any other call; isSuccess must be true before a test
        // goes on.
        assertTrue(answer("u3d_initialize", "{\"debugLogEnabled\":true}").getBoolean("isSuccess"));
    }

    /** Sends one game call through Unity2SDK and waits for its SDK2Unity answer. */
    private JSONObject answer(String method, String args) throws Exception {
        // The counter is increased before use, so the first call made in the class uses games-1.
        String session = "games-" + (++sessions);
        // registerType is set to the method name, and args is pasted in as raw JSON, so it must be
        // valid JSON text or null.
        bridge.Unity2SDK("{\"className\":\"IxriZaGameAchievement\",\"methodName\":\"" + method + "\",\"session\":\""
                + session + "\",\"registerType\":\"" + method + "\"" + (args == null ? "" : ",\"args\":" + args) + "}");
        // reply matches on the quoted session, so games-1 does not match games-10; it returns the
        // last matching message.
        assertTrue(await(() -> reply(session).isPresent()));
        return reply(session).get();
    }

    @Test
    public void achievementsAndLeaderboardsAnswerTheGame() throws Exception {
        assertEquals("g-stand-in-player", answer("u3d_authenticate", null).getString("playerId"));
        assertTrue(answer("u3d_unlockAchievement", "{\"achievementId\":\"ach_first_win\"}").getBoolean("success"));
        assertTrue(answer("u3d_reportAchievementProgress",
                "{\"achievementId\":\"ach_collector\",\"progressType\":\"percent\",\"percent\":37.5}").getBoolean("success"));

        // The achievements are read by position, 0 and 1, which assumes the list follows the order
        // of the definitions.
        JSONObject loaded = answer("u3d_loadAchievements", null);
        JSONObject first = loaded.getJSONArray("achievements").getJSONObject(0);
        JSONObject collector = loaded.getJSONArray("achievements").getJSONObject(1);
        assertEquals("unlocked", first.getString("state"));
        assertEquals("revealed", collector.getString("state"));
        // A delta of 0 requires exactly 37.5, the percent reported above.
        assertEquals(37.5, collector.getDouble("percentComplete"), 0);

        // The first score of 120 is a new all-time best. The later 90 is lower than 120, so its
        // weekly result must not be a new best.
        JSONObject submitted = answer("u3d_submitLeaderboardScore", "{\"leaderboardId\":\"lb_power\",\"score\":120}");
        assertTrue(submitted.getJSONObject("results").getJSONObject("allTime").getBoolean("newBest"));
        submitted = answer("u3d_submitLeaderboardScore", "{\"leaderboardId\":\"lb_power\",\"score\":90}");
        assertFalse(submitted.getJSONObject("results").getJSONObject("week").getBoolean("newBest"));

        assertTrue(answer("u3d_showLeaderboard", "{\"leaderboardId\":\"lb_power\",\"timeScope\":\"week\"}").getBoolean("success"));
        // getNextStartedActivityForResult takes the intent the leaderboard screen was launched
        // with, which must carry the requested id.
        assertEquals("lb_power", shadowOf(activity).getNextStartedActivityForResult().intent
                .getStringExtra("com.google.android.gms.games.LEADERBOARD_ID"));
    }

    @Test
    public void serviceAndArgumentFailuresReachTheGameWithTheirCodes() throws Exception {
        // An unknown id answers with isSuccess false and the code under error, while the two
        // checks below read code at the top level of the answer.
        JSONObject unknown = answer("u3d_unlockAchievement", "{\"achievementId\":\"no_such\"}");
        assertFalse(unknown.getBoolean("isSuccess"));
        assertEquals(PlayGamesStandIn.ACHIEVEMENT_UNKNOWN, unknown.getJSONObject("error").getInt("code"));
        // Steps on a standard achievement, and a progress report without its value.
        assertEquals(PlayGamesStandIn.ACHIEVEMENT_NOT_INCREMENTAL, answer("u3d_reportAchievementProgress",
                "{\"achievementId\":\"ach_first_win\",\"progressType\":1,\"steps\":2}").getInt("code"));
        // A setSteps report that gives no value must be rejected with code 4.
        assertEquals(4, answer("u3d_reportAchievementProgress",
                "{\"achievementId\":\"ach_collector\",\"progressType\":\"setSteps\"}").getInt("code"));
    }

    @Test
    public void gameStatsBatchIsAllOrNothingAndUploadsWithItsProperties() throws Exception {
        // A batch containing an event whose name is only a space is rejected with code 4. The
        // upload check below finds a single event, so the valid event from the rejected batch was
        // not kept.
        assertEquals(4, answer("u3d_recordGameStatsEvents",
                "{\"events\":[{\"eventName\":\"matchCompleted\"},{\"eventName\":\" \"}]}").getInt("code"));
        assertTrue(answer("u3d_recordGameStatsEvents",
                "{\"events\":[{\"eventName\":\"matchCompleted\",\"properties\":{\"isWinner\":true,\"kills\":2}}]}").getBoolean("success"));
        assertTrue(answer("u3d_requestGameStatsUpload", null).getBoolean("success"));

        assertEquals(1, PlayGamesStandIn.uploadedEvents().size());
        assertEquals("matchCompleted", PlayGamesStandIn.uploadedEvents().get(0).getEventName());
        // The integer 2 sent in the JSON properties is compared as the long 2L.
        assertEquals(2L, PlayGamesStandIn.uploadedEvents().get(0).getProperties().get("kills"));
    }
}
