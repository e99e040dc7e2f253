/*
 * Binds the uc_unbind_confirm_dialog layout: three text views, a scroll view, a sub-content
 * ConstraintLayout, a close icon, and cancel and unbind buttons. Either inflate overload inflates
 * the layout and hands the root to bind. bind looks up each child once by id and passes them to
 * the private constructor. The root is an InterceptKeyEventLinearLayout, returned by getRoot and
 * also stored as llRoot. Every looked-up child is required, so one missing view fails the whole
 * bind.
 */
package com.ixriza.sdk.user.base.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.ixriza.sdk.user.base.R;
import com.ixriza.sdk.user.base.StringFog;
import com.ixriza.sdk.user.base.widget.InterceptKeyEventLinearLayout;

public final class UcUnbindConfirmDialogBinding implements ViewBinding {
  @NonNull
  private final InterceptKeyEventLinearLayout rootView;

  @NonNull
  public final Button btnCancel;

  @NonNull
  public final Button btnUnbind;

  @NonNull
  public final ImageView ivClose;

  /**
   * Same instance as rootView. bind fills it from the cast root rather than from a lookup.
   */
  @NonNull
  public final InterceptKeyEventLinearLayout llRoot;

  @NonNull
  public final ConstraintLayout llSubContent;

  @NonNull
  public final ScrollView scrollView;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvDriver;

  @NonNull
  public final TextView tvTitle;

  private UcUnbindConfirmDialogBinding(@NonNull InterceptKeyEventLinearLayout rootView,
      @NonNull Button btnCancel, @NonNull Button btnUnbind, @NonNull ImageView ivClose,
      @NonNull InterceptKeyEventLinearLayout llRoot, @NonNull ConstraintLayout llSubContent,
      @NonNull ScrollView scrollView, @NonNull TextView tvContent, @NonNull TextView tvDriver,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnUnbind = btnUnbind;
    this.ivClose = ivClose;
    this.llRoot = llRoot;
    this.llSubContent = llSubContent;
    this.scrollView = scrollView;
    this.tvContent = tvContent;
    this.tvDriver = tvDriver;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public InterceptKeyEventLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UcUnbindConfirmDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UcUnbindConfirmDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only. Attaching is done below, and it requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.uc_unbind_confirm_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UcUnbindConfirmDialogBinding bind(@NonNull View rootView) {
    // A missing required child breaks out of the block and is reported by resource name.
    int id;
    // id is assigned ahead of each lookup, so a break leaves it on the first missing child in this
    // order. For example, if llSubContent is absent, the buttons, ivClose and the root cast all
    // succeed, and the error names llSubContent.
    missingId: {
      id = R.id.btnCancel;
      Button btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnUnbind;
      Button btnUnbind = ViewBindings.findChildViewById(rootView, id);
      if (btnUnbind == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // The root is cast, not searched for. A root of any other class throws ClassCastException
      // here, before the remaining lookups run.
      InterceptKeyEventLinearLayout llRoot = (InterceptKeyEventLinearLayout) rootView;

      id = R.id.llSubContent;
      ConstraintLayout llSubContent = ViewBindings.findChildViewById(rootView, id);
      if (llSubContent == null) {
        break missingId;
      }

      id = R.id.scrollView;
      ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.tvContent;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tvDriver;
      TextView tvDriver = ViewBindings.findChildViewById(rootView, id);
      if (tvDriver == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      return new UcUnbindConfirmDialogBinding((InterceptKeyEventLinearLayout) rootView, btnCancel,
          btnUnbind, ivClose, llRoot, llSubContent, scrollView, tvContent, tvDriver, tvTitle);
    }
    // Reached only via a break. The full resource name of the failing id is appended to the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException(StringFog.decrypt("",
				""
				
		).concat(missingId));
  }
}
