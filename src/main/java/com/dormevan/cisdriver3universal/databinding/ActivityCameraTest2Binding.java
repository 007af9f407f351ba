/*
 * Exposes the views of R.layout.activity_camera_test2: a button, a FrameLayout preview, a
 * SurfaceView, and the root LinearLayout, which is also stored as layout. inflate produces the
 * tree and bind fills the fields. bind only ever throws for the three looked-up children, because
 * the root itself needs no lookup.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

public final class ActivityCameraTest2Binding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonClick;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final FrameLayout preview;

  @NonNull
  public final SurfaceView surfaceView;

  /**
   * layout and rootView receive the same object from bind.
   */
  private ActivityCameraTest2Binding(@NonNull LinearLayout rootView, @NonNull Button buttonClick,
      @NonNull LinearLayout layout, @NonNull FrameLayout preview, @NonNull SurfaceView surfaceView) {
    this.rootView = rootView;
    this.buttonClick = buttonClick;
    this.layout = layout;
    this.preview = preview;
    this.surfaceView = surfaceView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraTest2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraTest2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout root, which bind needs; with true the
    // inflater would return parent instead.
    View root = inflater.inflate(R.layout.activity_camera_test2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraTest2Binding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // The id is set first so that a failed lookup leaves it pointing at this view for the error
      // message.
      id = R.id.buttonClick;
      Button buttonClick = ViewBindings.findChildViewById(rootView, id);
      if (buttonClick == null) {
        break missingId;
      }

      // layout is the root cast directly, not a child lookup, so it has no null check and can
      // never be the reported missing id. getRoot() and layout therefore return the same view.
      LinearLayout layout = (LinearLayout) rootView;

      id = R.id.preview;
      FrameLayout preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      SurfaceView surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout a second time here; the cast at the layout assignment has
      // already confirmed that type.
      return new ActivityCameraTest2Binding((LinearLayout) rootView, buttonClick, layout, preview,
          surfaceView);
    }
    // Resolves the failed id to its resource name for the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
