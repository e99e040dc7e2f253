/*
 * Binds the layout used to close the security password through mobile verification: a LinearLayout
 * root with a SendButton, an AreaMobileInputView, an EmailVerifyCodeView and two TextViews.
 * inflate loads R.layout.uc_close_security_pwd_by_mobile_fragment and passes the new root to bind.
 * bind searches for the children in a fixed order and throws a NullPointerException naming the
 * first one it cannot find. The llRoot field is not searched for, because it is the root view
 * itself, so llRoot and getRoot() return the same object.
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

public final class UcCloseSecurityPwdByMobileFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SendButton btnNext;

  @NonNull
  public final AreaMobileInputView llArea;

  @NonNull
  public final LinearLayout llRoot;

  @NonNull
  public final EmailVerifyCodeView llVerifyCode;

  @NonNull
  public final TextView tvCloseSecurityPwdHint;

  @NonNull
  public final TextView tvContentTitle;

  private UcCloseSecurityPwdByMobileFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull SendButton btnNext, @NonNull AreaMobileInputView llArea,
      @NonNull LinearLayout llRoot, @NonNull EmailVerifyCodeView llVerifyCode,
      @NonNull TextView tvCloseSecurityPwdHint, @NonNull TextView tvContentTitle) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.llArea = llArea;
    this.llRoot = llRoot;
    this.llVerifyCode = llVerifyCode;
    this.tvCloseSecurityPwdHint = tvCloseSecurityPwdHint;
    this.tvContentTitle = tvContentTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcCloseSecurityPwdByMobileFragmentBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with no container and does not attach, so the root gets no parent-derived layout
    // params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcCloseSecurityPwdByMobileFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false because true would make the inflater return the parent instead of the
    // root that bind expects. Attaching, if requested, happens on the next lines.
    View root = inflater.inflate(R.layout.uc_close_security_pwd_by_mobile_fragment, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here with a NullPointerException, because
      // addView is called directly on parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcCloseSecurityPwdByMobileFragmentBinding bind(@NonNull View rootView) {
    // Holds the id currently being searched, so that the code after the block can report which
    // lookup came back null.
    int id;
    missingId: {
      id = R.id.btnNext;
      // findChildViewById is generic, so a view found under this id that is not a SendButton
      // causes a ClassCastException on this assignment, not a null result.
      SendButton btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.llArea;
      AreaMobileInputView llArea = ViewBindings.findChildViewById(rootView, id);
      if (llArea == null) {
        break missingId;
      }

      // The root is used as llRoot by casting it, with no search and no null check, so this step
      // cannot exit the block. It fails with ClassCastException only if the root is not a
      // LinearLayout.
      LinearLayout llRoot = (LinearLayout) rootView;

      id = R.id.llVerifyCode;
      EmailVerifyCodeView llVerifyCode = ViewBindings.findChildViewById(rootView, id);
      if (llVerifyCode == null) {
        break missingId;
      }

      id = R.id.tvCloseSecurityPwdHint;
      TextView tvCloseSecurityPwdHint = ViewBindings.findChildViewById(rootView, id);
      if (tvCloseSecurityPwdHint == null) {
        break missingId;
      }

      id = R.id.tvContentTitle;
      TextView tvContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvContentTitle == null) {
        break missingId;
      }

      // The root is cast a second time for rootView and ends up as the same object as llRoot.
      return new UcCloseSecurityPwdByMobileFragmentBinding((LinearLayout) rootView, btnNext, llArea,
          llRoot, llVerifyCode, tvCloseSecurityPwdHint, tvContentTitle);
    }
    // The id holds the last lookup attempted; for example, if llVerifyCode was missing, the name
    // ends in id/llVerifyCode, and the two later lookups never ran.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringFog.decrypt("",
            "").concat(missingId));
  }
}
