/*
 * Static entry that hands an in-app review request, with its activity and completion listener, to
 * AppReviewManager's singleton.
 */
package com.ixriza.sdk.entry;

import android.app.Activity;

import com.ixriza.sdk.callback.reviews.IReviewCompleteListener;
import com.ixriza.sdk.reviews.base.AppReviewManager;

/**
 * 应用内评价
 */
public class IxriZaAppReviews {

    public static void showAppReview(Activity activity, IReviewCompleteListener completeListener) {
        AppReviewManager.getInstance().showAppReview(activity, completeListener);
    }
}
