/*
 * Binds the barcode_scan_preview_gms_xyz_belvi layout, which holds only a cancel button, a flash
 * check box and a scan status label, with no preview or overlay view. inflate builds the tree and
 * bind resolves the three IDs in turn. bind then returns a holder over the LinearLayout root, or
 * throws if any view is absent. The same three IDs also appear in BarcodeScanPreviewGmsBinding.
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

import com.dormevan.cisdriver3universal.R;

public final class BarcodeScanPreviewGmsXyzBelviBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final CheckBox checkBoxUseFlash;

  @NonNull
  public final TextView textViewScanStatus;

  private BarcodeScanPreviewGmsXyzBelviBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonCancel, @NonNull CheckBox checkBoxUseFlash,
      @NonNull TextView textViewScanStatus) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.checkBoxUseFlash = checkBoxUseFlash;
    this.textViewScanStatus = textViewScanStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BarcodeScanPreviewGmsXyzBelviBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, leaving the caller to place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BarcodeScanPreviewGmsXyzBelviBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.barcode_scan_preview_gms_xyz_belvi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BarcodeScanPreviewGmsXyzBelviBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id left at the ID that was searched for, which the code
    // after the block turns into the error message.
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

      id = R.id.textView_scanStatus;
      TextView textViewScanStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewScanStatus == null) {
        break missingId;
      }

      return new BarcodeScanPreviewGmsXyzBelviBinding((LinearLayout) rootView, buttonCancel,
          checkBoxUseFlash, textViewScanStatus);
    }
    // Reached only through a break, so the NullPointerException carries the resource name of the
    // view that was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
