/*
 * Binds the barcode capture screen, whose views are the app's CameraSourcePreview and
 * GraphicOverlay placed inside a LinearLayout root. inflate creates
 * R.layout.activity_gms_barcode_capture and passes it to bind. bind looks up the overlay and
 * preview by id, reuses the root itself as topLayout, and throws naming the first missing id. A
 * returned binding therefore holds non-null references to both custom views.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3.gms.vision.barcodereader.ui.camera.CameraSourcePreview;
import com.dormevan.cisdriver3.gms.vision.barcodereader.ui.camera.GraphicOverlay;
import com.dormevan.cisdriver3universal.R;

public final class ActivityGmsBarcodeCaptureBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final GraphicOverlay graphicOverlay;

  @NonNull
  public final CameraSourcePreview preview;

  @NonNull
  public final LinearLayout topLayout;

  /**
   * Private, so instances come only from bind with both custom views already resolved.
   */
  private ActivityGmsBarcodeCaptureBinding(@NonNull LinearLayout rootView,
      @NonNull GraphicOverlay graphicOverlay, @NonNull CameraSourcePreview preview,
      @NonNull LinearLayout topLayout) {
    this.rootView = rootView;
    this.graphicOverlay = graphicOverlay;
    this.preview = preview;
    this.topLayout = topLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGmsBarcodeCaptureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGmsBarcodeCaptureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps inflate returning the layout root, not the parent. Attachment, when asked for,
    // is done by addView.
    View root = inflater.inflate(R.layout.activity_gms_barcode_capture, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGmsBarcodeCaptureBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // The overlay is checked before the preview, so if both are missing the message names
      // graphicOverlay.
      id = R.id.graphicOverlay;
      GraphicOverlay graphicOverlay = ViewBindings.findChildViewById(rootView, id);
      if (graphicOverlay == null) {
        break missingId;
      }

      id = R.id.preview;
      CameraSourcePreview preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) {
        break missingId;
      }

      // topLayout is the root view itself, not a child lookup, so it has no id check and getRoot()
      // returns the same object.
      LinearLayout topLayout = (LinearLayout) rootView;

      return new ActivityGmsBarcodeCaptureBinding((LinearLayout) rootView, graphicOverlay, preview,
          topLayout);
    }
    // Produces the readable resource name of the id that failed, for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
