/*
 * Wraps the camera test layout: two buttons, a FrameLayout preview and a TextView, all inside a
 * LinearLayout root that is also exposed as layout. inflate creates the tree from
 * R.layout.activity_camera_test and passes it to bind. bind checks the four child ids in order and
 * throws on the first absent one. That guarantees a returned binding has every field set.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

public final class ActivityCameraTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonClick;

  @NonNull
  public final Button done;

  @NonNull
  public final LinearLayout layout;

  @NonNull
  public final FrameLayout preview;

  @NonNull
  public final TextView textViewCameraText;

  /**
   * Only bind constructs instances, so every argument is a checked, non-null view.
   */
  private ActivityCameraTestBinding(@NonNull LinearLayout rootView, @NonNull Button buttonClick,
      @NonNull Button done, @NonNull LinearLayout layout, @NonNull FrameLayout preview,
      @NonNull TextView textViewCameraText) {
    this.rootView = rootView;
    this.buttonClick = buttonClick;
    this.done = done;
    this.layout = layout;
    this.preview = preview;
    this.textViewCameraText = textViewCameraText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCameraTestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCameraTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so the returned View is the layout root.
    // attachToParent triggers a separate addView instead.
    View root = inflater.inflate(R.layout.activity_camera_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCameraTestBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // Checks run in this order: buttonClick, done, preview, textView_cameraText. The first one
      // found missing becomes the exception message.
      id = R.id.buttonClick;
      Button buttonClick = ViewBindings.findChildViewById(rootView, id);
      if (buttonClick == null) {
        break missingId;
      }

      id = R.id.done;
      Button done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      // The root doubles as the layout field. Being the view passed in, it is never null and needs
      // no id check, so getRoot() and layout are the same object.
      LinearLayout layout = (LinearLayout) rootView;

      id = R.id.preview;
      FrameLayout preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      id = R.id.textView_cameraText;
      TextView textViewCameraText = ViewBindings.findChildViewById(rootView, id);
      if (textViewCameraText == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or the cast throws ClassCastException before a binding is
      // created.
      return new ActivityCameraTestBinding((LinearLayout) rootView, buttonClick, done, layout,
          preview, textViewCameraText);
    }
    // id holds the lookup that failed, turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
