/*
 * Binds the barcode_scan_preview_zxing layout. Its RelativeLayout root holds a ZXingScannerView
 * from the me.dm7 barcode scanner library, two Material floating action buttons for exit and
 * flash, and a scan status label. inflate and bind follow the pattern used throughout this
 * package: the tree is built from the layout resource and each required ID is looked up once. bind
 * then returns a fully populated holder, or throws a NullPointerException naming the first absent
 * view.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.dormevan.cisdriver3universal.R;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public final class BarcodeScanPreviewZxingBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final FloatingActionButton floatingActionButtonExit;

  @NonNull
  public final FloatingActionButton floatingActionButtonFlash;

  @NonNull
  public final TextView textViewScanStatus;

  /**
   * Scanner view from the ZXing-based library. This holder only keeps the reference; starting or
   * stopping the camera is left to callers.
   */
  @NonNull
  public final ZXingScannerView zxscan;

  private BarcodeScanPreviewZxingBinding(@NonNull RelativeLayout rootView,
      @NonNull FloatingActionButton floatingActionButtonExit,
      @NonNull FloatingActionButton floatingActionButtonFlash,
      @NonNull TextView textViewScanStatus, @NonNull ZXingScannerView zxscan) {
    this.rootView = rootView;
    this.floatingActionButtonExit = floatingActionButtonExit;
    this.floatingActionButtonFlash = floatingActionButtonFlash;
    this.textViewScanStatus = textViewScanStatus;
    this.zxscan = zxscan;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BarcodeScanPreviewZxingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BarcodeScanPreviewZxingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; the explicit addView below does it instead,
    // and that call needs a non-null parent.
    View root = inflater.inflate(R.layout.barcode_scan_preview_zxing, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BarcodeScanPreviewZxingBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in declaration order and stop at the first miss, with id still set to that
    // view's ID.
    missingId: {
      id = R.id.floatingActionButton_exit;
      FloatingActionButton floatingActionButtonExit = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionButtonExit == null) {
        break missingId;
      }

      id = R.id.floatingActionButton_flash;
      FloatingActionButton floatingActionButtonFlash = ViewBindings.findChildViewById(rootView, id);
      if (floatingActionButtonFlash == null) {
        break missingId;
      }

      id = R.id.textView_scanStatus;
      TextView textViewScanStatus = ViewBindings.findChildViewById(rootView, id);
      if (textViewScanStatus == null) {
        break missingId;
      }

      id = R.id.zxscan;
      ZXingScannerView zxscan = ViewBindings.findChildViewById(rootView, id);
      if (zxscan == null) {
        break missingId;
      }

      // The root must be a RelativeLayout; any other root type throws ClassCastException here.
      return new BarcodeScanPreviewZxingBinding((RelativeLayout) rootView,
          floatingActionButtonExit, floatingActionButtonFlash, textViewScanStatus, zxscan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
