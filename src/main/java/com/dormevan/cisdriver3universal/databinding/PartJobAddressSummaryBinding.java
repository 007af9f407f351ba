/*
 * Binds the job address summary layout, a RelativeLayout with nine TextViews, to typed fields. The
 * views cover action, address, a second address line, cubics, items, job number, service and
 * weight. The root itself is also exposed as tableLayoutJobAddressDetails. The inflate overloads
 * load the layout and pass the root to bind. bind casts the root, then looks up each child in
 * order, returning a full binding or throwing for the first child absent.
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

import com.dormevan.cisdriver3universal.R;

public final class PartJobAddressSummaryBinding implements ViewBinding {
  private final RelativeLayout rootView;

  /**
   * Holds the same object as rootView, since bind assigns the cast root to it. Changes made
   * through this field and through getRoot() affect the same view.
   */
  public final RelativeLayout tableLayoutJobAddressDetails;

  public final TextView textViewAction;

  public final TextView textViewActionLabel;

  public final TextView textViewAddress;

  public final TextView textViewCubics;

  public final TextView textViewGoogleAddress;

  public final TextView textViewItems;

  public final TextView textViewJobNo;

  public final TextView textViewServiceLabel;

  public final TextView textViewWeight;

  private PartJobAddressSummaryBinding(RelativeLayout rootView,
      RelativeLayout tableLayoutJobAddressDetails, TextView textViewAction,
      TextView textViewActionLabel, TextView textViewAddress, TextView textViewCubics,
      TextView textViewGoogleAddress, TextView textViewItems, TextView textViewJobNo,
      TextView textViewServiceLabel, TextView textViewWeight) {
    this.rootView = rootView;
    this.tableLayoutJobAddressDetails = tableLayoutJobAddressDetails;
    this.textViewAction = textViewAction;
    this.textViewActionLabel = textViewActionLabel;
    this.textViewAddress = textViewAddress;
    this.textViewCubics = textViewCubics;
    this.textViewGoogleAddress = textViewGoogleAddress;
    this.textViewItems = textViewItems;
    this.textViewJobNo = textViewJobNo;
    this.textViewServiceLabel = textViewServiceLabel;
    this.textViewWeight = textViewWeight;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartJobAddressSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartJobAddressSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to produce layout params. Attachment is done separately below, and
    // it dereferences parent, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.part_job_address_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartJobAddressSummaryBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // The cast comes before any lookup. A root that is not a RelativeLayout therefore fails with
      // ClassCastException before any missing-view check runs.
      RelativeLayout tableLayoutJobAddressDetails = (RelativeLayout) rootView;

      // Lookups run in declaration order, and the first null stops the rest. Example: if
      // textView_cubics and textView_weight are both absent, only textView_cubics is reported.
      id = R.id.textView_action;
      TextView textViewAction = ViewBindings.findChildViewById(rootView, id);
      if (textViewAction == null) {
        break missingId;
      }

      id = R.id.textView_actionLabel;
      TextView textViewActionLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewActionLabel == null) {
        break missingId;
      }

      id = R.id.textView_address;
      TextView textViewAddress = ViewBindings.findChildViewById(rootView, id);
      if (textViewAddress == null) {
        break missingId;
      }

      id = R.id.textView_cubics;
      TextView textViewCubics = ViewBindings.findChildViewById(rootView, id);
      if (textViewCubics == null) {
        break missingId;
      }

      id = R.id.textView_googleAddress;
      TextView textViewGoogleAddress = ViewBindings.findChildViewById(rootView, id);
      if (textViewGoogleAddress == null) {
        break missingId;
      }

      id = R.id.textView_items;
      TextView textViewItems = ViewBindings.findChildViewById(rootView, id);
      if (textViewItems == null) {
        break missingId;
      }

      id = R.id.textView_jobNo;
      TextView textViewJobNo = ViewBindings.findChildViewById(rootView, id);
      if (textViewJobNo == null) {
        break missingId;
      }

      id = R.id.textView_serviceLabel;
      TextView textViewServiceLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewServiceLabel == null) {
        break missingId;
      }

      id = R.id.textView_weight;
      TextView textViewWeight = ViewBindings.findChildViewById(rootView, id);
      if (textViewWeight == null) {
        break missingId;
      }

      // The root is passed twice, as rootView and as tableLayoutJobAddressDetails, so both fields
      // hold one object.
      return new PartJobAddressSummaryBinding((RelativeLayout) rootView,
          tableLayoutJobAddressDetails, textViewAction, textViewActionLabel, textViewAddress,
          textViewCubics, textViewGoogleAddress, textViewItems, textViewJobNo, textViewServiceLabel,
          textViewWeight);
    }
    // id still holds the lookup that broke out, so the message names exactly that view by its
    // package:type/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
