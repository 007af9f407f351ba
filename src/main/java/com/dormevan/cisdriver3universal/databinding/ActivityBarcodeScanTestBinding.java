/*
 * Holds typed references to the root LinearLayout and four children of the
 * activity_barcode_scan_test layout, including a FrameLayout named cameraPreview. inflate builds
 * the tree and hands it to bind. bind finds each child by ID in order and throws
 * NullPointerException naming the first one absent.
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

public final class ActivityBarcodeScanTestBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonBack;

  @NonNull
  public final Button buttonScan;

  /**
   * Plain container; this binding only exposes it and adds nothing to it.
   */
  @NonNull
  public final FrameLayout cameraPreview;

  @NonNull
  public final TextView textViewScanning;

  private ActivityBarcodeScanTestBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonBack, @NonNull Button buttonScan, @NonNull FrameLayout cameraPreview,
      @NonNull TextView textViewScanning) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonScan = buttonScan;
    this.cameraPreview = cameraPreview;
    this.textViewScanning = textViewScanning;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBarcodeScanTestBinding inflate(@NonNull LayoutInflater inflater) {
    // Creates an unattached tree with no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBarcodeScanTestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here; attachment happens through addView, which needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_barcode_scan_test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBarcodeScanTestBinding bind(@NonNull View rootView) {
    // Updated before each lookup so the exception below can name the failing ID, for example
    // button_scan when only button_back is found.
    int id;
    missingId: {
      id = R.id.button_back;
      Button buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.button_scan;
      Button buttonScan = ViewBindings.findChildViewById(rootView, id);
      if (buttonScan == null) {
        break missingId;
      }

      id = R.id.cameraPreview;
      FrameLayout cameraPreview = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreview == null) {
        break missingId;
      }

      id = R.id.textView_scanning;
      TextView textViewScanning = ViewBindings.findChildViewById(rootView, id);
      if (textViewScanning == null) {
        break missingId;
      }

      // Reached only after all four lookups succeed; the cast requires the root to be a
      // LinearLayout.
      return new ActivityBarcodeScanTestBinding((LinearLayout) rootView, buttonBack, buttonScan,
          cameraPreview, textViewScanning);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
