package com.ixriza.sdk.reviews.base;

import android.app.Activity;

import com.ixriza.sdk.callback.reviews.IReviewCompleteListener;

/**
 * Holds the review instance that the integrated review module registers at its init and hands
 * the game's review requests to it.
 */
public class AppReviewManager {

    private static final AppReviewManager INSTANCE = new AppReviewManager();

    private IReviewInstance reviewInstance;

    public static AppReviewManager getInstance() {
        return INSTANCE;
    }

    public void setInstance(IReviewInstance instance) {
        reviewInstance = instance;
    }

    public void showAppReview(Activity activity, IReviewCompleteListener completeListener) {
        if (reviewInstance != null) {
            reviewInstance.showAppReview(activity, completeListener);
        } else if (completeListener != null) {
            // No review module is integrated.
            completeListener.onFailure(-100);
        }
    }
}
