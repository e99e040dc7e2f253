package com.ixriza.and.syoujyokaisen.test;

import static com.ixriza.and.syoujyokaisen.test.MainActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.ixriza.backend.BackendStub;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.http.SdkHttpResponseCode;
import com.ixriza.sdk.entry.IxriZaAccount;
import com.ixriza.sdk.user.base.AccountManager;
import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.model.AccountInfo;
import com.ixriza.sdk.user.ui.UCCommonTipDialog;
import com.ixriza.sdk.user.ui.setting.datamanager.DataManagerFragment;
import com.ixriza.sdk.unity.bridge.OneMTSDKUnityBridge;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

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
     * fails and the game hears event 205 with the failure of channel 2. Google login (platform 10)
     * on the host's device, which has no Play services, fails the same way and the app goes on.
     */
    @Test
    public void platformLoginsWithoutTheirServiceAnswerTheGameWithEvent205() throws Exception {
        start();
        call("u3d_loginWithPlatform", "{\"platform\":2}");
        assertTrue(await(() -> event(205) != null));
        assertEquals(1, event(205).getInt("action"));

        int before = UnityPlayer.messages().size();
        call("u3d_loginWithPlatform", "{\"platform\":10}");
        assertTrue(await(() -> UnityPlayer.messages().subList(before, UnityPlayer.messages().size()).stream()
                .anyMatch(m -> m.message.contains("\"method_name\":205"))));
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

    /** The account a test logged in stays with the process: the next test starts without one. */
    @After
    public void logOut() {
        AccountManager.getInstance().setLoginedAccount(null);
    }

    /** MainActivity started, with an account logged in (no login gets through here, see the README). */
    private static FragmentActivity startLoggedIn() throws InterruptedException {
        FragmentActivity activity = start();
        AccountManager.getInstance().setLoginedAccount(AccountInfo.parseAccountInfo("{\"userId\":\"u1\",\"sessionId\":\"s1\","
                + "\"userType\":\"normal\",\"name\":\"pat@example.com\",\"email\":\"pat@example.com\","
                + "\"facebookId\":\"fb1\",\"facebookName\":\"Pat\"}"));
        // RouteUtil drops an open of the same tag within a second of the last; the tags are hidden
        // (empty), like the throttle's first tag, and the test clock starts near zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return activity;
    }

    /**
     * Channel login: the game calls IxriZaAccount.loginWithChannel once u3d_login has set its user
     * listener. The request fails before it leaves (see the README): event 200, action 4, with the
     * network error code (the auto login's own failure is "-1").
     */
    @Test
    public void channelLoginTellsTheGameWithEvent200() throws Exception {
        FragmentActivity activity = start();
        call("u3d_login", null);
        IxriZaAccount.loginWithChannel(activity, "partner", "acct-7");
        assertTrue(await(() -> UnityPlayer.messages().stream().anyMatch(m -> m.message.contains("\"method_name\":200,")
                && m.message.contains("\"errorCode\":\"" + SdkHttpResponseCode.NETWORK_ERROR + "\"")
                && m.message.contains("\"action\":4"))));
    }

    /** Every account route opens DataManagerFragment (hidden tags); it shows with its rows. */
    @Test
    public void userCenterOpensTheAccountScreen() throws Exception {
        FragmentActivity activity = startLoggedIn();
        call("u3d_showUserCenter", null);
        assertTrue(await(() -> !activity.getSupportFragmentManager().getFragments().isEmpty()));
        Fragment screen = activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(screen instanceof DataManagerFragment);
        assertNotNull(screen.requireView().findViewById(R.id.dataAccountDelSw));
        assertNotNull(screen.requireView().findViewById(R.id.dataAccountInfoDelSw));
    }

    @Test
    public void bindGettersAnswerFromTheLoggedInAccount() throws Exception {
        startLoggedIn();
        assertTrue(new JSONObject(call("u3d_getAccountBindStatus", "{\"platform\":2}")).getBoolean("result"));
        assertFalse(new JSONObject(call("u3d_getAccountBindStatus", "{\"platform\":10}")).getBoolean("result"));
        assertTrue(new JSONObject(call("u3d_isAccountBind", null)).getBoolean("result"));
        assertEquals("fb1", new JSONObject(new JSONObject(call("u3d_getUserBindPlatformInfo", "{\"platform\":2}"))
                .getString("result")).getString("userId"));
        assertEquals("u1", new JSONObject(new JSONObject(call("u3d_getUserInfo", null)).getString("result")).getString("userId"));
    }

    /**
     * Safe password, personal info and the deleted-account hint: 209 fails (no server config, so
     * the server's safe-password switch is off), 210 refuses an empty password at once, 231
     * answers without a birthday (its request fails), and the hint dialog shows.
     */
    @Test
    public void safePasswordPersonalInfoAndDeletionHintAnswerTheGame() throws Exception {
        FragmentActivity activity = startLoggedIn();
        call("u3d_getSafePasswordStatus", null);
        assertTrue(await(() -> event(209) != null));
        assertFalse(event(209).getBoolean("isSuccess"));

        call("u3d_checkSafePassword", "{\"password\":\"\"}");
        assertTrue(await(() -> event(210) != null));
        assertEquals("INVALID_PARAM", event(210).getJSONObject("data").getString("errorCode"));

        call("u3d_getAccountBirthDayInfo", null);
        assertTrue(await(() -> event(231) != null));
        assertTrue(event(231).getBoolean("isSuccess"));
        assertFalse(event(231).has("birthday"));

        call("u3d_showAccountDeletedHintDialog", null);
        assertTrue(await(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof UCCommonTipDialog && f.getView() != null)));
    }
}
