/*
 * View binding for the uc_account_setting_fragment layout. inflate creates the view tree and hands
 * its root to bind. bind looks up each child by id and passes them all to the private constructor,
 * which stores them in public final fields. A few optional views are accepted as null. A missing
 * required view makes bind throw a NullPointerException that carries the resource name of that id.
 * The root must be a LinearLayout and is returned by getRoot.
 */
package com.ixriza.sdk.user.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.StringFog;

public final class UcAccountSettingFragmentBinding implements ViewBinding {
  /**
   * Private, so the root is reachable only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dataTv;

  @NonNull
  public final ImageView ivAccountInfoIcon;

  /**
   * Stays null when the layout has no view with this id, so read it with a null check.
   */
  @Nullable
  public final ImageView ivAuthIcon;

  @NonNull
  public final ImageView ivEmailArror;

  @NonNull
  public final ImageView ivEmailIcon;

  @NonNull
  public final ImageView ivEmailUcheck;

  @NonNull
  public final ImageView ivMobileArror;

  @NonNull
  public final ImageView ivMobileIcon;

  @NonNull
  public final ImageView ivMobileUcheck;

  @NonNull
  public final ImageView ivSecurityIcon;

  @NonNull
  public final ImageView ivUnregisterAccountIcon;

  @NonNull
  public final LinearLayout llOtherAccountContainer;

  @NonNull
  public final LinearLayout llOtherAccountGroup;

  @NonNull
  public final LinearLayout llOthersContainer;

  @NonNull
  public final LinearLayout llOthersGroup;

  @NonNull
  public final RelativeLayout rlAccountDelete;

  @NonNull
  public final RelativeLayout rlAccountInfo;

  /**
   * Optional container: null when the layout lacks it, so code that shows or hides it must check
   * first.
   */
  @Nullable
  public final RelativeLayout rlAuth;

  @NonNull
  public final RelativeLayout rlEmail;

  @NonNull
  public final RelativeLayout rlMobile;

  @NonNull
  public final RelativeLayout rlSecurity;

  /**
   * May be null for the same reason as the other optional views.
   */
  @Nullable
  public final ImageView securityArrowIv;

  @NonNull
  public final TextView securityTv;

  @NonNull
  public final SwitchCompat switchSecurityPwd;

  /**
   * Optional text view, null when absent from the layout.
   */
  @Nullable
  public final TextView tvAuth;

  /**
   * Optional status text, null when absent from the layout.
   */
  @Nullable
  public final TextView tvAuthStatus;

  @NonNull
  public final TextView tvContentTitle;

  @NonNull
  public final TextView tvEmail;

  @NonNull
  public final TextView tvMobile;

  @NonNull
  public final TextView tvOtherAccountTitle;

  @NonNull
  public final TextView tvOthersTitle;

  @NonNull
  public final TextView vMainEmailDivider;

  @NonNull
  public final View vMainMobileDivider;

  @NonNull
  public final View vOthersSecurityDivider;

