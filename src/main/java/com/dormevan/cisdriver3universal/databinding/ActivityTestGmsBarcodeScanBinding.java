/*
 * Holds typed references to the five views of the activity_test_gms_barcode_scan layout so callers
 * do not have to look them up again. Either inflate overload builds the view tree and passes its
 * root to bind. bind looks up each required child by ID and builds the holder only when all of
 * them are found. getRoot then returns the RelativeLayout that callers display. The fields are
 * final and set once in the private constructor, so a binding always refers to one fixed view
 * tree.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

public final class ActivityTestGmsBarcodeScanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckBox autoFocus;

  @NonNull
  public final TextView barcodeValue;

  @NonNull
  public final Button readBarcode;

  @NonNull
  public final TextView statusMessage;

  @NonNull
  public final CheckBox useFlash;

  private ActivityTestGmsBarcodeScanBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckBox autoFocus, @NonNull TextView barcodeValue, @NonNull Button readBarcode,
      @NonNull TextView statusMessage, @NonNull CheckBox useFlash) {
    this.rootView = rootView;
    this.autoFocus = autoFocus;
    this.barcodeValue = barcodeValue;
    this.readBarcode = readBarcode;
    this.statusMessage = statusMessage;
    this.useFlash = useFlash;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTestGmsBarcodeScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTestGmsBarcodeScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the parent only supplies layout params. The root is
    // added by hand below when asked, which means parent must be non-null whenever attachToParent
    // is true.
    View root = inflater.inflate(R.layout.activity_test_gms_barcode_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTestGmsBarcodeScanBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the ID that was
    // not found, so the error below can name it. The checks run in field order, so the first
    // missing view is the one reported.
    missingId: {
      id = R.id.auto_focus;
      CheckBox autoFocus = ViewBindings.findChildViewById(rootView, id);
      if (autoFocus == null) {
        break missingId;
      }

      id = R.id.barcode_value;
      TextView barcodeValue = ViewBindings.findChildViewById(rootView, id);
      if (barcodeValue == null) {
        break missingId;
      }

      id = R.id.read_barcode;
      Button readBarcode = ViewBindings.findChildViewById(rootView, id);
      if (readBarcode == null) {
        break missingId;
      }

      id = R.id.status_message;
      TextView statusMessage = ViewBindings.findChildViewById(rootView, id);
      if (statusMessage == null) {
        break missingId;
      }

      id = R.id.use_flash;
      CheckBox useFlash = ViewBindings.findChildViewById(rootView, id);
      if (useFlash == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a layout whose root is another type fails here with
      // ClassCastException.
      return new ActivityTestGmsBarcodeScanBinding((RelativeLayout) rootView, autoFocus,
          barcodeValue, readBarcode, statusMessage, useFlash);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
