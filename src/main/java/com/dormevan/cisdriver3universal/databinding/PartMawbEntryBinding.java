/*
 * Holds typed references to the views of the part_mawb_entry layout: two EditText fields, two
 * Spinners and six TextViews under a RelativeLayout root. inflate creates the tree from the layout
 * resource and hands its root to bind, which looks up the ten children in a fixed order and passes
 * them to the private constructor. The holder only stores references; reading entered values or
 * filling the spinners is left to callers through the public fields.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

public final class PartMawbEntryBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; none of the public fields points at the root view.
   */
  private final RelativeLayout rootView;

  public final EditText editTextItems;

  public final EditText editTextWeight;

  public final Spinner spinnerAccount;

  public final Spinner spinnerService;

  public final TextView textViewAccount;

  public final TextView textViewItems;

  public final TextView textViewMawb;

  public final TextView textViewMawbLabel;

  public final TextView textViewService;

  public final TextView textViewWeight;

  private PartMawbEntryBinding(@NonNull RelativeLayout rootView, @NonNull EditText editTextItems,
      @NonNull EditText editTextWeight, @NonNull Spinner spinnerAccount,
      @NonNull Spinner spinnerService, @NonNull TextView textViewAccount,
      @NonNull TextView textViewItems, @NonNull TextView textViewMawb,
      @NonNull TextView textViewMawbLabel, @NonNull TextView textViewService,
      @NonNull TextView textViewWeight) {
    this.rootView = rootView;
    this.editTextItems = editTextItems;
    this.editTextWeight = editTextWeight;
    this.spinnerAccount = spinnerAccount;
    this.spinnerService = spinnerService;
    this.textViewAccount = textViewAccount;
    this.textViewItems = textViewItems;
    this.textViewMawb = textViewMawb;
    this.textViewMawbLabel = textViewMawbLabel;
    this.textViewService = textViewService;
    this.textViewWeight = textViewWeight;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartMawbEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartMawbEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters to the inflated root, but the inflater never attaches
    // it. addView below does that only when attachToParent is true, so that case needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.part_mawb_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartMawbEntryBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first one missing is reported by its ID.
    int id;
    // Lookups run in declaration order and stop at the first null. With both editText_weight and
    // textView_service absent, the error names only editText_weight, since id last held that value
    // before the break.
    missingId: {
      id = R.id.editText_items;
      EditText editTextItems = ViewBindings.findChildViewById(rootView, id);
      if (editTextItems == null) {
        break missingId;
      }

      id = R.id.editText_weight;
      EditText editTextWeight = ViewBindings.findChildViewById(rootView, id);
      if (editTextWeight == null) {
        break missingId;
      }

      id = R.id.spinner_account;
      Spinner spinnerAccount = ViewBindings.findChildViewById(rootView, id);
      if (spinnerAccount == null) {
        break missingId;
      }

      id = R.id.spinner_service;
      Spinner spinnerService = ViewBindings.findChildViewById(rootView, id);
      if (spinnerService == null) {
        break missingId;
      }

      id = R.id.textView_account;
      TextView textViewAccount = ViewBindings.findChildViewById(rootView, id);
      if (textViewAccount == null) {
        break missingId;
      }

      id = R.id.textView_items;
      TextView textViewItems = ViewBindings.findChildViewById(rootView, id);
      if (textViewItems == null) {
        break missingId;
      }

      id = R.id.textView_Mawb;
      TextView textViewMawb = ViewBindings.findChildViewById(rootView, id);
      if (textViewMawb == null) {
        break missingId;
      }

      id = R.id.textView_MawbLabel;
      TextView textViewMawbLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewMawbLabel == null) {
        break missingId;
      }

      id = R.id.textView_service;
      TextView textViewService = ViewBindings.findChildViewById(rootView, id);
      if (textViewService == null) {
        break missingId;
      }

      id = R.id.textView_weight;
      TextView textViewWeight = ViewBindings.findChildViewById(rootView, id);
      if (textViewWeight == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all ten children were found, so a root of
      // another type passes the lookups and then throws ClassCastException here.
      return new PartMawbEntryBinding((RelativeLayout) rootView, editTextItems, editTextWeight,
          spinnerAccount, spinnerService, textViewAccount, textViewItems, textViewMawb,
          textViewMawbLabel, textViewService, textViewWeight);
    }
    // Only a break reaches this line; getResourceName turns the stored numeric ID into its
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
