/*
 * Checks that refusing the CMP gate still lets the SDK finish its start. The activity is started
 * until the SDK reaches its base stage, the game stores a refusal through the terms bridge, and a
 * third-party start with cmp set then opens the consent page. After refusing twice, the
 * third-party start must still answer the game's session and move the stage to its final value.
 * The waiting, lookup and refusal helpers come from ConsentJobsTest.
 */
package com.ixriza.and.syoujyokaisen.test;

import static com.ixriza.and.syoujyokaisen.test.ConsentJobsTest.await;
import static com.ixriza.and.syoujyokaisen.test.ConsentJobsTest.gameGot;
import static com.ixriza.and.syoujyokaisen.test.ConsentJobsTest.refuseTwice;
import static com.ixriza.and.syoujyokaisen.test.ConsentJobsTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;

import com.ixriza.backend.BackendStub;
import com.ixriza.sdk.cmp.ixriza.dialog.ConsentDialog;
import com.ixriza.sdk.core.IxriZaCore;
import com.ixriza.sdk.unity.bridge.OneMTSDKUnityBridge;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The CMP gate refused: a process of its own, as the gate opens once a process and
 * ConsentJobsTest passes it by consenting.
 */
@RunWith(RobolectricTestRunner.class)
public class ConsentGateRefusalTest {

    /**
     * Runs once, before the test builds any activity, so the backend is up when the SDK's start
     * begins.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    @Test
    public void refusingTheGateTwiceStillFinishesTheStart() throws Exception {
        // setup() takes the activity through create, start and resume, which begins the SDK's
        // start; the wait then holds until the base stage is reached.
        FragmentActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(await(() -> IxriZaCore.STAGE.get() >= IxriZaCore.STAGE_BASE_FINISHED));
        OneMTSDKUnityBridge bridge = new OneMTSDKUnityBridge();
        // Setting isAgree to false before the third-party start leaves the gate no consent to pass
        // on, so it has to show its page.
        bridge.UnityNativeMethod("{\"method_class\":\"IxriZaTerms\",\"method_name\":\"u3d_setPrivacyAgreementResult\","
                + "\"method_params\":{\"isAgree\":false}}");
        bridge.Unity2SDK("{\"className\":\"OneMTSDK\",\"methodName\":\"u3d_initThirdParty\",\"session\":\"s-third\","
                + "\"registerType\":\"third\",\"cmpArguments\":{\"cmp\":true}}");

        // await gives up after its hundred rounds and returns false, so a page that never opens
        // fails the assert instead of hanging the run.
        assertTrue(await(() -> shown(activity, ConsentDialog.class) != null));
        refuseTwice(activity);

        // The refusal is the gate's "not ready" answer, and the full start goes on with it.
        assertTrue(await(() -> gameGot("SDK2Unity", "s-third")));
        // An exact match on the final stage proves the refusal did not leave the start stuck at
        // the base stage.
        assertEquals(IxriZaCore.STAGE_THIRD_PARTY_FINISHED, IxriZaCore.STAGE.get());
    }
}
