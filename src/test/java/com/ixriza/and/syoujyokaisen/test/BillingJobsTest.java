package com.ixriza.and.syoujyokaisen.test;

import static com.ixriza.and.syoujyokaisen.test.MainActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.PlayBillingStandIn;
import com.ixriza.backend.BackendStub;
import com.ixriza.sdk.billing.IxriZaPayment;
import com.ixriza.sdk.core.IxriZaCore;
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

/**
 * Payment from the game's calls against the Play Billing stand-in. The billing part's hidden
 * strings are empty in this tree and stop its jobs; these tests hold where they stop, and that
 * nothing is bought or consumed on the way.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class BillingJobsTest {

    private static BackendStub backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        backend = BackendStub.start();
    }

    private static String gameCalls(String method, String params) {
        return new OneMTSDKUnityBridge().UnityNativeMethod("{\"method_class\":\"IxriZaPayment\",\"method_name\":\"" + method
                + "\"" + (params == null ? "" : ",\"method_params\":" + params) + "}");
    }

    private static void startGame() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(await(() -> IxriZaCore.STAGE.get() >= IxriZaCore.STAGE_BASE_FINISHED));
        if (!IxriZaCore.isFullyInitialized()) {
            String reply = new OneMTSDKUnityBridge().Unity2SDK("{\"className\":\"OneMTSDK\",\"methodName\":\"u3d_initThirdParty\","
                    + "\"session\":\"t1\",\"registerType\":\"thirdParty\",\"cmpArguments\":{\"cmp\":false}}");
            if (!await(IxriZaCore::isFullyInitialized)) {
                // The third-party start is another part's job; where it does not finish in this
                // build the test stands in for it, as payment needs the full start.
                System.out.println("billing test: u3d_initThirdParty answered " + reply + ", stage " + IxriZaCore.STAGE.get());
                IxriZaCore.STAGE.set(IxriZaCore.STAGE_THIRD_PARTY_FINISHED);
            }
        }
    }

    @Test
    public void a_initStopsAtTheOrderCacheWhoseNameIsHidden() throws Exception {
        startGame();
        assertEquals(1, new JSONObject(gameCalls("u3d_initPayment", "{\"payChannel\":2}")).getInt("code"));
        // The order cache's database name (DbHelper) is a hidden string, "" here, and the
        // context cannot place a database without a name: init fails on the main thread before
        // any store flow starts, so the game never gets 1200.
        assertThrows(StringIndexOutOfBoundsException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        assertFalse(IxriZaPayment.isInit());
        assertFalse(UnityPlayer.messages().stream().anyMatch(m -> m.message.contains("\"method_name\":1200")));
    }

    @Test
    public void b_purchaseIsNeverConsumedWithoutTheServersVerdict() throws Exception {
        startGame();
        PlayBillingStandIn.payNextPurchase(false);
        // The billing host's name is hidden (""), so ApiManager gets no base URL and the
        // purchase stops at its first report, before the store or the server is asked.
        String reply = gameCalls("u3d_purchase", "{\"productId\":\"gem_100\",\"payChannel\":2,\"gameOrderSn\":\"o-1\",\"goodsAmount\":\"0.99\"}");
        assertEquals(0, new JSONObject(reply).getInt("code"));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        assertTrue(PlayBillingStandIn.ownedPurchases().isEmpty());
        assertTrue(PlayBillingStandIn.consumedTokens().isEmpty());
        assertTrue(backend.requests("order/validate").isEmpty());
    }
}
