/*
 * Gives typed access to the LinearLayout root of the dialog_test_barcode_scan_options layout and
 * to its three buttons. The inflate overloads create the layout and pass its root to bind. bind
 * resolves each button by id and returns a binding only when all three exist. On the first missing
 * one it throws a NullPointerException carrying that id's resource name.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

public final class DialogTestBarcodeScanOptionsBinding implements ViewBinding {
  /**
   * Returned by getRoot as a LinearLayout, so no cast is needed by callers.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final Button buttonTestBarcodeScanGMS;

  @NonNull
  public final Button buttonTestBarcodeScanZXing;

  /**
   * Reachable only through bind, which guarantees none of the arguments is null.
   */
  private DialogTestBarcodeScanOptionsBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonClose, @NonNull Button buttonTestBarcodeScanGMS,
      @NonNull Button buttonTestBarcodeScanZXing) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonTestBarcodeScanGMS = buttonTestBarcodeScanGMS;
    this.buttonTestBarcodeScanZXing = buttonTestBarcodeScanZXing;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTestBarcodeScanOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTestBarcodeScanOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's own root instead of parent.
    View root = inflater.inflate(R.layout.dialog_test_barcode_scan_options, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true, or NullPointerException is thrown
      // here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTestBarcodeScanOptionsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Order matters only for reporting: if both test buttons are missing, the error names
    // button_testBarcodeScanGMS.
    missingId: {
      id = R.id.button_close;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.button_testBarcodeScanGMS;
      Button buttonTestBarcodeScanGMS = ViewBindings.findChildViewById(rootView, id);
      if (buttonTestBarcodeScanGMS == null) {
        break missingId;
      }

      id = R.id.button_testBarcodeScanZXing;
      Button buttonTestBarcodeScanZXing = ViewBindings.findChildViewById(rootView, id);
      if (buttonTestBarcodeScanZXing == null) {
        break missingId;
      }

      // ClassCastException results if the root passed to bind is not a LinearLayout.
      return new DialogTestBarcodeScanOptionsBinding((LinearLayout) rootView, buttonClose,
          buttonTestBarcodeScanGMS, buttonTestBarcodeScanZXing);
    }
    // id holds the lookup that returned null, because the break skips every later assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
