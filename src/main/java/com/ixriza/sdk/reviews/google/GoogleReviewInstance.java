/*
 * Runs the Google Play in-app review flow in two asynchronous steps: requestReviewFlow obtains a
 * ReviewInfo, and only when that task succeeds does launchReview pass it to launchReviewFlow with
 * the same activity and manager. The optional listener gets onSuccess when the launch task
 * succeeds. Otherwise it gets onFailure with the Play ReviewException error code, -100 for any
 * other exception, or 9900 when no activity was given.
 */
package com.ixriza.sdk.reviews.google;

import android.app.Activity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewException;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.ixriza.sdk.callback.reviews.IReviewCompleteListener;
import com.ixriza.sdk.reviews.base.IReviewInstance;

public class GoogleReviewInstance implements IReviewInstance {

    @Override
    public void showAppReview(final Activity activity, final IReviewCompleteListener completeListener) {
        // A null activity fails at once with 9900, and no review is requested.
        if (activity == null) {
            if (completeListener != null) {
                completeListener.onFailure(9900);
            }
            return;
        }
        // A new manager is created on each call and captured by the callback, so the launch step
        // reuses the manager that issued the ReviewInfo.
        final ReviewManager reviewManager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(Task<ReviewInfo> task) {
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    launchReview(activity, reviewManager, reviewInfo, completeListener);
                } else {
                    Exception exception = task.getException();
                    // Example: a ReviewException carrying code 2 reports 2. Any other exception
                    // type reports -100, and so does a null exception, because instanceof is false
                    // for null.
                    int reviewErrorCode =
                            exception instanceof ReviewException ?
                                    ((ReviewException) exception).getErrorCode() :
                                    -100;
                    if (completeListener != null) {
                        completeListener.onFailure(reviewErrorCode);
                    }
                }
            }
        });
    }

    private void launchReview(Activity activity, ReviewManager reviewManager, ReviewInfo reviewInfo, final IReviewCompleteListener completeListener) {
        Task<Void> flow = reviewManager.launchReviewFlow(activity, reviewInfo);
        flow.addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
                // A successful launch task means the review flow finished, not that the user left
                // a rating, so onSuccess carries no rating.
                if (task.isSuccessful()) {
                    if (completeListener != null) {
                        completeListener.onSuccess();
                    }
                } else {
                    Exception exception = task.getException();
                    int reviewErrorCode =
                            exception instanceof ReviewException ?
                                    ((ReviewException) exception).getErrorCode() :
                                    -100;
                    if (completeListener != null) {
                        completeListener.onFailure(reviewErrorCode);
                    }
                }
            }
        });
    }
}
