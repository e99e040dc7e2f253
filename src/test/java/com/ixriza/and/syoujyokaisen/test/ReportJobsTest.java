package com.ixriza.and.syoujyokaisen.test;

import static com.ixriza.and.syoujyokaisen.test.MainActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.ixriza.backend.BackendStub;
import com.ixriza.backend.ReportRoutes;
import com.ixriza.sdk.callback.report.bean.IxriZaDataPlatform;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.report.base.IReportInstance;
import com.ixriza.sdk.report.base.ReportManager;
import com.ixriza.sdk.report.base.v2.sdk.SDKDBManager;
import com.ixriza.sdk.unity.bridge.OneMTSDKUnityBridge;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's report calls (IxriZaEventReport bridge) from the program's start: each event goes to
 * every report instance; the SDK's own instance stores it in the sdk event table, whose schedule
 * (served by the backend's event_list) uploads it as protobuf and deletes the row.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

    private static BackendStub backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStub.start();
    }

    /**
     * Starts the app and the game's third-party init, which starts the report modules, and waits
     * for them and the backend's upload schedule.
     */
    @Before
    public void startApp() throws Exception {
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(await(() -> IxriZaCore.STAGE.get() >= IxriZaCore.STAGE_BASE_FINISHED));
        new OneMTSDKUnityBridge().Unity2SDK("{\"className\":\"OneMTSDK\",\"methodName\":\"u3d_initThirdParty\","
                + "\"session\":\"r1\",\"registerType\":\"thirdParty\",\"cmpArguments\":{\"cmp\":false}}");
        for (IxriZaDataPlatform platform : new IxriZaDataPlatform[]{IxriZaDataPlatform.IXRIZA, IxriZaDataPlatform.FACEBOOK}) {
            assertTrue(await(() -> ReportManager.getInstance().getReportInstanceList().stream()
                    .anyMatch(i -> i.getPlatformName() == platform)));
        }
        assertTrue(await(() -> !backend.requests("apiauth/client/2.0.0/event_list").isEmpty()));
    }

    @After
    public void backendUp() {
        ReportRoutes.setUploadsDown(false);
    }

    private static String gameCall(String method, String params) {
        return new OneMTSDKUnityBridge().UnityNativeMethod("{\"method_class\":\"IxriZaEventReport\",\"method_name\":\""
                + method + "\"" + (params == null ? "" : ",\"method_params\":" + params) + "}");
    }

    /** The status of each row of the sdk event table with this event name. */
    private static List<Integer> rows(String eventName) {
        List<Integer> statuses = new ArrayList<>();
        try (Cursor cursor = new SDKDBManager().getDb()
                .rawQuery("SELECT status FROM sdk_event_db WHERE eventName = ?", new String[]{eventName})) {
            while (cursor.moveToNext()) {
                statuses.add(cursor.getInt(0));
            }
        }
        return statuses;
    }

    /** Whether the Facebook SDK created this app event (its APP_EVENTS log, on in startApp). */
    private static boolean facebookLogged(String eventName) {
        return ShadowLog.getLogs().stream()
                .anyMatch(l -> l.msg.startsWith("Created app event") && l.msg.contains("\"_eventName\":\"" + eventName + "\""));
    }

    private static boolean uploaded(String eventName, String cxtPart) {
        return ReportRoutes.events(backend, "apiauth/sdk/1.0.0/report").stream()
                .anyMatch(e -> e.what.equals(eventName) && e.cxt.contains(cxtPart));
    }

    @Test
    public void gameEventIsStoredThenUploadedAsProtobuf() throws Exception {
        assertEquals(1, new JSONObject(gameCall("u3d_reportLevel", "{\"level\":\"12\"}")).getInt("code"));

        // Firebase gets its own event; the SDK's row waits in the table (status 0) for the schedule.
        assertTrue(FirebaseAnalytics.getInstance(IxriZaCore.getApplicationContext()).loggedEvents().stream()
                .anyMatch(e -> e.startsWith(FirebaseAnalytics.Event.LEVEL_UP)));
        assertTrue(facebookLogged("fb_mobile_level_achieved") && facebookLogged("LevelUp12"));
        assertTrue(await(() -> rows("LevelUp").contains(0) || uploaded("LevelUp", "\"citylvl\":\"12\"")));
        assertTrue(await(() -> uploaded("LevelUp", "\"citylvl\":\"12\"") && uploaded("LevelUp12", "l_sdk_reportevent")));
        assertTrue(await(() -> rows("LevelUp").isEmpty() && rows("LevelUp12").isEmpty()));
    }

    private static long shareUploads() {
        return ReportRoutes.events(backend, "apiauth/sdk/1.0.0/report").stream().filter(e -> e.what.equals("Share")).count();
    }

    @Test
    public void failedUploadMarksTheRowFailedAndIsRetried() throws Exception {
        IxriZaCore.setGamePlayerExtension("{\"roleId\":\"r77\"}");
        ReportRoutes.setUploadsDown(true);
        gameCall("u3d_reportShare", null);
        assertTrue(await(() -> rows("Share").contains(2)));
        long refused = shareUploads();

        // Back up: the failed row is sent again and then deleted.
        ReportRoutes.setUploadsDown(false);
        assertTrue(await(() -> shareUploads() > refused && rows("Share").isEmpty()));
        // Each batch rebuilds its events from the rows, keeping the role they were reported for.
        assertTrue(ReportRoutes.events(backend, "apiauth/sdk/1.0.0/report").stream()
                .filter(e -> e.what.equals("Share")).allMatch(e -> e.roleid.equals("r77")));
    }

    /**
     * Going online checks the retention days the config names with the backend's ad strategy; a
     * day it answers 0 for goes to Facebook as that day and, for the role's gender, as the
     * gender's day.
     */
    @Test
    public void onlineRetentionReachesFacebookWithTheRoleGender() throws Exception {
        IxriZaCore.setGamePlayerExtension("{\"gender\":1}");
        new OneMTSDKUnityBridge().Unity2SDK("{\"className\":\"OneMTSDK\",\"methodName\":\"u3d_gameOnline\","
                + "\"playerName\":\"Aki\",\"playerId\":\"10001\",\"serverId\":\"7\"}");
        assertTrue(await(() -> facebookLogged("Day2Active") && facebookLogged("MaleDay2Active")));
        assertFalse(facebookLogged("FemaleDay2Active"));
    }

    @Test
    public void adStrategyAnswerReachesTheGame() throws Exception {
        gameCall("u3d_fetchAdStrategy", "{\"parameters\":{\"plan\":\"ad_retention\",\"match_item\":\"dayactive\","
                + "\"retention_type\":[\"day2active\"]}}");
        assertTrue(await(() -> UnityPlayer.messages().stream().anyMatch(m -> m.message.contains("\"method_name\":1800"))));
        UnityPlayer.Message message = UnityPlayer.messages().stream()
                .filter(m -> m.message.contains("\"method_name\":1800")).findFirst().get();
        JSONObject params = new JSONObject(message.message).getJSONObject("method_params");
        assertTrue(params.getBoolean("isSuccess"));
        assertTrue(params.getBoolean("isMatch"));
        assertEquals(0, params.getJSONObject("response").getInt("day2active"));
    }

    @Test
    public void eventPagesBridgeAnswersTheGame() throws Exception {
        new OneMTSDKUnityBridge().UnityNativeMethod("{\"method_class\":\"IxriZaEvent\",\"method_name\":\"u3d_queryBindRewardStatus\"}");
        assertTrue(await(() -> UnityPlayer.messages().stream()
                .anyMatch(m -> m.message.contains("\"method_name\":4000") && m.message.contains("\"status\":0"))));
    }
}
