/*
 * Wraps the uc_unbind_bound_account_fragment layout, whose only bound view is its FrameLayout
 * root. inflate inflates the layout, attaches it to the parent when asked, and passes the root to
 * bind. bind checks the root and stores it for getRoot.
 */
package com.ixriza.sdk.user.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.StringFog;

public final class UcUnbindBoundAccountFragmentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private UcUnbindBoundAccountFragmentBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcUnbindBoundAccountFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcUnbindBoundAccountFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params. Attaching happens below, and it needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.uc_unbind_bound_account_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcUnbindBoundAccountFragmentBinding bind(@NonNull View rootView) {
    // A null root is rejected with a NullPointerException before the cast. There are no child
    // lookups, so the only other failure is a root that is not a FrameLayout.
    if (rootView == null) {
      throw new NullPointerException(StringFog.decrypt("",
					""
					
			));
    }

    return new UcUnbindBoundAccountFragmentBinding((FrameLayout) rootView);
  }
}
