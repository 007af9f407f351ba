/*
 * Binds the list_routing_parsed_address layout: a status ImageView, TextViews for the action, job
 * number and leg id (each with a matching label TextView), and TextViews for the original and
 * parsed addresses. inflate creates the tree and calls bind, which finds nine required children by
 * id in a fixed order. It creates the instance only when all exist; a missing one ends bind with
 * an exception naming its id. The constructor is private and every field is final, so the
 * references never change after bind.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

public final class ListRoutingParsedAddressBinding implements ViewBinding {
  /**
   * Returned by getRoot as a RelativeLayout, narrowing the ViewBinding return type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageViewAddressStatus;

  @NonNull
  public final TextView textViewAction;

  @NonNull
  public final TextView textViewActionLabel;

  @NonNull
  public final TextView textViewJobNo;

  @NonNull
  public final TextView textViewJobNoLabel;

  @NonNull
  public final TextView textViewLegId;

  @NonNull
  public final TextView textViewLegIdLabel;

  @NonNull
  public final TextView textViewOriginalAddress;

  @NonNull
  public final TextView textViewParsedAddress;

  private ListRoutingParsedAddressBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageViewAddressStatus, @NonNull TextView textViewAction,
      @NonNull TextView textViewActionLabel, @NonNull TextView textViewJobNo,
      @NonNull TextView textViewJobNoLabel, @NonNull TextView textViewLegId,
      @NonNull TextView textViewLegIdLabel, @NonNull TextView textViewOriginalAddress,
      @NonNull TextView textViewParsedAddress) {
    this.rootView = rootView;
    this.imageViewAddressStatus = imageViewAddressStatus;
    this.textViewAction = textViewAction;
    this.textViewActionLabel = textViewActionLabel;
    this.textViewJobNo = textViewJobNo;
    this.textViewJobNoLabel = textViewJobNoLabel;
    this.textViewLegId = textViewLegId;
    this.textViewLegIdLabel = textViewLegIdLabel;
    this.textViewOriginalAddress = textViewOriginalAddress;
    this.textViewParsedAddress = textViewParsedAddress;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListRoutingParsedAddressBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the row comes back detached, and the layout attributes of its XML
    // root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListRoutingParsedAddressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the returned view is always the row root that bind expects;
    // attaching, when asked for, happens through addView and then requires a non-null parent.
    View root = inflater.inflate(R.layout.list_routing_parsed_address, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListRoutingParsedAddressBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error names the first missing view.
    int id;
    // Any failed lookup breaks out with id set to that lookup's id. For example, if textView_jobNo
    // is absent, the five lookups after it are skipped and that id is the one reported.
    missingId: {
      id = R.id.imageView_addressStatus;
      ImageView imageViewAddressStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAddressStatus == null) {
        break missingId;
      }

      // Looks up R.id.textView_action, a different id from the textViewAction used by the job
      // rows, so this layout must define the underscore form.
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

      id = R.id.textView_legId;
      TextView textViewLegId = ViewBindings.findChildViewById(rootView, id);
      if (textViewLegId == null) {
        break missingId;
      }

      id = R.id.textView_legIdLabel;
      TextView textViewLegIdLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewLegIdLabel == null) {
        break missingId;
      }

      id = R.id.textView_originalAddress;
      TextView textViewOriginalAddress = ViewBindings.findChildViewById(rootView, id);
      if (textViewOriginalAddress == null) {
        break missingId;
      }

      id = R.id.textView_parsedAddress;
      TextView textViewParsedAddress = ViewBindings.findChildViewById(rootView, id);
      if (textViewParsedAddress == null) {
        break missingId;
      }

      // All nine references are non-null here. The cast throws ClassCastException if the layout
      // root is not a RelativeLayout.
      return new ListRoutingParsedAddressBinding((RelativeLayout) rootView, imageViewAddressStatus,
          textViewAction, textViewActionLabel, textViewJobNo, textViewJobNoLabel, textViewLegId,
          textViewLegIdLabel, textViewOriginalAddress, textViewParsedAddress);
    }
    // Turns the int id of the first missing view into a name such as
    // com.dormevan.cisdriver3universal:id/textView_legId.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so every value bind returns is a complete instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
