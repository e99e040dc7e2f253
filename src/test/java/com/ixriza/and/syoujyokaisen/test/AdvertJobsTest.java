/*
 * Drives the ad, consent and tool calls as the game would, with JSON messages to
 * OneMTSDKUnityBridge. Unity2SDK messages carry a className, methodName, session and registerType;
 * each call's immediate answer lands in lastReply, and any later answer is looked up by session
 * through reply. Before every test, startSdk launches MainActivity and waits for the init
 * callback. It then starts the third parties without CMP and waits until the SDK reports full
 * init, so each test begins from a fully started SDK.
 */
package com.ixriza.and.syoujyokaisen.test;

import static com.ixriza.and.syoujyokaisen.test.MainActivityTest.await;
import static com.ixriza.and.syoujyokaisen.test.MainActivityTest.reply;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Build;

import com.ixriza.backend.BackendStub;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.unity.bridge.OneMTSDKUnityBridge;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;


/** Ads, ad consent and the game's tool calls, each from the game's call after the SDK's start. */
@RunWith(RobolectricTestRunner.class)
public class AdvertJobsTest {

    /**
     * The ad unit used for the whole rewarded flow; the earn event must echo it back as adUnitID.
     */
    private static final String REWARD_UNIT = "ca-app-pub-3940256099942544/5224354917";
    private static BackendStub backend;
    /**
     * JUnit makes a new test instance per test, so each test gets its own bridge object.
     */
    private final OneMTSDKUnityBridge bridge = new OneMTSDKUnityBridge();
    /**
     * Static so the count runs on across test instances and a session name is never reused within
     * the class run; the first call is advert-1.
     */
    private static int sessions;

    @BeforeClass
    public static void startBackend() throws Exception {
        // Started once for the whole class, before the first startSdk.
        backend = BackendStub.start();
    }

