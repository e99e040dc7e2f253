package com.ixriza.and.syoujyokaisen.test;

import static com.ixriza.and.syoujyokaisen.test.MainActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.ixriza.backend.BackendStub;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.unity.bridge.OneMTSDKUnityBridge;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The account jobs from the game's call: MainActivity starts, the game calls the account bridge
 * (UnityNativeMethod, IxriZaAccount), and the result reaches the game as its event (or the user as
 * a toast).
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    /** MainActivity started, and the SDK's base start through. */
    private static FragmentActivity start() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(await(() -> IxriZaCore.STAGE.get() >= IxriZaCore.STAGE_BASE_FINISHED));
        return activity;
    }

    private static String call(String method, String params) {
        return new OneMTSDKUnityBridge().UnityNativeMethod("{\"method_class\":\"IxriZaAccount\",\"method_name\":\"" + method + "\""
                + (params == null ? "" : ",\"method_params\":" + params) + "}");
    }

    /** The last event the SDK sent to the game with this number (its method_params), or null. */
    private static JSONObject event(int number) {
        JSONObject found = null;
        for (UnityPlayer.Message m : UnityPlayer.messages()) {
            if (!m.method.equals("NativeCallback")) {
                continue;
            }
            try {
                JSONObject callback = new JSONObject(m.message);
                if (callback.optInt("method_name") == number) {
                    found = callback.has("method_params") && callback.optJSONObject("method_params") != null
                            ? callback.getJSONObject("method_params") : new JSONObject();
                }
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        return found;
    }

    @Test
    public void autoLoginTellsTheGameWithEvent200() throws Exception {
        start();
        assertEquals(1, new JSONObject(call("u3d_login", null)).getInt("code"));

        // The user centre call does not get through (see the README), so the login ends as a
        // failure: event 200, action 4.
        assertTrue(await(() -> event(200) != null));
        assertEquals(4, event(200).getInt("action"));
    }

    @Test
    public void visitorLoginAndRegisterAnswerWithTheirEvents() throws Exception {
        start();
        call("u3d_visitorLogin", null);
        assertTrue(await(() -> event(208) != null));
        assertEquals(1, event(208).getInt("action"));

        call("u3d_visitorRegister", null);
        assertTrue(await(() -> event(207) != null));
        assertEquals(1, event(207).getInt("action"));
    }

    /**
     * Facebook login (platform 2): Facebook is not set up in this app (no app id), so the sign-in
     * fails and the game hears event 205 with the failure of channel 2.
     */
    @Test
    public void facebookLoginAnswersTheGameWithEvent205() throws Exception {
        start();
        call("u3d_loginWithPlatform", "{\"platform\":2}");
        assertTrue(await(() -> event(205) != null));
        assertEquals(1, event(205).getInt("action"));
    }

    @Test
    public void platformWithoutItsModuleFailsAtOnce() throws Exception {
        start();
        call("u3d_bindWithPlatform", "{\"platform\":5}");
        assertTrue(await(() -> event(206) != null));
        assertEquals(1, event(206).getInt("action"));
    }

    /** The switch screen needs a logged-in account; without one the user is told so. */
    @Test
    public void switchAccountWithoutALoggedInAccountTellsTheUser() throws Exception {
        start();
        call("u3d_showSwitchAccountView", null);
        assertTrue(await(() -> "Could not get the account. Please try again.".equals(ShadowToast.getTextOfLatestToast())));
    }
}
