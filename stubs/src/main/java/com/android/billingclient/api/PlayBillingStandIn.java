/*
 * Stand-in for the Google Play Store's billing service, which Robolectric cannot reach. The real
 * Play Billing library (com.android.billingclient:billing 8.0.0) is on the class path; the host's
 * Robolectric shadow of BillingClient.Builder#build hands the app this client instead of the
 * library's own, so the app's code runs unchanged against it.
 *
 * It answers unpaid: the store's catalogue starts empty, a purchase flow ends as cancelled by the
 * user, and no purchase is owned. Only test code makes a purchase go through (payNextPurchase)
 * or puts products in the catalogue (addProduct). Owned purchases stay until they are consumed;
 * acknowledging marks them. Callbacks come on the main thread, as the library delivers them.
 * It reads the library's request objects through their (obfuscated) accessors of 8.0.0 and
 * builds ProductDetails, Purchase and BillingConfig from the JSON forms the library parses.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class PlayBillingStandIn extends BillingClient {

    private static final List<JSONObject> catalogue = new CopyOnWriteArrayList<>();
    private static final List<Purchase> owned = new CopyOnWriteArrayList<>();
    private static final List<String> consumed = new CopyOnWriteArrayList<>();
    private static final AtomicInteger orderNumber = new AtomicInteger();
    private static volatile Boolean nextPurchasePending;

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private volatile boolean connected;

    public PlayBillingStandIn(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /** Test code: puts a product (the store's JSON form: productId, type, title, offers) in the catalogue. */
    public static void addProduct(JSONObject productJson) {
        catalogue.add(productJson);
    }

    /** Test code: the next purchase flow is paid (pending: the payment is still open). */
    public static void payNextPurchase(boolean pending) {
        nextPurchasePending = pending;
    }

    /** Purchase tokens consumed so far, in order. */
    public static List<String> consumedTokens() {
        return Collections.unmodifiableList(consumed);
    }

    /** Purchases owned and not consumed. */
    public static List<Purchase> ownedPurchases() {
        return Collections.unmodifiableList(owned);
    }

    /** Test code: back to an empty store. */
    public static void reset() {
        catalogue.clear();
        owned.clear();
        consumed.clear();
        nextPurchasePending = null;
    }

    private static BillingResult result(int code, String message) {
        return BillingResult.newBuilder().setResponseCode(code).setDebugMessage(message).build();
    }

    private BillingResult disconnected() {
        return result(BillingResponseCode.SERVICE_DISCONNECTED, "Not connected");
    }

    @Override
    public int getConnectionState() {
        return connected ? ConnectionState.CONNECTED : ConnectionState.DISCONNECTED;
    }

    @Override
    public boolean isReady() {
        return connected;
    }

    @Override
    public void startConnection(BillingClientStateListener stateListener) {
        // Setup always succeeds at once because no Play service is bound. The library's client can
        // instead report codes such as BILLING_UNAVAILABLE or SERVICE_UNAVAILABLE here.
        connected = true;
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK, "")));
    }

    @Override
    public void endConnection() {
        connected = false;
    }

    @Override
    public BillingResult isFeatureSupported(String feature) {
        // Every feature, subscriptions included, is reported unsupported, whereas the library
        // answers OK for features the Play Store offers.
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED, feature + " is not offered");
    }

    @Override
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener responseListener) {
        if (!connected) {
            main.post(() -> responseListener.onProductDetailsResponse(disconnected(),
                    QueryProductDetailsResult.create(new ArrayList<>(), new ArrayList<>())));
            return;
        }
        List<ProductDetails> found = new ArrayList<>();
        List<UnfetchedProduct> missing = new ArrayList<>();
        try {
            for (Object item : params.zza()) {
                QueryProductDetailsParams.Product product = (QueryProductDetailsParams.Product) item;
                JSONObject match = null;
                for (JSONObject candidate : catalogue) {
                    if (product.zza().equals(candidate.optString("productId"))
                            && product.zzb().equals(candidate.optString("type"))) {
                        match = candidate;
                    }
                }
                if (match != null) {
                    found.add(new ProductDetails(match.toString()));
                } else {
                    missing.add(new UnfetchedProduct(new JSONObject().put("productId", product.zza())
                            .put("type", product.zzb()).put("statusCode", UnfetchedProduct.StatusCode.PRODUCT_NOT_FOUND).toString()));
                }
            }
        } catch (Exception e) {
            main.post(() -> responseListener.onProductDetailsResponse(result(BillingResponseCode.DEVELOPER_ERROR, e.toString()),
                    QueryProductDetailsResult.create(new ArrayList<>(), new ArrayList<>())));
            return;
        }
        main.post(() -> responseListener.onProductDetailsResponse(result(BillingResponseCode.OK, ""),
                QueryProductDetailsResult.create(found, missing)));
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return disconnected();
        }
        Boolean pending = nextPurchasePending;
        nextPurchasePending = null;
        // Without a prior payNextPurchase call no purchase screen is shown. The flow returns OK
        // and then reports USER_CANCELED, as if the user had closed the Play purchase dialog.
        if (pending == null) {
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.USER_CANCELED, "The user cancelled"), null));
            return result(BillingResponseCode.OK, "");
        }
        try {
            JSONArray productIds = new JSONArray();
            for (Object item : params.zzk()) {
                productIds.put(((BillingFlowParams.ProductDetailsParams) item).zza().getProductId());
            }
            JSONObject json = new JSONObject()
                    .put("orderId", "GPA.0000-" + orderNumber.incrementAndGet())
                    .put("packageName", activity.getPackageName())
                    .put("productIds", productIds)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", pending ? 4 : 0)
                    .put("purchaseToken", UUID.randomUUID().toString())
                    .put("quantity", 1)
                    .put("obfuscatedAccountId", params.zze())
                    .put("obfuscatedProfileId", params.zzf())
                    .put("acknowledged", false);
            String text = json.toString();
            // The signature is a Base64 SHA-256 digest of the JSON, not an RSA signature from
            // Google Play, so checking it against the app's Play public key fails.
            String signature = Base64.encodeToString(MessageDigest.getInstance("SHA-256")
                    .digest(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            Purchase purchase = new Purchase(text, signature);
            owned.add(purchase);
            main.post(() -> listener.onPurchasesUpdated(result(BillingResponseCode.OK, ""), Collections.singletonList(purchase)));
            return result(BillingResponseCode.OK, "");
        } catch (Exception e) {
            return result(BillingResponseCode.DEVELOPER_ERROR, e.toString());
        }
    }

    @Override
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener responseListener) {
        if (!connected) {
            main.post(() -> responseListener.onQueryPurchasesResponse(disconnected(), new ArrayList<>()));
            return;
        }
        List<Purchase> list = new ArrayList<>();
        for (Purchase purchase : owned) {
            // A purchase is returned only when one of its products is in the catalogue with the
            // queried type. A purchase of a product missing from the catalogue gets type "" and is
            // never listed, whereas the library returns every owned purchase of the queried type.
            if (typeOf(purchase).equals(params.zza())) {
                list.add(purchase);
            }
        }
        main.post(() -> responseListener.onQueryPurchasesResponse(result(BillingResponseCode.OK, ""), list));
    }

    /** The catalogue type of a purchase's first product ("" when the product is not in the catalogue). */
    private static String typeOf(Purchase purchase) {
        for (JSONObject product : catalogue) {
            if (purchase.getProducts().contains(product.optString("productId"))) {
                return product.optString("type");
            }
        }
        return "";
    }

    private Purchase ownedByToken(String token) {
        for (Purchase purchase : owned) {
            if (purchase.getPurchaseToken().equals(token)) {
                return purchase;
            }
        }
        return null;
    }

    @Override
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        String token = params.getPurchaseToken();
        Purchase purchase = ownedByToken(token);
        BillingResult answer;
        if (!connected) {
            answer = disconnected();
        } else if (purchase == null) {
            answer = result(BillingResponseCode.ITEM_NOT_OWNED, "Not owned");
        } else if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            answer = result(BillingResponseCode.DEVELOPER_ERROR, "Payment pending");
        } else {
            owned.remove(purchase);
            consumed.add(token);
            answer = result(BillingResponseCode.OK, "");
        }
        BillingResult done = answer;
        main.post(() -> responseListener.onConsumeResponse(done, token));
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        Purchase purchase = ownedByToken(params.getPurchaseToken());
        BillingResult answer;
        if (!connected) {
            answer = disconnected();
        } else if (purchase == null) {
            answer = result(BillingResponseCode.ITEM_NOT_OWNED, "Not owned");
        } else {
            try {
                JSONObject json = new JSONObject(purchase.getOriginalJson()).put("acknowledged", true);
                owned.set(owned.indexOf(purchase), new Purchase(json.toString(), purchase.getSignature()));
                answer = result(BillingResponseCode.OK, "");
            } catch (Exception e) {
                answer = result(BillingResponseCode.ERROR, e.toString());
            }
        }
        BillingResult done = answer;
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(done));
    }

    @Override
    public void getBillingConfigAsync(GetBillingConfigParams params, BillingConfigResponseListener responseListener) {
        // The country comes from the JVM's default locale, not from the user's Play account as in
        // the library.
        String country = Locale.getDefault().getCountry();
        main.post(() -> {
            try {
                responseListener.onBillingConfigResponse(result(BillingResponseCode.OK, ""),
                        new BillingConfig(new JSONObject().put("countryCode", country).toString()));
            } catch (Exception e) {
                responseListener.onBillingConfigResponse(result(BillingResponseCode.ERROR, e.toString()), null);
            }
        });
    }

    @Override
    public BillingResult showAlternativeBillingOnlyInformationDialog(Activity activity, AlternativeBillingOnlyInformationDialogListener dialogListener) {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "");
    }

    @Override
    public BillingResult showExternalOfferInformationDialog(Activity activity, ExternalOfferInformationDialogListener dialogListener) {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "");
    }

    @Override
    public BillingResult showInAppMessages(Activity activity, InAppMessageParams params, InAppMessageResponseListener responseListener) {
        return result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "");
    }

    @Override
    public void createAlternativeBillingOnlyReportingDetailsAsync(AlternativeBillingOnlyReportingDetailsListener detailsListener) {
        main.post(() -> detailsListener.onAlternativeBillingOnlyTokenResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED, ""), null));
    }

    @Override
    public void createExternalOfferReportingDetailsAsync(ExternalOfferReportingDetailsListener detailsListener) {
        main.post(() -> detailsListener.onExternalOfferReportingDetailsResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED, ""), null));
    }

    @Override
    public void isAlternativeBillingOnlyAvailableAsync(AlternativeBillingOnlyAvailabilityListener availabilityListener) {
        main.post(() -> availabilityListener.onAlternativeBillingOnlyAvailabilityResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "")));
    }

    @Override
    public void isExternalOfferAvailableAsync(ExternalOfferAvailabilityListener availabilityListener) {
        main.post(() -> availabilityListener.onExternalOfferAvailabilityResponse(result(BillingResponseCode.FEATURE_NOT_SUPPORTED, "")));
    }
}
