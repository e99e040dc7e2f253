/*
 * Exercises three network jobs, each on a freshly built MainActivity, and polls every outcome with
 * MainActivityTest.await. The diagnosis test opens the dialog through Unity2SDK, presses its
 * button and waits for the status text. The traceroute and download test starts both jobs through
 * UnityNativeMethod and reads the answers the SDK sent to UnityPlayer by callback code. The review
 * test reads the code handed to its own listener.
 */
package com.ixriza.and.syoujyokaisen.test;

import static com.ixriza.and.syoujyokaisen.test.MainActivityTest.await;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.ixriza.backend.BackendStub;
import com.ixriza.sdk.callback.reviews.IReviewCompleteListener;
import com.ixriza.sdk.entry.IxriZaAppReviews;
import com.ixriza.sdk.unity.bridge.OneMTSDKUnityBridge;
import com.unity3d.player.UnityPlayer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** Network diagnosis, the game's traceroute and download test, and the in-app review. */
@RunWith(RobolectricTestRunner.class)
public class NetDiagJobsTest {

    /**
     * Started once for the class; the download test reaches it on BackendStub.PORT.
     */
    @BeforeClass
    public static void startBackend() throws Exception {
        BackendStub.start();
    }

    /**
     * Plain substring matching: sent(200, "") would also match a message with "method_name":2000,
     * and an empty part matches any message carrying the code.
     */
    private static boolean sent(int code, String part) {
        return UnityPlayer.messages().stream()
                .anyMatch(m -> m.message.contains("\"method_name\":" + code) && m.message.contains(part));
    }

    @Test
    public void manualDiagnosisRunsEveryProbeAndCompletes() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        new OneMTSDKUnityBridge().Unity2SDK("{\"className\":\"IxriZaNetDiagnose\",\"methodName\":\"u3d_showNetDignosisEntry\"}");
        // The dialog is added after the bridge call returns, so its tag is awaited before the
        // cast, and its view is awaited separately below.
        assertTrue(await(() -> activity.getSupportFragmentManager().findFragmentByTag("DiagnoseDialog") != null));
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("DiagnoseDialog");
        assertTrue(await(() -> dialog.getView() != null));

        // The click starts the probes; the status text is polled until it reads exactly "Diagnosis
        // complete", and contentEquals compares it with the CharSequence that getText returns.
        dialog.getView().findViewById(com.ixriza.sdk.netdiagnose.ali.R.id.diagnoseBtn).performClick();
        TextView status = dialog.getView().findViewById(com.ixriza.sdk.netdiagnose.ali.R.id.statusTv);
        assertTrue(await(() -> "Diagnosis complete".contentEquals(status.getText())));
    }

    @Test
    public void tracerouteAndDownloadAnswerTheGame() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        OneMTSDKUnityBridge bridge = new OneMTSDKUnityBridge();
        bridge.UnityNativeMethod("{\"method_class\":\"IxriZaNetDiagnose\",\"method_name\":\"u3d_start\",\"method_params\":{\"domain\":\"127.0.0.1\"}}");
        assertTrue(await(() -> sent(2000, "")));
        // Code 2000 only has to arrive, while 2002 must also mention the probed domain.
        assertTrue(await(() -> sent(2002, "127.0.0.1")));

        bridge.UnityNativeMethod("{\"method_class\":\"IxriZaNetDiagnose\",\"method_name\":\"u3d_download\",\"method_params\":{\"url\":\"http://127.0.0.1:"
                + BackendStub.PORT + "/netChecker/file\"}}");
        assertTrue(await(() -> sent(2003, "\"isSuccess\":true")));
        // A host that does not resolve finishes the download test as failed.
        bridge.UnityNativeMethod("{\"method_class\":\"IxriZaNetDiagnose\",\"method_name\":\"u3d_download\",\"method_params\":{\"url\":\"http://no-such-host.invalid/\"}}");
        // Both outcomes come back under 2003; only isSuccess tells them apart.
        assertTrue(await(() -> sent(2003, "\"isSuccess\":false")));
    }

    @Test
    public void reviewWithoutPlayStoreFails() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Integer.MIN_VALUE means no answer yet; onSuccess writes 0 so that the final check fails
        // on success.
        AtomicInteger failure = new AtomicInteger(Integer.MIN_VALUE);
        IxriZaAppReviews.showAppReview(activity, new IReviewCompleteListener() {
            @Override
            public void onSuccess() {
                failure.set(0);
            }

            @Override
            public void onFailure(int code) {
                failure.set(code);
            }
        });
        assertTrue(await(() -> failure.get() != Integer.MIN_VALUE));
        assertTrue(failure.get() != 0);
    }
}
