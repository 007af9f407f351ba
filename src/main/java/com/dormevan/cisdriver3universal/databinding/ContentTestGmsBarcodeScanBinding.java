/*
 * Wraps the content_test_gms_barcode_scan layout, whose root is a ConstraintLayout and which has
 * no child views with IDs, so the holder keeps only the root. inflate builds the tree and bind
 * wraps it without any lookups.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.dormevan.cisdriver3universal.R;

public final class ContentTestGmsBarcodeScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  private ContentTestGmsBarcodeScanBinding(@NonNull ConstraintLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentTestGmsBarcodeScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentTestGmsBarcodeScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.content_test_gms_barcode_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentTestGmsBarcodeScanBinding bind(@NonNull View rootView) {
    // With no child lookups to fail on, this check is the only validation. A null root gives a
    // NullPointerException with the message rootView rather than failing later.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ContentTestGmsBarcodeScanBinding((ConstraintLayout) rootView);
  }
}
