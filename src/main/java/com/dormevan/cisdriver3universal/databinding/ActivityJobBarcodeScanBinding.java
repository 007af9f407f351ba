/*
 * Declares typed handles to the barcode-scan job screen's widgets and the static ways to obtain
 * them from the activity_job_barcode_scan layout. Every inflate and bind overload ends in
 * ViewDataBinding: inflateInternal builds a new view tree, and bind wraps one that already exists.
 * When the caller gives no component, DataBindingUtil's default component is passed. A concrete
 * subclass hands the resolved widgets to the protected constructor, which stores them in public
 * final fields. Callers then read the buttons, edit texts, footers, barcode list and status text
 * directly.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dormevan.cisdriver3universal.R;

/**
 * Callers only get instances through the static factories, which return a subclass built for this
 * layout.
 */
public abstract class ActivityJobBarcodeScanBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton buttonCancel;

  @NonNull
  public final AppCompatButton buttonClearAll;

  @NonNull
  public final AppCompatButton buttonContinue;

  @NonNull
  public final AppCompatButton buttonEnterBarcode;

  @NonNull
  public final AppCompatButton buttonStartScan;

  @NonNull
  public final EditText editTextEnterBarcode;

  @NonNull
  public final EditText editTextScanAccount;

  @NonNull
  public final RelativeLayout footer;

  @NonNull
  public final RelativeLayout footerEnterBarcode;

  @NonNull
  public final RelativeLayout footerStartScan;

  @NonNull
  public final ListView listViewBarcodes;

  @NonNull
  public final TextView textViewStatusInfo;

  /**
   * The widgets arrive already located and cast. _localFieldCount goes to ViewDataBinding
   * unchanged, and the subclass passes 0 for it.
   */
  protected ActivityJobBarcodeScanBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton buttonCancel, AppCompatButton buttonClearAll, AppCompatButton buttonContinue,
      AppCompatButton buttonEnterBarcode, AppCompatButton buttonStartScan,
      EditText editTextEnterBarcode, EditText editTextScanAccount,
      RelativeLayout footer, RelativeLayout footerEnterBarcode, RelativeLayout footerStartScan,
      ListView listViewBarcodes, TextView textViewStatusInfo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonCancel = buttonCancel;
    this.buttonClearAll = buttonClearAll;
    this.buttonContinue = buttonContinue;
    this.buttonEnterBarcode = buttonEnterBarcode;
    this.buttonStartScan = buttonStartScan;
    this.editTextEnterBarcode = editTextEnterBarcode;
    this.editTextScanAccount = editTextScanAccount;
    this.footer = footer;
    this.footerEnterBarcode = footerEnterBarcode;
    this.footerStartScan = footerStartScan;
    this.listViewBarcodes = listViewBarcodes;
    this.textViewStatusInfo = textViewStatusInfo;
  }

  @NonNull
  public static ActivityJobBarcodeScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument overload with the default component, so callers without a
    // custom DataBindingComponent need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityJobBarcodeScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates activity_job_barcode_scan under root, attaching only when
    // attachToRoot is true, and returns the binding typed to this class.
    return ViewDataBinding.<ActivityJobBarcodeScanBinding>inflateInternal(inflater, R.layout.activity_job_barcode_scan, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityJobBarcodeScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityJobBarcodeScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and no attachment, so no container layout params apply and the
    // caller must add the root view itself.
    return ViewDataBinding.<ActivityJobBarcodeScanBinding>inflateInternal(inflater, R.layout.activity_job_barcode_scan, null, false, component);
  }

  public static ActivityJobBarcodeScanBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityJobBarcodeScanBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for this layout id on an already inflated view and casts the result to
    // this type.
    return (ActivityJobBarcodeScanBinding)bind(component, view, R.layout.activity_job_barcode_scan);
  }
}
