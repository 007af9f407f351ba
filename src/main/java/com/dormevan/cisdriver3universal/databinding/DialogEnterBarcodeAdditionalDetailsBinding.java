/*
 * Holds typed references to the views of the dialog_enter_barcode_additional_details layout for a
 * data-binding setup. These are the cancel, remove and save buttons, the item and weight inputs
 * with their labels, a message line, a status line, a divider and the root LinearLayout. Every
 * inflate and bind method ends in ViewDataBinding.inflateInternal or ViewDataBinding.bind, keyed
 * by that one layout ID. That call returns the concrete subclass the data-binding library has for
 * the layout, which passes the found views to the protected constructor. The overloads without a
 * component argument supply DataBindingUtil.getDefaultComponent() and delegate to the deprecated
 * overloads that take one explicitly.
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

public abstract class DialogEnterBarcodeAdditionalDetailsBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonRemove;

  @NonNull
  public final Button buttonSave;

  @NonNull
  public final EditText editTextItems;

  @NonNull
  public final EditText editTextWeight;

  @NonNull
  public final LinearLayout layoutRoot;

  @NonNull
  public final TextView textViewItems;

  @NonNull
  public final TextView textViewMessage;

  @NonNull
  public final TextView textViewStatusMessage;

  @NonNull
  public final TextView textViewWeight;

  @NonNull
  public final View viewDivider;

  protected DialogEnterBarcodeAdditionalDetailsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buttonCancel, Button buttonRemove, Button buttonSave,
      EditText editTextItems, EditText editTextWeight, LinearLayout layoutRoot, TextView textViewItems,
      TextView textViewMessage, TextView textViewStatusMessage, TextView textViewWeight,
      View viewDivider) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonCancel = buttonCancel;
    this.buttonRemove = buttonRemove;
    this.buttonSave = buttonSave;
    this.editTextItems = editTextItems;
    this.editTextWeight = editTextWeight;
    this.layoutRoot = layoutRoot;
    this.textViewItems = textViewItems;
    this.textViewMessage = textViewMessage;
    this.textViewStatusMessage = textViewStatusMessage;
    this.textViewWeight = textViewWeight;
    this.viewDivider = viewDivider;
  }

  @NonNull
  public static DialogEnterBarcodeAdditionalDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the process-wide default binding component, so callers need not supply one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogEnterBarcodeAdditionalDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The layout is inflated against the given parent with the given attach flag, so with
    // attachToRoot true the inflater adds the new views to root itself.
    return ViewDataBinding.<DialogEnterBarcodeAdditionalDetailsBinding>inflateInternal(inflater, R.layout.dialog_enter_barcode_additional_details, root, attachToRoot, component);
  }

  @NonNull
  public static DialogEnterBarcodeAdditionalDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogEnterBarcodeAdditionalDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must place getRoot() into a
    // view tree.
    return ViewDataBinding.<DialogEnterBarcodeAdditionalDetailsBinding>inflateInternal(inflater, R.layout.dialog_enter_barcode_additional_details, null, false, component);
  }

  public static DialogEnterBarcodeAdditionalDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogEnterBarcodeAdditionalDetailsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding for an already inflated view by this layout's ID; the cast relies on
    // the view having come from this same layout.
    return (DialogEnterBarcodeAdditionalDetailsBinding)bind(component, view, R.layout.dialog_enter_barcode_additional_details);
  }
}
