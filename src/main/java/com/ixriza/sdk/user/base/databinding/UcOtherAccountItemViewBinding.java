/*
 * Binds the item row for another account: a RelativeLayout root containing two ImageViews, a name
 * TextView and a divider View. inflate loads R.layout.uc_other_account_item_view and passes the
 * root to bind. bind searches for the four children in field order, uses the root itself as
 * rlOtherAccount, and throws a NullPointerException that names the first id it cannot find.
 */
package com.ixriza.sdk.user.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.StringFog;

public final class UcOtherAccountItemViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivOtherAccountArrow;

  @NonNull
  public final ImageView ivOtherAccountIcon;

  /**
   * The root itself, so it is the same object as rootView; bind assigns it by cast, not by search.
   */
  @NonNull
  public final RelativeLayout rlOtherAccount;

  @NonNull
  public final TextView tvOtherAccountName;

  /**
   * Declared as a plain View, so any view type with this id is accepted and a mismatched type
   * cannot cause a ClassCastException here.
   */
  @NonNull
  public final View vOtherAccountDivider;

  private UcOtherAccountItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivOtherAccountArrow, @NonNull ImageView ivOtherAccountIcon,
      @NonNull RelativeLayout rlOtherAccount, @NonNull TextView tvOtherAccountName,
      @NonNull View vOtherAccountDivider) {
    this.rootView = rootView;
    this.ivOtherAccountArrow = ivOtherAccountArrow;
    this.ivOtherAccountIcon = ivOtherAccountIcon;
    this.rlOtherAccount = rlOtherAccount;
    this.tvOtherAccountName = tvOtherAccountName;
    this.vOtherAccountDivider = vOtherAccountDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcOtherAccountItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no container and no attaching, so the row is inflated without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcOtherAccountItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When a parent is passed, it supplies layout params. Attaching is left to the next step so
    // that the returned view is the row root.
    View root = inflater.inflate(R.layout.uc_other_account_item_view, parent, false);
    if (attachToParent) {
      // A null parent together with a true attachToParent causes a NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcOtherAccountItemViewBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so that the code after the block can name the view
    // that was not found.
    int id;
    missingId: {
      id = R.id.ivOtherAccountArrow;
      ImageView ivOtherAccountArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivOtherAccountArrow == null) {
        break missingId;
      }

      id = R.id.ivOtherAccountIcon;
      ImageView ivOtherAccountIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivOtherAccountIcon == null) {
        break missingId;
      }

      // Cast from the root with no null check. It is the only step in this block that cannot break
      // out, and it fails only if the root is not a RelativeLayout.
      RelativeLayout rlOtherAccount = (RelativeLayout) rootView;

      id = R.id.tvOtherAccountName;
      TextView tvOtherAccountName = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherAccountName == null) {
        break missingId;
      }

      id = R.id.vOtherAccountDivider;
      View vOtherAccountDivider = ViewBindings.findChildViewById(rootView, id);
      if (vOtherAccountDivider == null) {
        break missingId;
      }

      return new UcOtherAccountItemViewBinding((RelativeLayout) rootView, ivOtherAccountArrow,
          ivOtherAccountIcon, rlOtherAccount, tvOtherAccountName, vOtherAccountDivider);
    }
    // For example, if the icon exists but the divider does not, the resource name ends in
    // id/vOtherAccountDivider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringFog.decrypt("",
            "").concat(missingId));
  }
}
