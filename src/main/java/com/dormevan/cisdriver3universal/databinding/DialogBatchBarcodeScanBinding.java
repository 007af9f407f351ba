/*
 * Declares the data-binding holder for the dialog_batch_barcode_scan layout. The layout carries
 * title, message and status labels, an account label and input, depot, pickup and delivery
 * buttons, and a divider and spacer. Unlike the view-binding holders in this package, this class
 * extends ViewDataBinding and is abstract. Its inflate and bind factories go through
 * ViewDataBinding and DataBindingUtil, which pick the concrete class for the layout,
 * DialogBatchBarcodeScanBindingImpl. That class fills these fields through the protected
 * constructor.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dormevan.cisdriver3universal.R;

public abstract class DialogBatchBarcodeScanBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonDelivery;

  @NonNull
  public final Button buttonDepot;

  @NonNull
  public final Button buttonPickup;

  @NonNull
  public final EditText editTextAccount;

  /**
   * layoutRoot is the layout's root LinearLayout, which the implementing class takes from slot 0
   * of its mapped views.
   */
  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final TextView textViewAccount;

  @NonNull
  public final TextView textViewMessage;

  @NonNull
  public final TextView textViewStatusMessage;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final View viewDivider;

  @NonNull
  public final View viewSpacer;

  /**
   * _localFieldCount is the number of observable fields the binding tracks; the implementing class
   * passes zero for this layout.
   */
  protected DialogBatchBarcodeScanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonDelivery, Button buttonDepot, Button buttonPickup, EditText editTextAccount,
      LinearLayout layoutRoot, TextView textViewAccount, TextView textViewMessage,
      TextView textViewStatusMessage, TextView textViewTitle, View viewDivider, View viewSpacer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonDelivery = buttonDelivery;
    this.buttonDepot = buttonDepot;
    this.buttonPickup = buttonPickup;
    this.editTextAccount = editTextAccount;
    this.layoutRoot = layoutRoot;
    this.textViewAccount = textViewAccount;
    this.textViewMessage = textViewMessage;
    this.textViewStatusMessage = textViewStatusMessage;
    this.textViewTitle = textViewTitle;
    this.viewDivider = viewDivider;
    this.viewSpacer = viewSpacer;
  }

  @NonNull
  public static DialogBatchBarcodeScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The non-deprecated overloads pass the default binding component held by DataBindingUtil,
    // which may be null.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogBatchBarcodeScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return ViewDataBinding.<DialogBatchBarcodeScanBinding>inflateInternal(inflater, R.layout.dialog_batch_barcode_scan, parent, attachToParent, component);
  }

  @NonNull
  public static DialogBatchBarcodeScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogBatchBarcodeScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<DialogBatchBarcodeScanBinding>inflateInternal(inflater, R.layout.dialog_batch_barcode_scan, null, false, component);
  }

  @NonNull
  public static DialogBatchBarcodeScanBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogBatchBarcodeScanBinding bind(@NonNull View view, @Nullable Object component) {
    // Delegates to ViewDataBinding.bind with this layout's ID, so the library can match the view
    // to its binding class.
    return (DialogBatchBarcodeScanBinding)bind(component, view, R.layout.dialog_batch_barcode_scan);
  }
}
