/*
 * Holds the views of the barcode_scan_preview_gms layout: a cancel button, a flash check box, a
 * scan status label, and a camera preview with a graphic overlay. The preview and overlay are
 * custom view classes from the gms vision barcode reader package. inflate creates the tree from
 * the layout resource and passes its root to bind, which requires all five children. If any is
 * absent, bind fails with a NullPointerException naming the first one missing. Callers then work
 * with the preview and overlay through the public fields, while getRoot supplies the LinearLayout
 * to display.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3.gms.vision.barcodereader.ui.camera.CameraSourcePreview;
import com.dormevan.cisdriver3.gms.vision.barcodereader.ui.camera.GraphicOverlay;
import com.dormevan.cisdriver3universal.R;

public final class BarcodeScanPreviewGmsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final CheckBox checkBoxUseFlash;

  @NonNull
  public final GraphicOverlay graphicOverlay;

  @NonNull
  public final CameraSourcePreview preview;

  @NonNull
  public final TextView textViewScanStatus;

  private BarcodeScanPreviewGmsBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonCancel, @NonNull CheckBox checkBoxUseFlash,
      @NonNull GraphicOverlay graphicOverlay, @NonNull CameraSourcePreview preview,
      @NonNull TextView textViewScanStatus) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.checkBoxUseFlash = checkBoxUseFlash;
    this.graphicOverlay = graphicOverlay;
    this.preview = preview;
    this.textViewScanStatus = textViewScanStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BarcodeScanPreviewGmsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BarcodeScanPreviewGmsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is attached with addView after inflation rather than by the inflater, so parent may
    // be null only while attachToParent is false.
    View root = inflater.inflate(R.layout.barcode_scan_preview_gms, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BarcodeScanPreviewGmsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.buttonCancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.checkBox_useFlash;
      CheckBox checkBoxUseFlash = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxUseFlash == null) {
        break missingId;
      }

      // The overlay and preview are found by ID like the stock widgets, but the result is assigned
      // to the custom type without a check. A layout that puts another view class under this ID
      // fails with ClassCastException on this line.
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

      id = R.id.textView_scanStatus;
      TextView textViewScanStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewScanStatus == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root itself must be a LinearLayout for this
      // cast.
      return new BarcodeScanPreviewGmsBinding((LinearLayout) rootView, buttonCancel,
          checkBoxUseFlash, graphicOverlay, preview, textViewScanStatus);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
