/*
 * Holds the views of the custom camera screen, whose root is a RelativeLayout. The screen has back
 * and capture ImageButtons, a FrameLayout for the camera preview and a FrameLayout named
 * indicator. inflate builds the layout and calls bind. bind resolves the four ids and returns a
 * binding only when all are present; otherwise it throws with the name of the first missing one.
 * getRoot returns the RelativeLayout.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

public final class ActivityCameraCustomBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton buttonBack;

  @NonNull
  public final ImageButton buttonCapture;

  @NonNull
  public final FrameLayout cameraPreview;

  @NonNull
  public final FrameLayout indicator;

  /**
   * The private constructor keeps every instance behind bind's null checks.
   */
  private ActivityCameraCustomBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton buttonBack, @NonNull ImageButton buttonCapture,
      @NonNull FrameLayout cameraPreview, @NonNull FrameLayout indicator) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonCapture = buttonCapture;
    this.cameraPreview = cameraPreview;
    this.indicator = indicator;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only informs the root's layout params here, and the inflater returns the layout's
    // root. The explicit addView below is the only place the view gets attached.
    View root = inflater.inflate(R.layout.activity_camera_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraCustomBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // Each lookup is typed by its assignment target, for example ImageButton here. A view of
      // another class under the same id would fail the implied cast rather than return null.
      id = R.id.button_back;
      ImageButton buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.button_capture;
      ImageButton buttonCapture = ViewBindings.findChildViewById(rootView, id);
      if (buttonCapture == null) {
        break missingId;
      }

      id = R.id.camera_preview;
      FrameLayout cameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      id = R.id.indicator;
      FrameLayout indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      // The cast requires the layout's top-level element to be a RelativeLayout; any other root
      // type throws ClassCastException here.
      return new ActivityCameraCustomBinding((RelativeLayout) rootView, buttonBack, buttonCapture,
          cameraPreview, indicator);
    }
    // The message uses the resource name of the id recorded before the failed lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