  private UcAccountSettingFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dataTv, @NonNull ImageView ivAccountInfoIcon,
      @Nullable ImageView ivAuthIcon, @NonNull ImageView ivEmailArror,
      @NonNull ImageView ivEmailIcon, @NonNull ImageView ivEmailUcheck,
      @NonNull ImageView ivMobileArror, @NonNull ImageView ivMobileIcon,
      @NonNull ImageView ivMobileUcheck, @NonNull ImageView ivSecurityIcon,
      @NonNull ImageView ivUnregisterAccountIcon, @NonNull LinearLayout llOtherAccountContainer,
      @NonNull LinearLayout llOtherAccountGroup, @NonNull LinearLayout llOthersContainer,
      @NonNull LinearLayout llOthersGroup, @NonNull RelativeLayout rlAccountDelete,
      @NonNull RelativeLayout rlAccountInfo, @Nullable RelativeLayout rlAuth,
      @NonNull RelativeLayout rlEmail, @NonNull RelativeLayout rlMobile,
      @NonNull RelativeLayout rlSecurity, @Nullable ImageView securityArrowIv,
      @NonNull TextView securityTv, @NonNull SwitchCompat switchSecurityPwd,
      @Nullable TextView tvAuth, @Nullable TextView tvAuthStatus,
      @NonNull TextView tvContentTitle, @NonNull TextView tvEmail, @NonNull TextView tvMobile,
      @NonNull TextView tvOtherAccountTitle, @NonNull TextView tvOthersTitle,
      @NonNull TextView vMainEmailDivider, @NonNull View vMainMobileDivider,
      @NonNull View vOthersSecurityDivider) {
    this.rootView = rootView;
    this.dataTv = dataTv;
    this.ivAccountInfoIcon = ivAccountInfoIcon;
    this.ivAuthIcon = ivAuthIcon;
    this.ivEmailArror = ivEmailArror;
    this.ivEmailIcon = ivEmailIcon;
    this.ivEmailUcheck = ivEmailUcheck;
    this.ivMobileArror = ivMobileArror;
    this.ivMobileIcon = ivMobileIcon;
    this.ivMobileUcheck = ivMobileUcheck;
    this.ivSecurityIcon = ivSecurityIcon;
    this.ivUnregisterAccountIcon = ivUnregisterAccountIcon;
    this.llOtherAccountContainer = llOtherAccountContainer;
    this.llOtherAccountGroup = llOtherAccountGroup;
    this.llOthersContainer = llOthersContainer;
    this.llOthersGroup = llOthersGroup;
    this.rlAccountDelete = rlAccountDelete;
    this.rlAccountInfo = rlAccountInfo;
    this.rlAuth = rlAuth;
    this.rlEmail = rlEmail;
    this.rlMobile = rlMobile;
    this.rlSecurity = rlSecurity;
    this.securityArrowIv = securityArrowIv;
    this.securityTv = securityTv;
    this.switchSecurityPwd = switchSecurityPwd;
    this.tvAuth = tvAuth;
    this.tvAuthStatus = tvAuthStatus;
    this.tvContentTitle = tvContentTitle;
    this.tvEmail = tvEmail;
    this.tvMobile = tvMobile;
    this.tvOtherAccountTitle = tvOtherAccountTitle;
    this.tvOthersTitle = tvOthersTitle;
    this.vMainEmailDivider = vMainEmailDivider;
    this.vMainMobileDivider = vMainMobileDivider;
    this.vOthersSecurityDivider = vOthersSecurityDivider;
  }

  /**
   * Returns the LinearLayout passed to bind. After inflate, this is the root of the inflated
   * layout.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout_ attributes of the XML root are not turned into layout
   * parameters until the caller adds it to a parent.
   */
  @NonNull
  public static UcAccountSettingFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attachToRoot false, so LayoutInflater returns the layout root rather than
   * the parent. A given parent then only supplies layout parameters, and attaching is done
   * afterwards with addView when attachToParent is true.
   */
  @NonNull
  public static UcAccountSettingFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.uc_account_setting_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up the children of rootView by id in a fixed order and builds the binding. The first
   * required view found missing ends the search.
   */
  @NonNull
  public static UcAccountSettingFragmentBinding bind(@NonNull View rootView) {
    // Views that are missing from some layout variants are looked up without a null check.
    int id;
    // A break leaves id holding the id just looked up, which is the missing one. The code after
    // the block turns it into the exception message.
    missingId: {
      // Each step assigns id before searching, so when several required views are absent, only the
      // first in this order is reported.
      id = R.id.dataTv;
      // findChildViewById searches only the descendants of rootView, so the root's own id never
      // satisfies a lookup.
      TextView dataTv = ViewBindings.findChildViewById(rootView, id);
      if (dataTv == null) {
        break missingId;
      }

      id = R.id.iv_account_info_icon;
      ImageView ivAccountInfoIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivAccountInfoIcon == null) {
        break missingId;
      }

      id = R.id.ivAuthIcon;
      ImageView ivAuthIcon = ViewBindings.findChildViewById(rootView, id);

      id = R.id.ivEmailArror;
      ImageView ivEmailArror = ViewBindings.findChildViewById(rootView, id);
      if (ivEmailArror == null) {
        break missingId;
      }

      id = R.id.iv_email_icon;
      ImageView ivEmailIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivEmailIcon == null) {
        break missingId;
      }

      id = R.id.ivEmailUcheck;
      ImageView ivEmailUcheck = ViewBindings.findChildViewById(rootView, id);
      if (ivEmailUcheck == null) {
        break missingId;
      }

      id = R.id.ivMobileArror;
      ImageView ivMobileArror = ViewBindings.findChildViewById(rootView, id);
      if (ivMobileArror == null) {
        break missingId;
      }

      id = R.id.iv_mobile_icon;
      ImageView ivMobileIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivMobileIcon == null) {
        break missingId;
      }

      id = R.id.ivMobileUcheck;
      ImageView ivMobileUcheck = ViewBindings.findChildViewById(rootView, id);
      if (ivMobileUcheck == null) {
        break missingId;
      }

      id = R.id.iv_security_icon;
      ImageView ivSecurityIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivSecurityIcon == null) {
        break missingId;
      }

      id = R.id.iv_unregister_account_icon;
      ImageView ivUnregisterAccountIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivUnregisterAccountIcon == null) {
        break missingId;
      }

      id = R.id.llOtherAccountContainer;
      LinearLayout llOtherAccountContainer = ViewBindings.findChildViewById(rootView, id);
      if (llOtherAccountContainer == null) {
        break missingId;
      }

      id = R.id.llOtherAccountGroup;
      LinearLayout llOtherAccountGroup = ViewBindings.findChildViewById(rootView, id);
      if (llOtherAccountGroup == null) {
        break missingId;
      }

      id = R.id.llOthersContainer;
      LinearLayout llOthersContainer = ViewBindings.findChildViewById(rootView, id);
      if (llOthersContainer == null) {
        break missingId;
      }

      id = R.id.llOthersGroup;
      LinearLayout llOthersGroup = ViewBindings.findChildViewById(rootView, id);
      if (llOthersGroup == null) {
        break missingId;
      }

      id = R.id.rlAccountDelete;
      RelativeLayout rlAccountDelete = ViewBindings.findChildViewById(rootView, id);
      if (rlAccountDelete == null) {
        break missingId;
      }

      id = R.id.rlAccountInfo;
      RelativeLayout rlAccountInfo = ViewBindings.findChildViewById(rootView, id);
      if (rlAccountInfo == null) {
        break missingId;
      }

      id = R.id.rlAuth;
      RelativeLayout rlAuth = ViewBindings.findChildViewById(rootView, id);

      id = R.id.rlEmail;
      RelativeLayout rlEmail = ViewBindings.findChildViewById(rootView, id);
      if (rlEmail == null) {
        break missingId;
      }

      id = R.id.rlMobile;
      RelativeLayout rlMobile = ViewBindings.findChildViewById(rootView, id);
      if (rlMobile == null) {
        break missingId;
      }

      id = R.id.rlSecurity;
      RelativeLayout rlSecurity = ViewBindings.findChildViewById(rootView, id);
      if (rlSecurity == null) {
        break missingId;
      }

      id = R.id.securityArrowIv;
      ImageView securityArrowIv = ViewBindings.findChildViewById(rootView, id);

      id = R.id.securityTv;
      TextView securityTv = ViewBindings.findChildViewById(rootView, id);
      if (securityTv == null) {
        break missingId;
      }

      id = R.id.switchSecurityPwd;
      // The returned view is cast to SwitchCompat on assignment, so a different widget type under
      // this id fails with ClassCastException instead of the missing-view error.
      SwitchCompat switchSecurityPwd = ViewBindings.findChildViewById(rootView, id);
      if (switchSecurityPwd == null) {
        break missingId;
      }

      id = R.id.tvAuth;
      TextView tvAuth = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tvAuthStatus;
      TextView tvAuthStatus = ViewBindings.findChildViewById(rootView, id);

      id = R.id.tvContentTitle;
      TextView tvContentTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvContentTitle == null) {
        break missingId;
      }

      id = R.id.tvEmail;
      TextView tvEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvEmail == null) {
        break missingId;
      }

      id = R.id.tvMobile;
      TextView tvMobile = ViewBindings.findChildViewById(rootView, id);
      if (tvMobile == null) {
        break missingId;
      }

      id = R.id.tvOtherAccountTitle;
      TextView tvOtherAccountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOtherAccountTitle == null) {
        break missingId;
      }

      id = R.id.tvOthersTitle;
      TextView tvOthersTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOthersTitle == null) {
        break missingId;
      }

      id = R.id.vMainEmailDivider;
      // Looked up as a TextView, so this id must name a TextView or a subclass in the layout.
      TextView vMainEmailDivider = ViewBindings.findChildViewById(rootView, id);
      if (vMainEmailDivider == null) {
        break missingId;
      }

      id = R.id.vMainMobileDivider;
      View vMainMobileDivider = ViewBindings.findChildViewById(rootView, id);
      if (vMainMobileDivider == null) {
        break missingId;
      }

      id = R.id.vOthersSecurityDivider;
      View vOthersSecurityDivider = ViewBindings.findChildViewById(rootView, id);
      if (vOthersSecurityDivider == null) {
        break missingId;
      }

      // The cast needs the layout root to be a LinearLayout. Any other root type throws
      // ClassCastException here, after all lookups have passed.
      return new UcAccountSettingFragmentBinding((LinearLayout) rootView, dataTv,
          ivAccountInfoIcon, ivAuthIcon, ivEmailArror, ivEmailIcon, ivEmailUcheck, ivMobileArror,
          ivMobileIcon, ivMobileUcheck, ivSecurityIcon, ivUnregisterAccountIcon,
          llOtherAccountContainer, llOtherAccountGroup, llOthersContainer, llOthersGroup,
          rlAccountDelete, rlAccountInfo, rlAuth, rlEmail, rlMobile, rlSecurity, securityArrowIv,
          securityTv, switchSecurityPwd, tvAuth, tvAuthStatus, tvContentTitle, tvEmail, tvMobile,
          tvOtherAccountTitle, tvOthersTitle, vMainEmailDivider, vMainMobileDivider,
          vOthersSecurityDivider);
    }
    // Reached only through a break: getResourceName maps the failing id to its full resource name
    // in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers of inflate or bind never receive a partly
    // bound object.
    throw new NullPointerException(StringFog.decrypt("","").concat(missingId));
  }
}
