/*
 * Stand-in for Google Mobile Ads' rewarded ad (play-services-ads, not served); loading and showing
 * as FullScreenAd says. The reward is set per ad unit in the AdMob console, which the stand-in
 * does not have: every ad grants one item of type "reward".
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {

    private final RewardItem rewardItem = new RewardItem("reward", 1);
    private ServerSideVerificationOptions serverSideVerificationOptions;

    private RewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest, RewardedAdLoadCallback callback) {
        FullScreenAd.load(context, adUnitId, adRequest, callback, RewardedAd::new);
    }

    public RewardItem getRewardItem() {
        return rewardItem;
    }

    public ServerSideVerificationOptions getServerSideVerificationOptions() {
        return serverSideVerificationOptions;
    }

    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        this.serverSideVerificationOptions = options;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        showAd(activity, () -> {
            if (listener != null) {
                listener.onUserEarnedReward(rewardItem);
            }
        });
    }
}
