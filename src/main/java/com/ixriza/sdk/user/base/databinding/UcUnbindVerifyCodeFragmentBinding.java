/*
 * Binds the uc_unbind_verify_code_fragment layout: a confirm SendButton, an AreaMobileInputView,
 * an EmailVerifyCodeView and three text views under a LinearLayout root. inflate inflates the
 * layout, attaches it when asked, and passes the root to bind. bind resolves each child by id once
 * and builds the binding. The root also serves as rlBackground, and each looked-up child is
 * required.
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
import com.ixriza.sdk.user.base.widget.EmailVerifyCodeView;
import com.ixriza.sdk.user.base.widget.SendButton;

public final class UcUnbindVerifyCodeFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SendButton btnConfirm;

  @NonNull
  public final AreaMobileInputView llArea;

  @NonNull
  public final EmailVerifyCodeView llVerifyCode;

  /**
   * Same object as the root. bind takes it from the root view instead of searching for it.
   */
  @NonNull
  public final LinearLayout rlBackground;

  @NonNull
  public final TextView tvAccount;

  @NonNull
  public final TextView tvContentHint;

  @NonNull
  public final TextView tvContentTitle;

  private UcUnbindVerifyCodeFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull SendButton btnConfirm, @NonNull AreaMobileInputView llArea,
      @NonNull EmailVerifyCodeView llVerifyCode, @NonNull LinearLayout rlBackground,
      @NonNull TextView tvAccount, @NonNull TextView tvContentHint,
      @NonNull TextView tvContentTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.llArea = llArea;
    this.llVerifyCode = llVerifyCode;
    this.rlBackground = rlBackground;
    this.tvAccount = tvAccount;
    this.tvContentHint = tvContentHint;
    this.tvContentTitle = tvContentTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcUnbindVerifyCodeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcUnbindVerifyCodeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false so the parent only shapes the layout params. Attaching is done by
    // hand, and it needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.uc_unbind_verify_code_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcUnbindVerifyCodeFragmentBinding bind(@NonNull View rootView) {
    // A missing required child breaks out of the block and is reported by resource name.
    int id;
    // id is set just before each lookup, so after a break it identifies the first missing child.
    // For example, if tvContentHint is absent, the three widgets, the root cast and tvAccount
    // succeed, and the error names tvContentHint.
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

      id = R.id.llVerifyCode;
      EmailVerifyCodeView llVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (llVerifyCode == null) {
        break missingId;
      }

      // A cast rather than a lookup, so this step cannot break out. A root that is not a
      // LinearLayout throws ClassCastException here.
      LinearLayout rlBackground = (LinearLayout) rootView;

      id = R.id.tvAccount;
      TextView tvAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvAccount == null) {
        break missingId;
      }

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

      return new UcUnbindVerifyCodeFragmentBinding((LinearLayout) rootView, btnConfirm, llArea,
          llVerifyCode, rlBackground, tvAccount, tvContentHint, tvContentTitle);
    }
    // Reached only through a break. The stored id's full resource name is appended to the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringFog.decrypt("",
				""
				
		).concat(missingId));
  }
}
