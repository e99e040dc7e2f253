/*
 * Binds the uc_unbind_bound_account_content layout, holding its two SendButtons, the loading and
 * preview images, the loading container and the account texts as typed fields. The inflate
 * overloads inflate the layout and pass the root to bind. bind resolves each child by id once and
 * hands them to the private constructor. Every looked-up child is required: the first one found
 * missing aborts the bind with a NullPointerException that names its resource. The root also
 * serves as rlBackground.
 */
package com.ixriza.sdk.user.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.StringFog;
import com.ixriza.sdk.user.base.widget.SendButton;

public final class UcUnbindBoundAccountContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final SendButton btnOperation;

  @NonNull
  public final SendButton btnUnbind;

  @NonNull
  public final ImageView ivOperationLoading;

  @NonNull
  public final ImageView ivPreview;

  @NonNull
  public final LinearLayout llLoading;

  /**
   * Same object as the root view. bind assigns it from the root rather than looking it up.
   */
  @NonNull
  public final FrameLayout rlBackground;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvAccountLabel;

  private UcUnbindBoundAccountContentBinding(@NonNull FrameLayout rootView,
      @NonNull SendButton btnOperation, @NonNull SendButton btnUnbind,
      @NonNull ImageView ivOperationLoading, @NonNull ImageView ivPreview,
      @NonNull LinearLayout llLoading, @NonNull FrameLayout rlBackground,
      @NonNull TextView tvAccount, @NonNull TextView tvAccountLabel) {
    this.rootView = rootView;
    this.btnOperation = btnOperation;
    this.btnUnbind = btnUnbind;
    this.ivOperationLoading = ivOperationLoading;
    this.ivPreview = ivPreview;
    this.llLoading = llLoading;
    this.rlBackground = rlBackground;
    this.tvAccount = tvAccount;
    this.tvAccountLabel = tvAccountLabel;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcUnbindBoundAccountContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcUnbindBoundAccountContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. It is attached below when attachToParent is
    // true, and in that case parent must be non-null.
    View root = inflater.inflate(R.layout.uc_unbind_bound_account_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcUnbindBoundAccountContentBinding bind(@NonNull View rootView) {
    // A missing required child breaks out of the block and is reported by resource name.
    int id;
    // id is set before each lookup, so after a break it holds the id of the first missing view.
    // For example, with no ivPreview, btnOperation through ivOperationLoading succeed and the
    // error names ivPreview.
    missingId: {
      id = R.id.btnOperation;
      SendButton btnOperation = ViewBindings.findChildViewById(rootView, id);
      if (btnOperation == null) {
        break missingId;
      }

      id = R.id.btnUnbind;
      SendButton btnUnbind = ViewBindings.findChildViewById(rootView, id);
      if (btnUnbind == null) {
        break missingId;
      }

      id = R.id.ivOperationLoading;
      ImageView ivOperationLoading = ViewBindings.findChildViewById(rootView, id);
      if (ivOperationLoading == null) {
        break missingId;
      }

      id = R.id.ivPreview;
      ImageView ivPreview = ViewBindings.findChildViewById(rootView, id);
      if (ivPreview == null) {
        break missingId;
      }

      id = R.id.llLoading;
      LinearLayout llLoading = ViewBindings.findChildViewById(rootView, id);
      if (llLoading == null) {
        break missingId;
      }

      // Taken from the root rather than searched for, so it can never be missing. The cast throws
      // ClassCastException if the root is not a FrameLayout.
      FrameLayout rlBackground = (FrameLayout) rootView;

      id = R.id.tvAccount;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

      id = R.id.tvAccountLabel;
      TextView tvAccountLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountLabel == null) {
        break missingId;
      }

      return new UcUnbindBoundAccountContentBinding((FrameLayout) rootView, btnOperation, btnUnbind,
          ivOperationLoading, ivPreview, llLoading, rlBackground, tvAccount, tvAccountLabel);
    }
    // Reached only through a break. The resource name of the stored id is appended to the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringFog.decrypt("",
				""
				
		).concat(missingId));
  }
}
