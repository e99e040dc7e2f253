/*
 * Drives voice messages and real-time voice through the bridge and checks the outcomes in the
 * messages UnityPlayer recorded. Each test calls startGame itself: it sets up MainActivity and
 * then waits until the backend has seen a time_sync request. sent() matches by substring on the
 * raw message text, so expected values are written as they appear serialised, for example
 * "\"uid\":\"7\"" with the id quoted as a string.
 */
package com.ixriza.and.syoujyokaisen.test;

import static com.ixriza.and.syoujyokaisen.test.MainActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixriza.backend.BackendStub;
import com.ixriza.sdk.unity.bridge.OneMTSDKUnityBridge;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Voice messages (900) and real-time voice (1000), as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class VoiceJobsTest {

    private static BackendStub backend;
    private final OneMTSDKUnityBridge bridge = new OneMTSDKUnityBridge();

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStub.start();
    }

    private static void startGame() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // The result of await is not asserted, so the test goes on even if no time_sync request is
        // seen.
        await(() -> !backend.requests("apiauth/client/2.0.0/time_sync").isEmpty());
    }

    private static boolean sent(int code, String... parts) {
        // True when any recorded message contains "\"method_name\":" followed by code and also
        // contains every given part, in any order.
        return UnityPlayer.messages().stream().anyMatch(m -> m.message.contains("\"method_name\":" + code)
                && java.util.Arrays.stream(parts).allMatch(m.message::contains));
    }

    private JSONObject call(String clazz, String method, String params) throws Exception {
        return new JSONObject(bridge.UnityNativeMethod("{\"method_class\":\"" + clazz + "\",\"method_name\":\"" + method + "\""
                + (params == null ? "" : ",\"method_params\":" + params) + "}"));
    }

    @Test
    public void voiceMessageIsRecordedAndItsUploadFailsAtTheHttpClient() throws Exception {
        startGame();
        call("IxriZaMsgVoice", "u3d_capture", null);
        // The level is reported every 100 ms of the main looper's clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        // After 300 ms of idling, a CaptureProgress message must carry timeInterval 300.
        assertTrue(sent(900, "\"action\":\"CaptureProgress\"", "\"timeInterval\":300"));

        // The reply's result is the local record id that the later calls pass as localRecId.
        String recordId = call("IxriZaMsgVoice", "u3d_stopCapture", null).getString("result");
        assertEquals(1, call("IxriZaMsgVoice", "u3d_getVoiceDuration", "{\"localRecId\":\"" + recordId + "\"}").getInt("result"));
        // IxriZaHttp's event listener throws on its hidden (empty) charset name: the upload fails.
        call("IxriZaMsgVoice", "u3d_uploadVoice", "{\"localRecId\":\"" + recordId + "\"}");
        // The failed upload is reported as UploadCompleted with finished false, and the message
        // names the same record id.
        assertTrue(await(() -> sent(900, "UploadCompleted", "\"finished\":false", recordId)));
    }

    @Test
    public void realTimeVoiceJoinsAndLeavesAChannel() throws Exception {
        startGame();
        // The voice SDK is initialised before any channel is joined.
        call("OneMTRTVoice", "u3d_initVoiceSDK", null);
        call("OneMTRTVoice", "u3d_joinChannel", "{\"channelName\":\"guild-7\",\"userId\":\"7\"}");
        assertTrue(await(() -> sent(1000, "\"action\":\"joinChannel\"", "\"channel\":\"guild-7\"", "\"uid\":\"7\"")));

        call("OneMTRTVoice", "u3d_leaveChannel", "{\"channelName\":\"guild-7\"}");
        assertTrue(await(() -> sent(1000, "\"action\":\"leaveChannel\"")));
    }
}
