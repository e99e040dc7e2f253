/*
 * Stand-in for Google Mobile Ads (play-services-ads, not served): what the stand-in rewarded and
 * interstitial ads share. A load of a well-formed ad unit id ("ca-app-pub-<publisher>/<slot>") is
 * filled on the main thread; any other id fails as an invalid request (code 1). An ad shows once:
 * it reports shown, impression and its paid value, then the ad's own step (the reward), then
 * dismissed, each posted to the main thread as the real ad's screen would; a second show fails
 * with code 1, and a show without an activity fails with code 3 (app not in foreground).
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.regex.Pattern;

public abstract class FullScreenAd {

    public static final String DOMAIN = "com.google.android.gms.ads";

    private static final Pattern AD_UNIT_ID = Pattern.compile("ca-app-pub-\\d+/\\d+");

    protected static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String adUnitId;
    private final ResponseInfo responseInfo = new ResponseInfo();
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    protected FullScreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Fills the load with the ad made by the factory, or fails it when the id is malformed. */
    protected static <T extends FullScreenAd> void load(Context context, String adUnitId,
            AdRequest request, AdLoadCallback<T> callback, java.util.function.Function<String, T> factory) {
        MAIN.post(() -> {
            if (context == null || adUnitId == null || !AD_UNIT_ID.matcher(adUnitId).matches()) {
                callback.onAdFailedToLoad(new LoadAdError(1, "Invalid request: ad unit id '" + adUnitId
                        + "' is not of the form ca-app-pub-<publisher>/<slot>.", DOMAIN, null));
                return;
            }
            callback.onAdLoaded(factory.apply(adUnitId));
        });
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public OnPaidEventListener getOnPaidEventListener() {
        return onPaidEventListener;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    /** Shows the ad; onWatched runs between the impression and the dismissal. */
    protected void showAd(Activity activity, Runnable onWatched) {
        final FullScreenContentCallback callback = fullScreenContentCallback;
        if (activity == null || shown) {
            AdError error = activity == null
                    ? new AdError(3, "The ad can not be shown when app is not in foreground.", DOMAIN)
                    : new AdError(1, "The ad has already been shown.", DOMAIN);
            if (callback != null) {
                MAIN.post(() -> callback.onAdFailedToShowFullScreenContent(error));
            }
            return;
        }
        shown = true;
        MAIN.post(() -> {
            if (callback != null) {
                callback.onAdShowedFullScreenContent();
                callback.onAdImpression();
            }
            if (onPaidEventListener != null) {
                // The stand-in has no auction: the impression's value is unknown (precision 0).
                onPaidEventListener.onPaidEvent(new AdValue(0, "USD", 0L));
            }
            if (onWatched != null) {
                onWatched.run();
            }
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
    }
}
