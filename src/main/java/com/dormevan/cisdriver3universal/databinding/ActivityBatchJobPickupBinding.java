/*
 * Holds typed references to the activity_batch_job_pickup layout's LinearLayout root and its nine
 * children: four buttons, an EditText, two TextViews, a ToggleButton and a WebView. inflate
 * creates the tree and hands it to bind. bind checks every child by ID in declaration order and
 * either returns a complete binding or throws NullPointerException for the first ID it cannot
 * find, so a partly bound object never exists.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

public final class ActivityBatchJobPickupBinding implements ViewBinding {
  /**
   * getRoot returns this; the cast in bind means a non-LinearLayout root fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonArrived;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonDimens;

  @NonNull
  public final Button buttonPickup;

  @NonNull
  public final EditText editTextItems;

  @NonNull
  public final TextView textViewItems;

  @NonNull
  public final TextView textViewSummaryLegDetails;

  @NonNull
  public final ToggleButton toggleButtonShowSummaryLegDetails;

  /**
   * Only the reference is held; no settings or content are applied to the WebView here.
   */
  @NonNull
  public final WebView webViewLegDetails;

  private ActivityBatchJobPickupBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonArrived, @NonNull Button buttonCancel, @NonNull Button buttonDimens,
      @NonNull Button buttonPickup, @NonNull EditText editTextItems,
      @NonNull TextView textViewItems, @NonNull TextView textViewSummaryLegDetails,
      @NonNull ToggleButton toggleButtonShowSummaryLegDetails, @NonNull WebView webViewLegDetails) {
    this.rootView = rootView;
    this.buttonArrived = buttonArrived;
    this.buttonCancel = buttonCancel;
    this.buttonDimens = buttonDimens;
    this.buttonPickup = buttonPickup;
    this.editTextItems = editTextItems;
    this.textViewItems = textViewItems;
    this.textViewSummaryLegDetails = textViewSummaryLegDetails;
    this.toggleButtonShowSummaryLegDetails = toggleButtonShowSummaryLegDetails;
    this.webViewLegDetails = webViewLegDetails;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBatchJobPickupBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the result has no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBatchJobPickupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate is always called with attach false so bind runs on the new root itself; when
    // attachToParent is true the root is then added via addView, which requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_batch_job_pickup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBatchJobPickupBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up; on failure it identifies the missing view. For example, if
    // toggleButton_showSummaryLegDetails is absent, the message names that ID even though the
    // seven earlier lookups succeeded.
    int id;
    missingId: {
      id = R.id.button_arrived;
      Button buttonArrived = ViewBindings.findChildViewById(rootView, id);
      if (buttonArrived == null) {
        break missingId;
      }

      id = R.id.button_cancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_dimens;
      Button buttonDimens = ViewBindings.findChildViewById(rootView, id);
      if (buttonDimens == null) {
        break missingId;
      }

      id = R.id.button_pickup;
      Button buttonPickup = ViewBindings.findChildViewById(rootView, id);
      if (buttonPickup == null) {
        break missingId;
      }

      id = R.id.editText_items;
      EditText editTextItems = ViewBindings.findChildViewById(rootView, id);
      if (editTextItems == null) {
        break missingId;
      }

      id = R.id.textView_items;
      TextView textViewItems = ViewBindings.findChildViewById(rootView, id);
      if (textViewItems == null) {
        break missingId;
      }

      id = R.id.textView_summaryLegDetails;
      TextView textViewSummaryLegDetails = ViewBindings.findChildViewById(rootView, id);
      if (textViewSummaryLegDetails == null) {
        break missingId;
      }

      id = R.id.toggleButton_showSummaryLegDetails;
      ToggleButton toggleButtonShowSummaryLegDetails = ViewBindings.findChildViewById(rootView, id);
      if (toggleButtonShowSummaryLegDetails == null) {
        break missingId;
      }

      id = R.id.webView_legDetails;
      // The last lookup; passing it is the only way to reach the constructor call.
      WebView webViewLegDetails = ViewBindings.findChildViewById(rootView, id);
      if (webViewLegDetails == null) {
        break missingId;
      }

      return new ActivityBatchJobPickupBinding((LinearLayout) rootView, buttonArrived, buttonCancel,
          buttonDimens, buttonPickup, editTextItems, textViewItems, textViewSummaryLegDetails,
          toggleButtonShowSummaryLegDetails, webViewLegDetails);
    }
    // Turns the numeric ID into its package:id/name form for the message; this lookup itself needs
    // the ID to exist in the resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
