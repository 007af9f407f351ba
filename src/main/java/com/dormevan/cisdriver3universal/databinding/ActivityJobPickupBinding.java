/*
 * Holds typed references to the twelve views of the job pickup layout and supplies static
 * factories that either inflate that layout or attach to a view already inflated from it. The
 * overloads without a component argument fetch the default binding component from DataBindingUtil
 * and delegate to the deprecated overloads that take one. The fields are assigned once, in the
 * protected constructor, which a concrete subclass calls after it has located each view. Callers
 * then read the fields directly.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dormevan.cisdriver3universal.R;

public abstract class ActivityJobPickupBinding extends ViewDataBinding {

  @NonNull
  public final Button buttonArrived;

  @NonNull
  public final Button buttonBarcodeScan;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonDimens;

  @NonNull
  public final Button buttonNoPickup;

  @NonNull
  public final Button buttonPickup;

  @NonNull
  public final EditText editTextItems;

  @NonNull
  public final EditText editTextNoPickupReason;

  @NonNull
  public final RelativeLayout panelBarcodeScan;

  @NonNull
  public final RelativeLayout panelNoPickup;

  @NonNull
  public final Spinner spinnerNoPickupReasons;

  @NonNull
  public final TextView textViewItems;

  /**
   * _localFieldCount goes straight to ViewDataBinding; the subclass in this document passes 0. The
   * view arguments are stored without any null check, so callers get whatever the subclass found.
   */
  protected ActivityJobPickupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonArrived, Button buttonBarcodeScan, Button buttonCancel, Button buttonDimens,
      Button buttonNoPickup, Button buttonPickup, EditText editTextItems,
      EditText editTextNoPickupReason, RelativeLayout panelBarcodeScan,
      RelativeLayout panelNoPickup, Spinner spinnerNoPickupReasons, TextView textViewItems) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonArrived = buttonArrived;
    this.buttonBarcodeScan = buttonBarcodeScan;
    this.buttonCancel = buttonCancel;
    this.buttonDimens = buttonDimens;
    this.buttonNoPickup = buttonNoPickup;
    this.buttonPickup = buttonPickup;
    this.editTextItems = editTextItems;
    this.editTextNoPickupReason = editTextNoPickupReason;
    this.panelBarcodeScan = panelBarcodeScan;
    this.panelNoPickup = panelNoPickup;
    this.spinnerNoPickupReasons = spinnerNoPickupReasons;
    this.textViewItems = textViewItems;
  }

  @NonNull
  public static ActivityJobPickupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the process-wide default component so callers need not pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityJobPickupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates activity_job_pickup under root, adds it to root only when
    // attachToRoot is true, and returns the binding object for that layout.
    return ViewDataBinding.<ActivityJobPickupBinding>inflateInternal(inflater, R.layout.activity_job_pickup, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityJobPickupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityJobPickupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false means the inflated tree is returned detached, and the caller must
    // add it to a hierarchy.
    return ViewDataBinding.<ActivityJobPickupBinding>inflateInternal(inflater, R.layout.activity_job_pickup, null, false, component);
  }

  public static ActivityJobPickupBinding bind(@NonNull View view) {
    // Same default-component delegation as the inflate overloads, for a view that is already
    // inflated.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityJobPickupBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view having come from activity_job_pickup, so that the returned binding
    // is of this type.
    return (ActivityJobPickupBinding)bind(component, view, R.layout.activity_job_pickup);
  }
}
