/*
 * Binds the screen for closing the security password with a password entry: a LinearLayout root
 * holding a SendButton, two UCNormalIconButtons, an EmailPasswordView, the containers llOther and
 * rlOperation, and four TextViews. inflate loads R.layout.uc_close_security_pwd_fragment and
 * passes the root to bind. bind performs ten child lookups in field order and then constructs the
 * binding. If any lookup returns null, bind throws a NullPointerException that names that id, and
 * no binding is created. The rlBackground field is the root view itself, not a separate child.
 */
package com.ixriza.sdk.user.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.StringFog;
import com.ixriza.sdk.user.base.widget.EmailPasswordView;
import com.ixriza.sdk.user.base.widget.SendButton;
import com.ixriza.sdk.user.base.widget.UCNormalIconButton;

public final class UcCloseSecurityPwdFragmentBinding implements ViewBinding {
  /**
   * Returned by getRoot; this is the same object that bind also stores in rlBackground.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SendButton btnConfirmBtn;

  @NonNull
  public final UCNormalIconButton btnEmail;

  @NonNull
  public final UCNormalIconButton btnMobile;

  @NonNull
  public final LinearLayout llOther;

  @NonNull
  public final EmailPasswordView llSecurityPwd;

  /**
   * Refers to the root itself, cast in bind, so it is the same object as rootView and never the
   * result of a child search.
   */
  @NonNull
  public final LinearLayout rlBackground;

  /**
   * Has type RelativeLayout, so the view with this id must be a RelativeLayout. Any other type
   * causes a ClassCastException in bind.
   */
  @NonNull
  public final RelativeLayout rlOperation;

  @NonNull
  public final TextView tvCloseSecurityPwdWarning;

  @NonNull
  public final TextView tvContentTitle;

  @NonNull
  public final TextView tvResetSecurityPwd;

  @NonNull
  public final TextView tvThirdLabel;

  private UcCloseSecurityPwdFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull SendButton btnConfirmBtn, @NonNull UCNormalIconButton btnEmail,
      @NonNull UCNormalIconButton btnMobile, @NonNull LinearLayout llOther,
      @NonNull EmailPasswordView llSecurityPwd, @NonNull LinearLayout rlBackground,
      @NonNull RelativeLayout rlOperation, @NonNull TextView tvCloseSecurityPwdWarning,
      @NonNull TextView tvContentTitle, @NonNull TextView tvResetSecurityPwd,
      @NonNull TextView tvThirdLabel) {
    this.rootView = rootView;
    this.btnConfirmBtn = btnConfirmBtn;
    this.btnEmail = btnEmail;
    this.btnMobile = btnMobile;
    this.llOther = llOther;
    this.llSecurityPwd = llSecurityPwd;
    this.rlBackground = rlBackground;
    this.rlOperation = rlOperation;
    this.tvCloseSecurityPwdWarning = tvCloseSecurityPwdWarning;
    this.tvContentTitle = tvContentTitle;
    this.tvResetSecurityPwd = tvResetSecurityPwd;
    this.tvThirdLabel = tvThirdLabel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcCloseSecurityPwdFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and skips attaching, so no container supplies layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcCloseSecurityPwdFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is kept false so that inflate returns the new root rather than the parent. That
    // root is what bind requires.
    View root = inflater.inflate(R.layout.uc_close_security_pwd_fragment, parent, false);
    if (attachToParent) {
      // A parent is required whenever attachToParent is true, because it is used here without a
      // null check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcCloseSecurityPwdFragmentBinding bind(@NonNull View rootView) {
    // Updated before each search so that the failing id can still be read after the break.
    int id;
    // Lookups run in field order and stop at the first null, so only one missing view is reported
    // even if several are absent.
    missingId: {
      id = R.id.btnConfirmBtn;
      SendButton btnConfirmBtn = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmBtn == null) {
        break missingId;
      }

      id = R.id.btnEmail;
      // The same UCNormalIconButton type is used for btnEmail and btnMobile, but they are matched
      // by different ids, so both must be present.
      UCNormalIconButton btnEmail = ViewBindings.findChildViewById(rootView, id);
      if (btnEmail == null) {
        break missingId;
      }

      id = R.id.btnMobile;
      UCNormalIconButton btnMobile = ViewBindings.findChildViewById(rootView, id);
      if (btnMobile == null) {
        break missingId;
      }

      id = R.id.llOther;
      LinearLayout llOther = ViewBindings.findChildViewById(rootView, id);
      if (llOther == null) {
        break missingId;
      }

      id = R.id.llSecurityPwd;
      EmailPasswordView llSecurityPwd = ViewBindings.findChildViewById(rootView, id);
      if (llSecurityPwd == null) {
        break missingId;
      }

      // No search is needed here, because the root itself is used. This line can throw only
      // ClassCastException, and it cannot break out of the block.
      LinearLayout rlBackground = (LinearLayout) rootView;

      id = R.id.rlOperation;
      RelativeLayout rlOperation = ViewBindings.findChildViewById(rootView, id);
      if (rlOperation == null) {
        break missingId;
      }

      id = R.id.tvCloseSecurityPwdWarning;
      TextView tvCloseSecurityPwdWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvCloseSecurityPwdWarning == null) {
        break missingId;
      }

      id = R.id.tvContentTitle;
      TextView tvContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvContentTitle == null) {
        break missingId;
      }

      id = R.id.tvResetSecurityPwd;
      TextView tvResetSecurityPwd = ViewBindings.findChildViewById(rootView, id);
      if (tvResetSecurityPwd == null) {
        break missingId;
      }

      id = R.id.tvThirdLabel;
      TextView tvThirdLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvThirdLabel == null) {
        break missingId;
      }

      // The constructor receives the root twice, once as rootView and once as rlBackground.
      return new UcCloseSecurityPwdFragmentBinding((LinearLayout) rootView, btnConfirmBtn, btnEmail,
          btnMobile, llOther, llSecurityPwd, rlBackground, rlOperation, tvCloseSecurityPwdWarning,
          tvContentTitle, tvResetSecurityPwd, tvThirdLabel);
    }
    // Resolves the id set by the last lookup. For example, if tvThirdLabel alone is missing, every
    // earlier lookup has already succeeded and the name ends in id/tvThirdLabel.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringFog.decrypt("",
            "").concat(missingId));
  }
}
