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
 * (UnityNativeMethod, IxriZaAccount), and the result reaches the game as its event and the request
 * the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    private static BackendStub backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStub.start();
    }

    /** MainActivity started, and the SDK's start through (account calls need it). */
    private static FragmentActivity start() throws InterruptedException {
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(await(() -> IxriZaCore.STAGE.get() >= IxriZaCore.STAGE_BASE_FINISHED));
        new OneMTSDKUnityBridge().Unity2SDK("{\"className\":\"OneMTSDK\",\"methodName\":\"u3d_initThirdParty\"}");
        assertTrue(await(() -> IxriZaCore.STAGE.get() >= IxriZaCore.STAGE_THIRD_PARTY_FINISHED));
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
    public void autoLoginReachesTheUserCentreAndTellsTheGame() throws Exception {
        start();
        int before = backend.requests("v5/core/login").size();
        assertEquals(1, new JSONObject(call("u3d_login", null)).getInt("code"));

        assertTrue(await(() -> backend.requests("v5/core/login").size() > before));
        assertTrue(await(() -> event(200) != null));
        assertTrue(event(200).has("action"));
    }

    @Test
    public void visitorLoginAndRegisterAnswerWithTheirEvents() throws Exception {
        start();
        call("u3d_visitorLogin", null);
        assertTrue(await(() -> !backend.requests("/v5/visitor/loginOrReg").isEmpty()));
        assertTrue(await(() -> event(208) != null));

        call("u3d_visitorRegister", null);
        assertTrue(await(() -> !backend.requests("/v5/visitor/regNew").isEmpty()));
        assertTrue(await(() -> event(207) != null));
    }

    @Test
    public void googleLoginSignsInAndSendsTheTokenToTheUserCentre() throws Exception {
        start();
        int before = backend.requests("/v5/passport/login").size();
        call("u3d_loginWithPlatform", "{\"platform\":10}");
        assertTrue(await(() -> backend.requests("/v5/passport/login").size() > before));
        assertTrue(await(() -> event(205) != null));
    }

    @Test
    public void platformWithoutItsModuleFailsAtOnce() throws Exception {
        start();
        call("u3d_bindWithPlatform", "{\"platform\":5}");
        assertTrue(await(() -> event(206) != null));
    }

    /** The switch screen needs a logged-in account; without one the user is told so. */
    @Test
    public void switchAccountWithoutALoggedInAccountTellsTheUser() throws Exception {
        start();
        call("u3d_showSwitchAccountView", null);
        assertTrue(await(() -> "Could not get the account. Please try again.".equals(ShadowToast.getTextOfLatestToast())));
    }
}
