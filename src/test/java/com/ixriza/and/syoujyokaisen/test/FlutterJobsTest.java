/*
 * Checks the SDK's Flutter screens in a host activity. Once the SDK is ready, the default
 * FlutterEngine exists and an SdkFlutterFragment tagged flutter_fragment sits over the game. A
 * u3d_gameOnline call from the game must be forwarded to Dart on the PlayerService channel. A call
 * made from the Dart side must then be answered with the player id the game sent. Finally, the
 * activity is destroyed and rebuilt, and the fragment must come back on the new activity while the
 * engine carries on.
 */
package com.ixriza.and.syoujyokaisen.test;

import static com.ixriza.and.syoujyokaisen.test.MainActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixriza.backend.BackendStub;
import com.ixriza.sdk.flutter.core.FlutterManager;
import com.ixriza.sdk.flutter.core.SdkFlutterFragment;
import com.ixriza.sdk.unity.bridge.OneMTSDKUnityBridge;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodChannel;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

/** The SDK's Flutter screens: the engine and fragment the host starts, and the SDK services Flutter calls. */
@RunWith(RobolectricTestRunner.class)
public class FlutterJobsTest {

    /**
     * Runs once, before the test builds any activity.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    @Test
    public void flutterStartsOverTheGameAndItsPlayerServiceAnswers() throws Exception {
        // The controller is kept so the same activity can be paused, stopped and destroyed later
        // in the test.
        ActivityController<MainActivity> game = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = game.get();
        // Once the SDK is prepared the engine runs and its fragment sits over the game.
        assertTrue(await(() -> FlutterManager.INSTANCE.getDefault() != null));
        assertTrue(await(() -> activity.getSupportFragmentManager().findFragmentByTag("flutter_fragment") instanceof SdkFlutterFragment));
        // The executor is taken from the default engine once that engine exists; sentToDart and
        // callFromDart below work on this executor.
        DartExecutor dart = FlutterManager.INSTANCE.getDefault().getDartExecutor();

        new OneMTSDKUnityBridge().Unity2SDK("{\"className\":\"OneMTSDK\",\"methodName\":\"u3d_gameOnline\",\"playerName\":\"Aki\","
                + "\"playerId\":\"10001\",\"serverId\":\"7\",\"vipLevel\":\"3\"}");
        // The forwarded call must carry the playerId from gameOnline under the key guid, so 10001
        // in the game's JSON becomes guid 10001 on the Dart side.
        assertTrue(await(() -> dart.sentToDart().stream().anyMatch(s -> s.channel.equals("PlayerService")
                && s.call.method.equals("gameOnline") && "10001".equals(s.call.argument("guid")))));

        AtomicReference<Object> answer = new AtomicReference<>();
        // error and notImplemented also store a value, a String. A failure then ends the wait at
        // once and shows up as a ClassCastException at the cast below, instead of a timeout.
        dart.callFromDart("PlayerService", "getGuid", new HashMap<String, Object>(), new MethodChannel.Result() {
            @Override public void success(Object result) { answer.set(result); }
            @Override public void error(String code, String message, Object details) { answer.set("error " + message); }
            @Override public void notImplemented() { answer.set("notImplemented"); }
        });
        assertTrue(await(() -> answer.get() != null));
        Map<?, ?> reply = (Map<?, ?>) answer.get();
        // The answer is a map in which code 0 and data hold the guid set by the earlier gameOnline
        // call.
        assertEquals(0, reply.get("code"));
        assertEquals("10001", reply.get("data"));

        // The game's activity is destroyed and opened again: Flutter comes back over the new one.
        game.pause().stop().destroy();
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(await(() -> next.getSupportFragmentManager().findFragmentByTag("flutter_fragment") instanceof SdkFlutterFragment));
    }
}
