/*
 * Gives the photo confirmation screen typed references: cancel, keep and recapture buttons, the
 * RelativeLayout that holds them and an ImageView for the photo, under a LinearLayout root.
 * inflate builds R.layout.activity_confirm_photo and hands the root to bind. bind resolves the
 * five ids and throws, naming the first one it cannot find, so a successful binding never has a
 * null field.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

public final class ActivityConfirmPhotoBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonKeep;

  @NonNull
  public final RelativeLayout buttonPanel;

  @NonNull
  public final Button buttonRecapture;

  @NonNull
  public final ImageView imageViewPhoto;

  /**
   * Private, so instances can only come from bind after all five lookups have succeeded.
   */
  private ActivityConfirmPhotoBinding(@NonNull LinearLayout rootView, @NonNull Button buttonCancel,
      @NonNull Button buttonKeep, @NonNull RelativeLayout buttonPanel,
      @NonNull Button buttonRecapture, @NonNull ImageView imageViewPhoto) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonKeep = buttonKeep;
    this.buttonPanel = buttonPanel;
    this.buttonRecapture = buttonRecapture;
    this.imageViewPhoto = imageViewPhoto;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityConfirmPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root gets no parent-generated layout params and stays unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityConfirmPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout's root. When a parent is given, it still
    // shapes the root's layout params, and addView attaches the root afterwards.
    View root = inflater.inflate(R.layout.activity_confirm_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityConfirmPhotoBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // Because id changes before every lookup, a break leaves it at the failing view. For
      // instance, if only button_panel is absent, the message names button_panel even though the
      // buttons before it were found.
      id = R.id.button_cancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_keep;
      Button buttonKeep = ViewBindings.findChildViewById(rootView, id);
      if (buttonKeep == null) {
        break missingId;
      }

      id = R.id.button_panel;
      // button_panel is looked up as a RelativeLayout; a view of another type under that id would
      // throw ClassCastException rather than return null.
      RelativeLayout buttonPanel = ViewBindings.findChildViewById(rootView, id);
      if (buttonPanel == null) {
        break missingId;
      }

      id = R.id.button_recapture;
      Button buttonRecapture = ViewBindings.findChildViewById(rootView, id);
      if (buttonRecapture == null) {
        break missingId;
      }

      id = R.id.imageView_photo;
      ImageView imageViewPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPhoto == null) {
        break missingId;
      }

      // Only reached once all five lookups succeed. The root must be a LinearLayout for the cast
      // to succeed.
      return new ActivityConfirmPhotoBinding((LinearLayout) rootView, buttonCancel, buttonKeep,
          buttonPanel, buttonRecapture, imageViewPhoto);
    }
    // getResourceName yields the full name of the id left from the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
