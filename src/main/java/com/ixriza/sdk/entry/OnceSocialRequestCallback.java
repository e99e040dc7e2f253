/*
 * Wraps a SocialRequestCallback so only the first onSuccess or onFailed reaches the delegate, and
 * delivers that result on the main thread. called is flipped atomically, so repeated or concurrent
 * results after the first are dropped, and an exception thrown by the delegate is caught and
 * logged without its details.
 */
package com.ixriza.sdk.entry;

import android.os.Handler;
import android.os.Looper;

import com.ixriza.sdk.callback.social.SocialRequestCallback;
import com.ixriza.sdk.component.util.LogUtil;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The type Once social request callback.
 *
 */
public final class OnceSocialRequestCallback implements SocialRequestCallback {
  public final AtomicBoolean called = new AtomicBoolean();
  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  public final SocialRequestCallback delegate;

  public OnceSocialRequestCallback(SocialRequestCallback delegate) {
    this.delegate = delegate;
  }

  @Override
  public void onSuccess(String data) {
    dispatchResult(true, data, null);
  }

  @Override
  public void onFailed(Throwable throwable) {
    dispatchResult(false, null, throwable);
  }

  public final void dispatchResult(final boolean success, final String data, final Throwable throwable) {
    // compareAndSet runs before the null check, so with a null delegate the first result still
    // uses up the single slot.
    if (!called.compareAndSet(false, true) || delegate == null) {
      return;
    }
    mainHandler.post(() -> {
      try {
        if (success) {
          delegate.onSuccess(data);
        } else {
          delegate.onFailed(throwable);
        }
      } catch (Throwable t) {
        LogUtil.e("Social request callback failed");
      }
    });
  }
}
