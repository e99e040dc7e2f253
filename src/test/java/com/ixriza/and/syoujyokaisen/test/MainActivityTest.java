/*
 * Checks MainActivity as the game's host, with the SDK behind it. Test a resets the splash's
 * played flag, then follows the UnityPlayer view through the activity's lifecycle until the splash
 * logs that it finished. Test b registers the start callback and expects the answer on the game
 * side plus a time-sync request at the backend. Test c sends game calls and checks their
 * synchronous JSON codes and the player data kept by IxriZaCore. The static await and reply
 * helpers are shared with FlutterJobsTest and GameServicesJobsTest.
 */
package com.ixriza.and.syoujyokaisen.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.ixriza.backend.BackendStub;
import com.unity3d.player.UnityPlayer;

import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.launch.base.LaunchPictureOverManager;
import com.ixriza.sdk.unity.bridge.OneMTSDKUnityBridge;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Optional;
import java.util.function.BooleanSupplier;

/** The splash shows once per process, so the test that sees it runs first. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Kept in a static field so b can read the requests the backend received during the SDK's
     * start.
     */
    private static BackendStub backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStub.start();
    }

    /** Runs the main looper until the condition holds or ten seconds pass. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        // Unlike ConsentJobsTest.await, each round runs only the tasks already due on the main
        // looper, without moving its clock forward. The 100 ms real sleep gives background threads
        // time to post their results.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        return condition.getAsBoolean();
    }

    /** The SDK2Unity message answering that session. */
    static Optional<JSONObject> reply(String session) {
        // reduce keeps the last match, so a repeated answer for the same session wins. The args
        // object is parsed from it, a parse failure is rethrown unchecked, and the result is empty
        // when nothing matched.
        return UnityPlayer.messages().stream()
                .filter(m -> m.method.equals("SDK2Unity") && m.message.contains("\"session\":\"" + session + "\""))
                .reduce((a, b) -> b).map(m -> {
                    try {
                        return new JSONObject(m.message).getJSONObject("args");
                    } catch (Exception e) {
                        throw new IllegalStateException(e);
                    }
                });
    }

    private static boolean logged(String message) {
        // An entry counts only if its whole text equals the message exactly and it was logged
        // under the tag ixriza.
        return ShadowLog.getLogsForTag("ixriza").stream().anyMatch(item -> message.equals(item.msg));
    }

    @Test
    public void a_hostsTheGameAndFinishesItsSplash() throws Exception {
        // Another test class of this process may have shown it already.
        Field played = LaunchPictureOverManager.class.getDeclaredField("hasPlayed");
        played.setAccessible(true);
        played.set(null, false);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // The UnityPlayer is expected to be the first child of the content view.
        UnityPlayer player = (UnityPlayer) content.getChildAt(0);
        assertEquals("resumed", player.state());

        assertTrue(await(() -> logged("onCreate:onCompleted")));
        // After both pause and stop the player reports paused; only destroy moves it on to
        // destroyed.
        controller.pause().stop();
        assertEquals("paused", player.state());
        controller.destroy();
        assertEquals("destroyed", player.state());
    }

    @Test
    public void b_sdkStartReachesTheBackendAndTellsTheGame() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        String reply = new OneMTSDKUnityBridge().Unity2SDK(
                "{\"className\":\"OneMTSDK\",\"methodName\":\"u3d_registerSdkInitCallback\",\"session\":\"s1\",\"registerType\":\"init\"}");
        // The synchronous reply, code 1, only acknowledges the registration; the callback itself
        // arrives later as an SDK2Unity message carrying the session s1.
        assertEquals(1, new JSONObject(reply).getInt("code"));

        assertTrue(await(() -> UnityPlayer.messages().stream().anyMatch(m -> m.method.equals("SDK2Unity") && m.message.contains("\"s1\""))));
        // The SDK's start must have sent at least one request to the apiauth time_sync path of the
        // backend.
        assertTrue(await(() -> !backend.requests("apiauth/client/2.0.0/time_sync").isEmpty()));
    }

    @Test
    public void c_gameCallsReachTheSdkAndAreAnswered() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        OneMTSDKUnityBridge bridge = new OneMTSDKUnityBridge();
        String online = bridge.Unity2SDK("{\"className\":\"OneMTSDK\",\"methodName\":\"u3d_gameOnline\",\"playerName\":\"Aki\","
                + "\"playerId\":\"10001\",\"serverId\":\"7\",\"vipLevel\":\"3\"}");
        assertEquals(1, new JSONObject(online).getInt("code"));
        // gameOnline answers code 1 at once, and the player id and server id it carried are then
        // available from IxriZaCore.
        assertEquals("10001", IxriZaCore.getGamePlayerId());
        assertEquals("7", IxriZaCore.getGameServerId());

        JSONObject status = new JSONObject(bridge.Unity2SDK("{\"className\":\"OneMTSDK\",\"methodName\":\"u3d_getSdkStatus\"}"));
        assertTrue(status.getInt("result") >= IxriZaCore.STAGE_BASE_FINISHED);
        // An unknown method and an unknown bridge answer with their own codes.
        assertEquals(2, new JSONObject(bridge.Unity2SDK("{\"className\":\"OneMTSDK\",\"methodName\":\"u3d_none\"}")).getInt("code"));
        assertEquals(6, new JSONObject(bridge.Unity2SDK("{\"className\":\"None\",\"methodName\":\"u3d_none\"}")).getInt("code"));
    }
}
