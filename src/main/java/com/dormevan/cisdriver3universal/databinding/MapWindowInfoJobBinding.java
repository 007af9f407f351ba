/*
 * Binds the map info window for a job, a RelativeLayout with eleven TextViews, to typed fields.
 * Action, address, company, job number and service each have a label view and a value view, and
 * the parsed address has a single view. The inflate overloads load the layout and pass its root to
 * bind. bind looks up every TextView in a fixed order and either returns a binding with all fields
 * set or throws naming the first view absent.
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

public final class MapWindowInfoJobBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final TextView textViewAction;

  public final TextView textViewActionLabel;

  public final TextView textViewAddress;

  public final TextView textViewAddressLabel;

  public final TextView textViewCompany;

  public final TextView textViewCompanyLabel;

  public final TextView textViewJobNo;

  public final TextView textViewJobNoLabel;

  /**
   * Unlike the other values, the parsed address has no matching label field.
   */
  public final TextView textViewParsedAddress;

  public final TextView textViewServiceCode;

  public final TextView textViewServiceLabel;

  /**
   * Private, so instances come only through bind, which reaches this point only after every lookup
   * has returned non-null; fields are therefore never null.
   */
  private MapWindowInfoJobBinding(RelativeLayout rootView, TextView textViewAction,
      TextView textViewActionLabel, TextView textViewAddress, TextView textViewAddressLabel,
      TextView textViewCompany, TextView textViewCompanyLabel, TextView textViewJobNo,
      TextView textViewJobNoLabel, TextView textViewParsedAddress, TextView textViewServiceCode,
      TextView textViewServiceLabel) {
    this.rootView = rootView;
    this.textViewAction = textViewAction;
    this.textViewActionLabel = textViewActionLabel;
    this.textViewAddress = textViewAddress;
    this.textViewAddressLabel = textViewAddressLabel;
    this.textViewCompany = textViewCompany;
    this.textViewCompanyLabel = textViewCompanyLabel;
    this.textViewJobNo = textViewJobNo;
    this.textViewJobNoLabel = textViewJobNoLabel;
    this.textViewParsedAddress = textViewParsedAddress;
    this.textViewServiceCode = textViewServiceCode;
    this.textViewServiceLabel = textViewServiceLabel;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapWindowInfoJobBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapWindowInfoJobBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false but with the real parent lets the parent build the root's layout
    // params. The manual addView then attaches it, so attachToParent true requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.map_window_info_job, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapWindowInfoJobBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // The eleven lookups run in declaration order and stop at the first miss. Example: if
    // textView_actionLabel and textView_company are both absent, the break happens at actionLabel
    // and only that id is reported.
    missingId: {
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

      id = R.id.textView_addressLabel;
      TextView textViewAddressLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewAddressLabel == null) {
        break missingId;
      }

      id = R.id.textView_company;
      TextView textViewCompany = ViewBindings.findChildViewById(rootView, id);
      if (textViewCompany == null) {
        break missingId;
      }

      id = R.id.textView_companyLabel;
      TextView textViewCompanyLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewCompanyLabel == null) {
        break missingId;
      }

      id = R.id.textView_jobNo;
      TextView textViewJobNo = ViewBindings.findChildViewById(rootView, id);
      if (textViewJobNo == null) {
        break missingId;
      }

      id = R.id.textView_jobNoLabel;
      TextView textViewJobNoLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewJobNoLabel == null) {
        break missingId;
      }

      id = R.id.textView_parsedAddress;
      TextView textViewParsedAddress = ViewBindings.findChildViewById(rootView, id);
      if (textViewParsedAddress == null) {
        break missingId;
      }

      id = R.id.textView_serviceCode;
      TextView textViewServiceCode = ViewBindings.findChildViewById(rootView, id);
      if (textViewServiceCode == null) {
        break missingId;
      }

      id = R.id.textView_serviceLabel;
      TextView textViewServiceLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewServiceLabel == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout; any other type throws
      // ClassCastException after all lookups have passed.
      return new MapWindowInfoJobBinding((RelativeLayout) rootView, textViewAction,
          textViewActionLabel, textViewAddress, textViewAddressLabel, textViewCompany,
          textViewCompanyLabel, textViewJobNo, textViewJobNoLabel, textViewParsedAddress,
          textViewServiceCode, textViewServiceLabel);
    }
    // Only reached through a break, so id is the one lookup that returned null. getResourceName
    // turns it into a readable package:type/entry string for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
