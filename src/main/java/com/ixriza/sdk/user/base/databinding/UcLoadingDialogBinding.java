/*
 * Binds the loading dialog layout, whose FrameLayout root contains a single ImageView. inflate
 * loads R.layout.uc_loading_dialog and passes the root to bind. bind casts the root and searches
 * for ivLoading, which is the only child lookup.
 */
package com.ixriza.sdk.user.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.StringFog;

public final class UcLoadingDialogBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the root itself, so it and getRoot() return the same object.
   */
  @NonNull
  public final FrameLayout flLoadingRoot;

  @NonNull
  public final ImageView ivLoading;

  private UcLoadingDialogBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout flLoadingRoot, @NonNull ImageView ivLoading) {
    this.rootView = rootView;
    this.flLoadingRoot = flLoadingRoot;
    this.ivLoading = ivLoading;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcLoadingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcLoadingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the FrameLayout root rather than the parent,
    // which is what bind casts.
    View root = inflater.inflate(R.layout.uc_loading_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcLoadingDialogBinding bind(@NonNull View rootView) {
    // Casts the root before any search, so a root that is not a FrameLayout throws
    // ClassCastException before any id lookup runs.
    FrameLayout flLoadingRoot = (FrameLayout) rootView;

    int id;
    missingId: {
      // Because this is the only lookup, any failure message always names ivLoading.
      id = R.id.ivLoading;
      ImageView ivLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivLoading == null) {
        break missingId;
      }

      return new UcLoadingDialogBinding((FrameLayout) rootView, flLoadingRoot, ivLoading);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringFog.decrypt("",
            "").concat(missingId));
  }
}
