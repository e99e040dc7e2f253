/*
 * Drives consent, terms, age-gate and A/B jobs the way the game would, through
 * OneMTSDKUnityBridge. It then checks what comes back: messages recorded by UnityPlayer, fragments
 * shown by the activity, and fields of the analytics and attribution libraries. Each test starts
 * MainActivity and waits for the SDK's base stage. Dialogs are driven by touch events on their
 * buttons. The static helpers await, gameGot, shown and refuseTwice are shared with
 * ConsentGateRefusalTest. Because SDK state outlives each test method, later tests build on what
 * earlier ones stored; c's refusal, for example, overwrites the agreement b confirmed.
 */
package com.ixriza.and.syoujyokaisen.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.adjust.sdk.Adjust;
import com.google.android.play.agesignals.AgeSignalsAccessResult;
import com.google.android.play.agesignals.AgeSignalsResult;
import com.google.android.play.agesignals.model.AgeRangeSource;
import com.google.android.play.agesignals.model.AgeSignalsStatus;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.ixriza.backend.BackendStub;
import com.ixriza.sdk.abtest.providers.FirebaseABTestProvider;
import com.ixriza.sdk.agesignal.AgeSignalManager;
import com.ixriza.sdk.agesignal.view.DisallowDialog;
import com.ixriza.sdk.cmp.ixriza.dialog.ConsentDialog;
import com.ixriza.sdk.component.abtest.ABTestCallback;
import com.ixriza.sdk.component.abtest.ABTestManager;
import com.ixriza.sdk.component.abtest.EmptyABTestRemoteConfig;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.core.serverconfig.AgeConfig;
import com.ixriza.sdk.core.serverconfig.ServerConfig;
import com.ixriza.sdk.core.serverconfig.ServerConfigManager;
import com.ixriza.sdk.terms.R;
import com.ixriza.sdk.unity.bridge.OneMTSDKUnityBridge;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Consent, terms, age and A/B jobs from the game's calls. The SDK keeps its state for the
 * process (stage, stored consent, third-party start), so the tests run in name order: the CMP
 * gate first, on a fresh install.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class ConsentJobsTest {

    /**
     * A new bridge comes with each test instance, but it only forwards JSON, so the SDK state it
     * reaches is the same across tests.
     */
    private final OneMTSDKUnityBridge bridge = new OneMTSDKUnityBridge();

    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    /** Runs the main looper, its clock included (animations), until the condition holds. */
    static boolean await(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each round, so one that already holds costs no idling.
        // At most 100 rounds run; each advances the looper's clock by 100 ms, so delayed posts and
        // animations up to about ten seconds ahead can run.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives work on background threads time to post its results back to the
            // main looper before the next check.
            Thread.sleep(50);
        }
        // The condition is checked once more after the loop, so a result that lands during the
        // last round still counts.
        return condition.getAsBoolean();
    }

    static boolean gameGot(String method, String part) {
        // This is a substring match over every recorded message. Any message with that method name
        // and containing the text counts, including one recorded earlier.
        return UnityPlayer.messages().stream().anyMatch(m -> m.method.equals(method) && m.message.contains(part));
    }

    static <T extends Fragment> T shown(FragmentActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // A fragment whose view is null has been added but not created or shown, so it is
            // skipped. The first match in fragment-manager order is returned; null means none is
            // on screen.
            if (type.isInstance(fragment) && fragment.getView() != null) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    /** A tap as the dialogs read it: their buttons act on touch down and up. */
    private static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // The down and up events share the same down time and the point (1,1), and the up comes 50
        // ms later. They are dispatched straight to the view rather than through the window, so
        // the button itself must be the view passed in.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** MainActivity started, with the SDK's base start done (stage 1). */
    private FragmentActivity startGame() throws Exception {
        // setup() runs create, start and resume; the wait then gives the SDK up to the await limit
        // to report its base stage.
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(await(() -> IxriZaCore.STAGE.get() >= IxriZaCore.STAGE_BASE_FINISHED));
        return activity;
    }

    /** Refuses on the consent page shown; that opens the second confirmation, and quitting there stores the refusal. */
    static void refuseTwice(FragmentActivity activity) throws InterruptedException {
        // shown returns null if no ConsentDialog has a view, so calling this before the page is up
        // fails with a NullPointerException.
        tap(shown(activity, ConsentDialog.class).requireView().findViewById(R.id.refuseTx));
        // The second dialog is matched by its simple class name, ConfirmDialog, and must have a
        // view before its refuse button can be found.
        assertTrue(await(() -> activity.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f.getClass().getSimpleName().equals("ConfirmDialog") && f.getView() != null)));
        Fragment confirm = activity.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getClass().getSimpleName().equals("ConfirmDialog")).findFirst().get();
        // The confirmation reuses the id refuseTx for its own refuse button; tapping it is what
        // stores the refusal.
        tap(confirm.requireView().findViewById(R.id.refuseTx));
    }

    private String terms(String method, String params) {
        // method_params is added only when params is not null, and it is pasted in as raw JSON
        // text. For example, terms("u3d_getPrivacyAgreementResult", null) sends
        // {"method_class":"IxriZaTerms","method_name":"u3d_getPrivacyAgreementResult"}.
        return bridge.UnityNativeMethod("{\"method_class\":\"IxriZaTerms\",\"method_name\":\"" + method + "\""
                + (params == null ? "" : ",\"method_params\":" + params) + "}");
    }

    @Test
    public void a_cmpGateHoldsTheStartUntilConsentAndPassesItOn() throws Exception {
        FragmentActivity activity = startGame();
        // The game holds a refusal (an earlier start on this process may count as an upgrade,
        // which the SDK takes as consented).
        terms("u3d_setPrivacyAgreementResult", "{\"isAgree\":false}");
        bridge.Unity2SDK("{\"className\":\"OneMTSDK\",\"methodName\":\"u3d_initThirdParty\",\"session\":\"s-third\","
                + "\"registerType\":\"third\",\"cmpArguments\":{\"cmp\":true}}");

        // No consent: the consent page with its CMP part stands before the full start.
        assertTrue(await(() -> shown(activity, ConsentDialog.class) != null));
        ConsentDialog dialog = shown(activity, ConsentDialog.class);
        // The consentCmpLl section being visible shows that this page is the CMP variant, not the
        // plain terms page.
        assertEquals(View.VISIBLE, dialog.requireView().findViewById(R.id.consentCmpLl).getVisibility());
        // While the page is open the stage must still be the base stage, which shows the
        // third-party start is held by the gate.
        assertEquals(IxriZaCore.STAGE_BASE_FINISHED, IxriZaCore.STAGE.get());

        // Confirming must release the held start. The test then expects the s-third answer, the
        // final stage, and the dialog closed, checked in that order.
        tap(dialog.requireView().findViewById(R.id.confirmTx));
        assertTrue(await(() -> gameGot("SDK2Unity", "s-third")));
        assertEquals(IxriZaCore.STAGE_THIRD_PARTY_FINISHED, IxriZaCore.STAGE.get());
        assertTrue(await(() -> shown(activity, ConsentDialog.class) == null));

        // The consent reached analytics, crash reporting and attribution.
        Map<?, ?> consent = ReflectionHelpers.getField(FirebaseAnalytics.getInstance(activity), "consent");
        assertEquals(FirebaseAnalytics.ConsentStatus.GRANTED, consent.get(FirebaseAnalytics.ConsentType.AD_USER_DATA));
        assertTrue(ReflectionHelpers.getField(FirebaseCrashlytics.getInstance(), "collectionEnabled"));
        Object sharing = ReflectionHelpers.getStaticField(Adjust.class, "lastThirdPartySharing");
        // google_dma is read from the granular options of the last third-party sharing object
        // Adjust recorded; both eea and ad_user_data must be the string "1".
        Map<?, ?> dma = (Map<?, ?>) ((Map<?, ?>) ReflectionHelpers.getField(sharing, "granularOptions")).get("google_dma");
        assertEquals("1", dma.get("eea"));
        assertEquals("1", dma.get("ad_user_data"));
    }

    @Test
    public void b_termsPageAnswersTheGameWith801And802() throws Exception {
        FragmentActivity activity = startGame();
        terms("u3d_registerTermsPrivacyAgreementPageCallback", null);
        // The terms-page callback is registered before the strategy callback, so the 802 message
        // sent on registration has a listener waiting for it.
        terms("u3d_registerStrategyCallback", null);
        // The strategy is settled at the CMP start, so it is handed over at once.
        assertTrue(gameGot("NativeCallback", "\"method_name\":802"));
        assertTrue(gameGot("NativeCallback", "sdk_popup_style"));

        // isForced true is the only parameter sent; the page is then expected to appear without
        // any other call.
        terms("u3d_showTermsPrivacyAgreementPage", "{\"isForced\":true}");
        assertTrue(await(() -> shown(activity, ConsentDialog.class) != null));
        tap(shown(activity, ConsentDialog.class).requireView().findViewById(R.id.confirmTx));

        // The agreement reaches the game asynchronously as a NativeCallback;
        // u3d_getPrivacyAgreementResult then answers synchronously with result 1.
        assertTrue(await(() -> gameGot("NativeCallback", "\"isAgree\":true")));
        assertEquals(1, new JSONObject(terms("u3d_getPrivacyAgreementResult", null)).getInt("result"));
    }

    @Test
    public void c_refusingTwiceIsStoredAndToldToTheGame() throws Exception {
        FragmentActivity activity = startGame();
        terms("u3d_registerTermsPrivacyAgreementPageCallback", null);
        terms("u3d_showTermsPrivacyAgreementPage", "{\"isForced\":true}");
        assertTrue(await(() -> shown(activity, ConsentDialog.class) != null));
        refuseTwice(activity);

        assertTrue(await(() -> gameGot("NativeCallback", "\"isAgree\":false")));
        // A stored refusal reads back as result 0, the opposite of the 1 that b leaves behind.
        assertEquals(0, new JSONObject(terms("u3d_getPrivacyAgreementResult", null)).getInt("result"));
    }

    @Test
    public void d_ageRangeOnADeviceWithoutThePlayServiceAnswersWithAnError() throws Exception {
        startGame();
        // The age-range request goes through Unity2SDK with its own session, s-age, so its answer
        // can be picked out of the recorded messages.
        bridge.Unity2SDK("{\"className\":\"IxriZaAgeRange\",\"methodName\":\"u3d_requestAgeRange\","
                + "\"session\":\"s-age\",\"registerType\":\"ageRange\"}");

        assertTrue(await(() -> gameGot("SDK2Unity", "s-age")));
        // The first message containing s-age is taken as the reply, so the assert relies on no
        // earlier message carrying that text.
        String reply = UnityPlayer.messages().stream().filter(m -> m.message.contains("s-age")).findFirst().get().message;
        JSONObject args = new JSONObject(reply).getJSONObject("args");
        assertEquals("Error", args.getString("responseType"));
        assertFalse(args.getBoolean("isEligibleForAgeFeatures"));
        // Only a non-zero errorCode is required here, not any particular value.
        assertTrue(args.getInt("errorCode") != 0);
    }

    @Test
    public void e_ageGateBlocksAnUnderageUserWhenTheGameGoesOnline() throws Exception {
        FragmentActivity activity = startGame();
        // The age rules are set in code: the signal is enabled, the minimum is 13, and users below
        // it are restricted.
        AgeConfig rules = new AgeConfig();
        rules.setAgeSignalEnabled(true);
        rules.setMinAllowedAge(13);
        rules.setRestrictBelowMin(true);
        ServerConfig config = ServerConfigManager.getInstance().getServerConfig();
        config.setAgeConfig(rules);
        // The config from getServerConfig() is changed and then passed to updateConfig, so the SDK
        // acts on the new age rules.
        ServerConfigManager.getInstance().updateConfig(config);
        // Play shares an age of 10 to 12 that the user declared.
        AgeSignalManager.injectTestAgeSignalInfo(
                AgeSignalsResult.builder().setAgeLower(10).setAgeUpper(12).setAgeRangeSource(AgeRangeSource.TIER_A).build(),
                AgeSignalsAccessResult.builder().setAgeSignalsStatus(AgeSignalsStatus.SHARED).build(), null, null);

        // The gate is checked when the game reports the player online, not at start-up. An
        // injected range of 10 to 12 lies entirely below the minimum of 13, so the block page is
        // expected.
        bridge.Unity2SDK("{\"className\":\"OneMTSDK\",\"methodName\":\"u3d_gameOnline\",\"playerName\":\"Aki\",\"playerId\":\"10001\",\"serverId\":\"7\"}");

        assertTrue(await(() -> shown(activity, DisallowDialog.class) != null));
        View page = shown(activity, DisallowDialog.class).requireView();
        assertEquals(activity.getString(com.ixriza.sdk.resources.docs.R.string.sdk_age_low_tip),
                ((android.widget.TextView) page.findViewById(com.ixriza.sdk.age.signal.R.id.tvHint)).getText().toString());
        // Back is swallowed; acknowledging ends the game.
        activity.getOnBackPressedDispatcher().onBackPressed();
        // Back is pressed through the activity's dispatcher; the activity must not be finishing
        // afterwards.
        assertFalse(activity.isFinishing());
        // performClick is used here instead of tap, so this button acts on a click rather than on
        // raw touch events.
        page.findViewById(com.ixriza.sdk.age.signal.R.id.btnSubmit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void f_abConfigComesFromRemoteConfig() throws Exception {
        startGame();
        ABTestManager manager = ABTestManager.getInstance();
        assertNotNull(manager.getRemoteConfig());
        // EmptyABTestRemoteConfig.INSTANCE is the value that marks no remote config, so getting it
        // back would mean the remote source was never set up.
        assertNotSame(EmptyABTestRemoteConfig.INSTANCE, manager.getRemoteConfig());

        // A sync answers once Remote Config's fetch has answered, and reports the fetch.
        boolean[] synced = {false};
        // onError is left empty, so a failed sync leaves synced false and the await below fails on
        // timeout.
        manager.syncConfig(new ABTestCallback() {
            @Override
            public void onSuccess() {
                synced[0] = true;
            }

            @Override
            public void onError(Throwable error) {
            }
        });
        assertTrue(await(() -> synced[0]));
        // The private provider field is read by name to confirm the Firebase provider is the one
        // serving the sync.
        assertTrue(ReflectionHelpers.getField(manager, "provider") instanceof FirebaseABTestProvider);
    }
}
