/*
 * Wraps the part_signature_pad layout, whose root is a GestureOverlayView, in a holder for that
 * one view. inflate builds the layout and calls bind, which needs no child lookups because the
 * only bound view is the root.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.gesture.GestureOverlayView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dormevan.cisdriver3universal.R;

public final class PartSignaturePadBinding implements ViewBinding {
  private final GestureOverlayView rootView;

  /**
   * The same object as rootView; both are the cast root.
   */
  public final GestureOverlayView gestureOverlayViewSignature;

  private PartSignaturePadBinding(@NonNull GestureOverlayView rootView,
      @NonNull GestureOverlayView gestureOverlayViewSignature) {
    this.rootView = rootView;
    this.gestureOverlayViewSignature = gestureOverlayViewSignature;
  }

  @Override
  @NonNull
  public GestureOverlayView getRoot() {
    return rootView;
  }

  @NonNull
  public static PartSignaturePadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartSignaturePadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.part_signature_pad, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartSignaturePadBinding bind(@NonNull View rootView) {
    // An explicit null check gives a named exception before the cast; a root that is not a
    // GestureOverlayView throws ClassCastException on the next line instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    GestureOverlayView gestureOverlayViewSignature = (GestureOverlayView) rootView;

    return new PartSignaturePadBinding((GestureOverlayView) rootView, gestureOverlayViewSignature);
  }
}
