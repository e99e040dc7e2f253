/*
 * Binds the inflated uc_setting_item_view layout to typed fields, so callers can reach its switch,
 * icons, labels and divider without repeated lookups. Either inflate overload inflates the layout
 * and hands the root to bind. bind resolves each child by id once and passes them all to the
 * private constructor, and it can also wrap a view that was inflated elsewhere. The root also
 * serves as rlMobile. Every child except the right container must exist, or bind throws.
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

public final class UcSettingItemViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout rlMobile;

  @NonNull
  public final SwitchCompat switchSecurityPwdSc;

  @NonNull
  public final TextView ucAccountInfoHintTx;

  @NonNull
  public final ImageView ucAccountInfoIconIv;

  @NonNull
  public final LinearLayout ucAccountInfoLabelContainer;

  @NonNull
  public final TextView ucAccountInfoLabelTx;

  @NonNull
  public final View ucAccountInfoLineV;

  @NonNull
  public final ImageView ucAccountInfoNavIv;

  /**
   * Nullable because bind looks this view up without a check. It is null whenever the inflated
   * layout has no view with this id.
   */
  @Nullable
  public final LinearLayout ucAccountInfoRightContainer;

  @NonNull
  public final TextView ucAccountInfoStatusTx;

  @NonNull
  public final TextView ucAccountInfoSubLabelTx;

  private UcSettingItemViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout rlMobile, @NonNull SwitchCompat switchSecurityPwdSc,
      @NonNull TextView ucAccountInfoHintTx, @NonNull ImageView ucAccountInfoIconIv,
      @NonNull LinearLayout ucAccountInfoLabelContainer, @NonNull TextView ucAccountInfoLabelTx,
      @NonNull View ucAccountInfoLineV, @NonNull ImageView ucAccountInfoNavIv,
      @Nullable LinearLayout ucAccountInfoRightContainer, @NonNull TextView ucAccountInfoStatusTx,
      @NonNull TextView ucAccountInfoSubLabelTx) {
    this.rootView = rootView;
    this.rlMobile = rlMobile;
    this.switchSecurityPwdSc = switchSecurityPwdSc;
    this.ucAccountInfoHintTx = ucAccountInfoHintTx;
    this.ucAccountInfoIconIv = ucAccountInfoIconIv;
    this.ucAccountInfoLabelContainer = ucAccountInfoLabelContainer;
    this.ucAccountInfoLabelTx = ucAccountInfoLabelTx;
    this.ucAccountInfoLineV = ucAccountInfoLineV;
    this.ucAccountInfoNavIv = ucAccountInfoNavIv;
    this.ucAccountInfoRightContainer = ucAccountInfoRightContainer;
    this.ucAccountInfoStatusTx = ucAccountInfoStatusTx;
    this.ucAccountInfoSubLabelTx = ucAccountInfoSubLabelTx;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcSettingItemViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout params from a container and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcSettingItemViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed while attach is always false, so the inflater builds layout params from
    // the parent. Attaching is done by hand below. When attachToParent is true, parent must be
    // non-null.
    View root = inflater.inflate(R.layout.uc_setting_item_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcSettingItemViewBinding bind(@NonNull View rootView) {
    // A missing required child breaks out of the block and is reported by resource name.
    int id;
    // Each lookup sets id before it searches, so after a break id still names the first view found
    // missing, in the order below. For example, if ucAccountInfoLabelTx is absent, the first four
    // lookups succeed and id holds R.id.ucAccountInfoLabelTx when control leaves the block.
    missingId: {
      // The root itself is used as rlMobile. This cast throws ClassCastException if the root view
      // is not a RelativeLayout.
      RelativeLayout rlMobile = (RelativeLayout) rootView;

      id = R.id.switchSecurityPwdSc;
      SwitchCompat switchSecurityPwdSc = ViewBindings.findChildViewById(rootView, id);
      if (switchSecurityPwdSc == null) {
        break missingId;
      }

      id = R.id.ucAccountInfoHintTx;
      TextView ucAccountInfoHintTx = ViewBindings.findChildViewById(rootView, id);
      if (ucAccountInfoHintTx == null) {
        break missingId;
      }

      id = R.id.ucAccountInfoIconIv;
      ImageView ucAccountInfoIconIv = ViewBindings.findChildViewById(rootView, id);
      if (ucAccountInfoIconIv == null) {
        break missingId;
      }

      id = R.id.ucAccountInfoLabelContainer;
      LinearLayout ucAccountInfoLabelContainer = ViewBindings.findChildViewById(rootView, id);
      if (ucAccountInfoLabelContainer == null) {
        break missingId;
      }

      id = R.id.ucAccountInfoLabelTx;
      TextView ucAccountInfoLabelTx = ViewBindings.findChildViewById(rootView, id);
      if (ucAccountInfoLabelTx == null) {
        break missingId;
      }

      id = R.id.ucAccountInfoLineV;
      View ucAccountInfoLineV = ViewBindings.findChildViewById(rootView, id);
      if (ucAccountInfoLineV == null) {
        break missingId;
      }

      id = R.id.ucAccountInfoNavIv;
      ImageView ucAccountInfoNavIv = ViewBindings.findChildViewById(rootView, id);
      if (ucAccountInfoNavIv == null) {
        break missingId;
      }

      // Optional child: id is not updated and no break follows. If the view is absent, the field
      // is left null and the bind still succeeds.
      LinearLayout ucAccountInfoRightContainer = ViewBindings.findChildViewById(rootView, R.id.ucAccountInfoRightContainer);

      id = R.id.ucAccountInfoStatusTx;
      TextView ucAccountInfoStatusTx = ViewBindings.findChildViewById(rootView, id);
      if (ucAccountInfoStatusTx == null) {
        break missingId;
      }

      id = R.id.ucAccountInfoSubLabelTx;
      TextView ucAccountInfoSubLabelTx = ViewBindings.findChildViewById(rootView, id);
      if (ucAccountInfoSubLabelTx == null) {
        break missingId;
      }

      return new UcSettingItemViewBinding((RelativeLayout) rootView, rlMobile,
          switchSecurityPwdSc, ucAccountInfoHintTx, ucAccountInfoIconIv,
          ucAccountInfoLabelContainer, ucAccountInfoLabelTx, ucAccountInfoLineV,
          ucAccountInfoNavIv, ucAccountInfoRightContainer, ucAccountInfoStatusTx,
          ucAccountInfoSubLabelTx);
    }
    // Reached only through a break. getResourceName turns the stored id into its full resource
    // name, which is appended to the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringFog.decrypt("",
				""
				
		).concat(missingId));
  }
}
