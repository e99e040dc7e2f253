package com.ixriza.sdk.callback.reviews;

/**
 * Result of the in-app review flow; a failure carries its error code.
 */
public interface IReviewCompleteListener {
    void onSuccess();

    void onFailure(int code);
}
