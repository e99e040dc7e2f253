/*
 * Binds the layout for rebinding to a new account: a LinearLayout root holding a SendButton, an
 * AreaMobileInputView, an EmailInputView, an EmailVerifyCodeView and two TextViews. inflate loads
 * R.layout.uc_rebind_new_account_fragment and passes the root to bind. bind requires both the
 * mobile input and the email input to be present and searches for them in field order. The first
 * id it cannot find produces a NullPointerException naming that id, and no binding is returned.
 * rlBackground is the root itself, not a separate child view.
 */
package com.ixriza.sdk.user.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.StringFog;
import com.ixriza.sdk.user.base.widget.AreaMobileInputView;
import com.ixriza.sdk.user.base.widget.EmailInputView;
import com.ixriza.sdk.user.base.widget.EmailVerifyCodeView;
import com.ixriza.sdk.user.base.widget.SendButton;

public final class UcRebindNewAccountFragmentBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind also stores this object in rlBackground.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SendButton btnConfirm;

  @NonNull
  public final AreaMobileInputView llArea;

  @NonNull
  public final EmailInputView llEmail;

  @NonNull
  public final EmailVerifyCodeView llVerifyCode;

  /**
   * Same object as rootView; bind assigns it by casting the root, not by searching.
   */
  @NonNull
  public final LinearLayout rlBackground;

  @NonNull
  public final TextView tvContentHint;

  @NonNull
  public final TextView tvContentTitle;

  private UcRebindNewAccountFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull SendButton btnConfirm, @NonNull AreaMobileInputView llArea,
      @NonNull EmailInputView llEmail, @NonNull EmailVerifyCodeView llVerifyCode,
      @NonNull LinearLayout rlBackground, @NonNull TextView tvContentHint,
      @NonNull TextView tvContentTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.llArea = llArea;
    this.llEmail = llEmail;
    this.llVerifyCode = llVerifyCode;
    this.rlBackground = rlBackground;
    this.tvContentHint = tvContentHint;
    this.tvContentTitle = tvContentTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcRebindNewAccountFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so no container supplies layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcRebindNewAccountFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that this call returns the root, not the parent, and bind can
    // cast it to LinearLayout.
    View root = inflater.inflate(R.layout.uc_rebind_new_account_fragment, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, because addView is called on
      // it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcRebindNewAccountFragmentBinding bind(@NonNull View rootView) {
    // Written before each search, so that after a break it identifies the view that returned null.
    int id;
    // Each lookup either continues or leaves the block, so the return below runs only when all six
    // child searches have succeeded.
    missingId: {
      id = R.id.btnConfirm;
      SendButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.llArea;
      AreaMobileInputView llArea = ViewBindings.findChildViewById(rootView, id);
      if (llArea == null) {
        break missingId;
      }

      id = R.id.llEmail;
      // Generic lookup: if a view with this id is not an EmailInputView, the assignment throws
      // ClassCastException instead of reporting a missing view.
      EmailInputView llEmail = ViewBindings.findChildViewById(rootView, id);
      if (llEmail == null) {
        break missingId;
      }

      id = R.id.llVerifyCode;
      EmailVerifyCodeView llVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (llVerifyCode == null) {
        break missingId;
      }

      // Taken from the root by cast, so this step never breaks out of the block; a root that is
      // not a LinearLayout throws ClassCastException here.
      LinearLayout rlBackground = (LinearLayout) rootView;

      id = R.id.tvContentHint;
      TextView tvContentHint = ViewBindings.findChildViewById(rootView, id);
      if (tvContentHint == null) {
        break missingId;
      }

      id = R.id.tvContentTitle;
      TextView tvContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvContentTitle == null) {
        break missingId;
      }

      return new UcRebindNewAccountFragmentBinding((LinearLayout) rootView, btnConfirm, llArea,
          llEmail, llVerifyCode, rlBackground, tvContentHint, tvContentTitle);
    }
    // For example, if llArea is missing, the search stops there. The resource name ends in
    // id/llArea, and llEmail and the later views are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringFog.decrypt("",
            "").concat(missingId));
  }
}
