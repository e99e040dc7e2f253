package com.ixriza.and.syoujyokaisen.test;

import static com.ixriza.and.syoujyokaisen.test.MainActivityTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.RuntimeEnvironment;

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

    private static JSONObject rpc(String method, String args) throws Exception {
        String reply = new OneMTSDKUnityBridge().Unity2SDK("{\"className\":\"IxriZaPayment\",\"methodName\":\"" + method
                + "\",\"session\":\"" + method + "\",\"registerType\":\"rpc\",\"args\":" + args + "}");
        assertEquals(1, new JSONObject(reply).getInt("code"));
        assertTrue(await(() -> UnityPlayer.messages().stream().anyMatch(m -> m.message.contains("\"session\":\"" + method + "\""))));
        String sent = UnityPlayer.messages().stream().filter(m -> m.message.contains("\"session\":\"" + method + "\""))
                .reduce((a, b) -> b).get().message;
        return new JSONObject(sent).getJSONObject("args");
    }

    @Test
    public void c_rewardOrdersAreRefusedWhilePaymentIsNotInitialised() throws Exception {
        startGame();
        // Init stopped at the order cache (test a), so both calls get the call-order refusal
        // (its message is hidden, ""), before any flow or store is asked.
        JSONObject orders = rpc("u3d_queryRewardOrders", "{}");
        assertFalse(orders.getBoolean("isSuccess"));
        assertEquals(0, orders.getJSONArray("rewardOrders").length());
        JSONObject claim = rpc("u3d_claimReward", "{\"rewardOrder\":{\"productId\":\"gem_100\"}}");
        assertFalse(claim.getBoolean("isSuccess"));
        assertEquals("gem_100", claim.getString("productId"));
    }

    @Test
    public void d_externalLinksWithoutATypeAreOpenedAsCustomLinks() throws Exception {
        startGame();
        // The link types are hidden (""), so a call without one is the custom type, answered here.
        JSONObject available = rpc("u3d_isExternalLinkAvailable", "{}");
        assertTrue(available.getBoolean("isSuccess"));
        assertEquals(0, available.getInt("state"));
        JSONObject opened = rpc("u3d_openExternalLink", "{\"link\":\"https://shop.example/pay\",\"info\":{\"sku\":\"gem_100\"}}");
        assertTrue(opened.getBoolean("isSuccess"));
        Intent view = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://shop.example/pay?sku=gem_100", view.getDataString());
        assertFalse(rpc("u3d_openExternalLink", "{\"link\":\"no scheme\"}").getBoolean("isSuccess"));
    }
}
