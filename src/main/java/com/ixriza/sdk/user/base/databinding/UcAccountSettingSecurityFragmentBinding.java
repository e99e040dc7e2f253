/*
 * Gives typed access to the inflated security-settings layout: a LinearLayout root holding a label
 * TextView, a divider View and three SettingItemWidget rows. Callers either call inflate, which
 * loads R.layout.uc_account_setting_security_fragment and passes the new root to bind, or call
 * bind on a view they have already inflated. bind looks up every child before the constructor
 * runs, so a constructed binding never holds a missing view. The first id that cannot be found
 * stops the search with a NullPointerException that names that resource.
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
import com.ixriza.sdk.user.ui.setting.widget.SettingItemWidget;

public final class UcAccountSettingSecurityFragmentBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot, so callers get the LinearLayout type rather than a
   * plain View.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView modifyLabelTv;

  @NonNull
  public final View securityCodeDivider;

  @NonNull
  public final SettingItemWidget securityCodeSw;

  @NonNull
  public final SettingItemWidget securityCodeSwitchSw;

  @NonNull
  public final SettingItemWidget securityPwdSw;

  private UcAccountSettingSecurityFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView modifyLabelTv, @NonNull View securityCodeDivider,
      @NonNull SettingItemWidget securityCodeSw, @NonNull SettingItemWidget securityCodeSwitchSw,
      @NonNull SettingItemWidget securityPwdSw) {
    this.rootView = rootView;
    this.modifyLabelTv = modifyLabelTv;
    this.securityCodeDivider = securityCodeDivider;
    this.securityCodeSw = securityCodeSw;
    this.securityCodeSwitchSw = securityCodeSwitchSw;
    this.securityPwdSw = securityPwdSw;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcAccountSettingSecurityFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the root is inflated without layout params from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcAccountSettingSecurityFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching is wanted, because with true the inflater would
    // return the parent instead of the new root, and bind needs the root. The parent is still used
    // here to build the root's layout params.
    View root = inflater.inflate(R.layout.uc_account_setting_security_fragment, parent, false);
    if (attachToParent) {
      // When attachToParent is true the parent must be non-null, because addView is called on it
      // without a check.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcAccountSettingSecurityFragmentBinding bind(@NonNull View rootView) {
    // Set before each lookup, so that after an early exit from the block it still holds the id
    // that failed.
    int id;
    // A null from any lookup breaks out of this block, so only a complete set of views reaches the
    // return inside it.
    missingId: {
      id = R.id.modifyLabelTv;
      TextView modifyLabelTv = ViewBindings.findChildViewById(rootView, id);
      if (modifyLabelTv == null) {
        break missingId;
      }

      id = R.id.securityCodeDivider;
      View securityCodeDivider = ViewBindings.findChildViewById(rootView, id);
      if (securityCodeDivider == null) {
        break missingId;
      }

      id = R.id.securityCodeSw;
      SettingItemWidget securityCodeSw = ViewBindings.findChildViewById(rootView, id);
      if (securityCodeSw == null) {
        break missingId;
      }

      id = R.id.securityCodeSwitchSw;
      SettingItemWidget securityCodeSwitchSw = ViewBindings.findChildViewById(rootView, id);
      if (securityCodeSwitchSw == null) {
        break missingId;
      }

      id = R.id.securityPwdSw;
      SettingItemWidget securityPwdSw = ViewBindings.findChildViewById(rootView, id);
      if (securityPwdSw == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a LinearLayout.
      return new UcAccountSettingSecurityFragmentBinding((LinearLayout) rootView, modifyLabelTv,
          securityCodeDivider, securityCodeSw, securityCodeSwitchSw, securityPwdSw);
    }
    // Converts the failing id into its full resource name in package:type/entry form; for example,
    // if only the securityPwdSw lookup failed, the name ends in id/securityPwdSw.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringFog.decrypt("",
            "").concat(missingId));
  }
}
