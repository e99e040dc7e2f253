package com.ixriza.sdk.reviews.base;

import android.app.Activity;

import com.ixriza.sdk.callback.reviews.IReviewCompleteListener;

/**
 * One store's in-app review flow (Google Play, ...), registered by its module with AppReviewManager.
 */
public interface IReviewInstance {
    void showAppReview(Activity activity, IReviewCompleteListener completeListener);
}
