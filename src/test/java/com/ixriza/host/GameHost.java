package com.ixriza.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixriza.and.syoujyokaisen.test.MainActivity;
import com.ixriza.backend.BackendStub;
import com.ixriza.sdk.unity.bridge.OneMTSDKUnityBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The app's start command (see the README): Robolectric hosts MainActivity with the backend
 * stand-in on 127.0.0.1, then the game's part is played from the file named by -Dgame.calls,
 * one call a line: "Unity2SDK {json}" or "UnityNativeMethod {json}". Each call's reply and every
 * UnitySendMessage to the game are printed. Not a test: surefire runs it only when asked for
 * by name.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {

    private static void run(long millis) throws InterruptedException {
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        BackendStub.start();
        Robolectric.buildActivity(MainActivity.class).setup();
        run(6000);
        String calls = System.getProperty("game.calls", "");
        List<String> lines = calls.isEmpty() ? List.of() : Files.readAllLines(Paths.get(calls), StandardCharsets.UTF_8);
        OneMTSDKUnityBridge bridge = new OneMTSDKUnityBridge();
        for (String line : lines) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String json = line.substring(line.indexOf(' ') + 1);
            String reply = line.startsWith("Unity2SDK ") ? bridge.Unity2SDK(json) : bridge.UnityNativeMethod(json);
            System.out.println("game> " + line + "\n  reply " + reply);
            run(2000);
        }
    }
}
