/*
 * Exposes typed references to the two children of the activity_take_photo layout, an image view
 * and a button. The inflate overloads inflate the layout, may add it to a parent, and then call
 * bind. bind checks the image view first and then the button. It throws, naming the id, on the
 * first one absent, so a returned binding always has both fields set. The root view must be a
 * LinearLayout.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

/**
 * View binding for the activity_take_photo layout.
 */
public final class ActivityTakePhotoBinding implements ViewBinding {
  /**
   * Root given to bind, narrowed to LinearLayout, and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imageViewPhoto;

  @NonNull
  public final Button myButton;

  private ActivityTakePhotoBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imageViewPhoto, @NonNull Button myButton) {
    this.rootView = rootView;
    this.imageViewPhoto = imageViewPhoto;
    this.myButton = myButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTakePhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTakePhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when present, decides layout params. Attaching is a separate step below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_take_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTakePhotoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // A null lookup breaks out of this block, leaving id at the failing child. If the image view
    // is missing, the button is never looked up and R.id.imageView_photo is reported.
    missingId: {
      id = R.id.imageView_photo;
      ImageView imageViewPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imageViewPhoto == null) {
        break missingId;
      }

      id = R.id.myButton;
      Button myButton = ViewBindings.findChildViewById(rootView, id);
      if (myButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a LinearLayout.
      return new ActivityTakePhotoBinding((LinearLayout) rootView, imageViewPhoto, myButton);
    }
    // The resource name turns the numeric id into readable text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