    /** Starts the app and waits for the SDK's full init, as the game does before using ads. */
    @Before
    public void startSdk() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        // registerType init marks the session that answers once the SDK's init finishes; the next
        // line waits on that answer.
        String session = call("OneMTSDK", "u3d_registerSdkInitCallback", null, "init");
        assertTrue(await(() -> reply(session).isPresent()));
        // A game without CMP starts the third parties at once.
        bridge.Unity2SDK("{\"className\":\"OneMTSDK\",\"methodName\":\"u3d_initThirdParty\",\"session\":\"advert-third\","
                + "\"registerType\":\"thirdParty\",\"cmpArguments\":{\"cmp\":false}}");
        // The third-party start is asynchronous, so the test polls until the SDK reports itself
        // fully initialized.
        assertTrue(await(IxriZaCore::isFullyInitialized));
    }

    /** Sends one game call through Unity2SDK and returns its session. */
    private String call(String className, String method, String args, String registerType) throws Exception {
        String session = "advert-" + (++sessions);
        // Every call overwrites lastReply with the bridge's immediate answer, so a test must read
        // it before its next call, including a registration call.
        lastReply = new JSONObject(bridge.Unity2SDK("{\"className\":\"" + className + "\",\"methodName\":\"" + method
                + "\",\"session\":\"" + session + "\",\"registerType\":\"" + registerType + "\""
                + (args == null ? "" : ",\"args\":" + args) + "}"));
        return session;
    }

    private JSONObject lastReply;

    @Test
    public void rewardedAdInitsPreloadsShowsAndReportsItsEventsToTheGame() throws Exception {
        // The three registrations only open sessions; their answers come when the shown ad
        // presents, earns and closes.
        String earn = call("IxriZaAd", "u3d_registerUserDidEarnReward", null, "earn");
        String present = call("IxriZaAd", "u3d_registerDidPresent", null, "present");
        String dismiss = call("IxriZaAd", "u3d_registerDidDismiss", null, "dismiss");

        String init = call("IxriZaAd", "u3d_initialize", "{\"mediationInfo\":{\"applovin\":{\"sdk_key\":\"k1\","
                + "\"sound_enable\":true}},\"configuration\":{\"kAdApplicationMute\":false}}", "init");
        assertTrue(await(() -> reply(init).isPresent()));
        assertTrue(reply(init).get().getBoolean("success"));

        // adFormat 1 is the format that the later show reports as type reward; one ad is expected
        // to be preloaded for the unit.
        String preload = call("IxriZaAd", "u3d_preload", "{\"adUnitID\":\"" + REWARD_UNIT + "\",\"adFormat\":1,\"ext\":{}}", "preload");
        assertTrue(await(() -> reply(preload).isPresent()));
        JSONObject result = new JSONObject(reply(preload).get().getString("result"));
        assertEquals(1, result.getInt("preloadedCount"));
        // An empty registerType is used for calls whose whole answer is the immediate reply in
        // lastReply.
        call("IxriZaAd", "u3d_hasLoadedAd", "{\"adUnitID\":\"" + REWARD_UNIT + "\",\"adFormat\":1}", "");
        assertTrue(lastReply.getBoolean("result"));

        call("IxriZaAd", "u3d_show", "{\"placemendID\":\"shop\",\"uuid\":\"u-1\",\"adUnitID\":\"" + REWARD_UNIT
                + "\",\"preload\":false,\"adFormat\":1,\"ext\":{}}", "");
        JSONObject shown = new JSONObject(lastReply.getString("result"));
        assertEquals("reward", shown.getString("type"));
        assertEquals("u-1", shown.getString("uuid"));
        // Only dismiss is awaited; present and earn are read at once after it, so they must have
        // reached the game before the dismiss event.
        assertTrue(await(() -> reply(dismiss).isPresent()));
        assertEquals("u-1", reply(present).get().getString("uuid"));
        assertEquals(REWARD_UNIT, reply(earn).get().getString("adUnitID"));
        // The shown ad is used up: none is left for the unit.
        call("IxriZaAd", "u3d_hasLoadedAd", "{\"adUnitID\":\"" + REWARD_UNIT + "\",\"adFormat\":1}", "");
        assertFalse(lastReply.getBoolean("result"));
    }

    @Test
    public void adsThatCannotLoadOrAreNotReadyAnswerWithoutAnAd() throws Exception {
        String init = call("IxriZaAd", "u3d_initialize", "{\"mediationInfo\":{},\"configuration\":{}}", "init");
        assertTrue(await(() -> reply(init).isPresent()));
        // A malformed ad unit id fails to load: the game learns the network's error code.
        String preload = call("IxriZaAd", "u3d_preload", "{\"adUnitID\":\"bad-unit\",\"adFormat\":2,\"ext\":{}}", "preload");
        assertTrue(await(() -> reply(preload).isPresent()));
        JSONObject result = new JSONObject(reply(preload).get().getString("result"));
        // Zero preloaded, with errorCode 1 and the requested adFormat 2 echoed back, so the game
        // can tell which format failed.
        assertEquals(0, result.getInt("preloadedCount"));
        assertEquals(1, result.getInt("errorCode"));
        assertEquals(2, result.getInt("adFormat"));
        // Showing an interstitial that was never loaded answers "{}".
        call("IxriZaAd", "u3d_show", "{\"placemendID\":\"p\",\"uuid\":\"\",\"adUnitID\":\"bad-unit\","
                + "\"preload\":false,\"adFormat\":2,\"ext\":{}}", "");
        assertEquals("{}", lastReply.getString("result"));
    }

    @Test
    public void consentIsGatheredThroughTheFormThenAdsStart() throws Exception {
        String gather = call("IxriZaAd", "u3d_gatherConsentInfo",
                "{\"testDeviceIdentifier\":\"TEST-DEVICE\",\"tagForUnderAgeOfConsent\":false,\"debugGeography\":1}", "");
        // The consent form shows as an alert dialog; until its button is pressed, the gather
        // session has no answer and ads may not be requested.
        assertTrue(await(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        call("IxriZaAd", "u3d_canRequestAds", null, "");
        assertFalse(lastReply.getBoolean("result"));

        AlertDialog form = ShadowAlertDialog.getLatestAlertDialog();
        // Pressing the positive button answers the form, which ends the gather call with errCode
        // 0; after that, canRequestAds and isPrivacyOptionsRequired both answer true.
        form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(await(() -> reply(gather).isPresent()));
        assertEquals(0, reply(gather).get().getInt("errCode"));
        call("IxriZaAd", "u3d_canRequestAds", null, "");
        assertTrue(lastReply.getBoolean("result"));
        call("IxriZaAd", "u3d_isPrivacyOptionsRequired", null, "");
        assertTrue(lastReply.getBoolean("result"));

        // parameters is itself a JSON string inside the message, so its quotes are escaped twice;
        // it starts ads with CMP off and empty mediation.
        String start = call("IxriZaAd", "u3d_start", "{\"parameters\":\"{\\\"isCMPEnabled\\\":false,"
                + "\\\"mediationInfo\\\":{},\\\"configuration\\\":{}}\"}", "start");
        assertTrue(await(() -> reply(start).isPresent()));
        assertEquals(0, reply(start).get().getInt("errCode"));
    }

    @Test
    public void toolCallsAnswerTheGame() throws Exception {
        // Tool calls go through UnityNativeMethod rather than Unity2SDK and answer in the result
        // field of the returned JSON.
        assertEquals(Build.MODEL, new JSONObject(bridge.UnityNativeMethod(
                "{\"method_class\":\"IxriZaTool\",\"method_name\":\"u3d_deviceModel\"}")).getString("result"));
        String encoded = new JSONObject(bridge.UnityNativeMethod("{\"method_class\":\"IxriZaTool\","
                + "\"method_name\":\"u3d_base62Encode\",\"method_params\":{\"input\":\"A\"}}")).getString("result");
        // The single byte of A is 65, which is 1 times 62 plus 3, so its two base-62 digits are 1
        // and 3.
        assertEquals("13", encoded);
        // The notch answer is not in the return value; it reaches the game later as a
        // NativeCallback message with method_name 1900.
        bridge.UnityNativeMethod("{\"method_class\":\"IxriZaTool\",\"method_name\":\"u3d_getNotchScreen\"}");
        assertTrue(await(() -> UnityPlayer.messages().stream().anyMatch(m -> m.method.equals("NativeCallback")
                && m.message.contains("\"method_name\":1900"))));
    }
}
