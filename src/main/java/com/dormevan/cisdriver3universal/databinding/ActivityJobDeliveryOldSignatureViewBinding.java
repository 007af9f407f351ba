/*
 * Binds the delivery screen variant that adds a signature container, a LinearLayout, alongside the
 * four buttons, POD edit text and two text views. The inflate overloads build
 * activity_job_delivery_old_signature_view and hand its root to bind, which resolves eight ids in
 * a fixed order. The first id that cannot be found ends the search and is reported in a
 * NullPointerException. Only a complete set produces a binding, whose public final fields callers
 * then use.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

/**
 * Shares the ids of the plain delivery binding for its seven common views, so the same layout ids
 * must exist in both layouts.
 */
public final class ActivityJobDeliveryOldSignatureViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonArrived;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonClear;

  @NonNull
  public final Button buttonDelivered;

  @NonNull
  public final EditText editTextPod;

  @NonNull
  public final LinearLayout linearLayoutSignature;

  @NonNull
  public final TextView textViewPod;

  @NonNull
  public final TextView textViewReceivedInfo;

  private ActivityJobDeliveryOldSignatureViewBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonArrived, @NonNull Button buttonCancel, @NonNull Button buttonClear,
      @NonNull Button buttonDelivered, @NonNull EditText editTextPod,
      @NonNull LinearLayout linearLayoutSignature, @NonNull TextView textViewPod,
      @NonNull TextView textViewReceivedInfo) {
    this.rootView = rootView;
    this.buttonArrived = buttonArrived;
    this.buttonCancel = buttonCancel;
    this.buttonClear = buttonClear;
    this.buttonDelivered = buttonDelivered;
    this.editTextPod = editTextPod;
    this.linearLayoutSignature = linearLayoutSignature;
    this.textViewPod = textViewPod;
    this.textViewReceivedInfo = textViewReceivedInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityJobDeliveryOldSignatureViewBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attachment, leaving the caller to place the root view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityJobDeliveryOldSignatureViewBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is never attached during inflation. When attachToParent is true it is added
    // afterwards, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_job_delivery_old_signature_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityJobDeliveryOldSignatureViewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching, so a break carries the failing id to the message built
    // after the block.
    missingId: {
      id = R.id.buttonArrived;
      Button buttonArrived = ViewBindings.findChildViewById(rootView, id);
      if (buttonArrived == null) {
        break missingId;
      }

      id = R.id.buttonCancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonClear;
      Button buttonClear = ViewBindings.findChildViewById(rootView, id);
      if (buttonClear == null) {
        break missingId;
      }

      id = R.id.buttonDelivered;
      Button buttonDelivered = ViewBindings.findChildViewById(rootView, id);
      if (buttonDelivered == null) {
        break missingId;
      }

      id = R.id.editTextPod;
      EditText editTextPod = ViewBindings.findChildViewById(rootView, id);
      if (editTextPod == null) {
        break missingId;
      }

      // The signature container is checked between editTextPod and textViewPod, so if both it and
      // textViewPod are missing, the error names linearLayoutSignature.
      id = R.id.linearLayoutSignature;
      LinearLayout linearLayoutSignature = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutSignature == null) {
        break missingId;
      }

      id = R.id.textViewPod;
      TextView textViewPod = ViewBindings.findChildViewById(rootView, id);
      if (textViewPod == null) {
        break missingId;
      }

      id = R.id.textViewReceivedInfo;
      TextView textViewReceivedInfo = ViewBindings.findChildViewById(rootView, id);
      if (textViewReceivedInfo == null) {
        break missingId;
      }

      // Reached only when all eight views were found. The cast expects the layout root to be a
      // LinearLayout.
      return new ActivityJobDeliveryOldSignatureViewBinding((LinearLayout) rootView, buttonArrived,
          buttonCancel, buttonClear, buttonDelivered, editTextPod, linearLayoutSignature,
          textViewPod, textViewReceivedInfo);
    }
    // Converts the failing numeric id into its resource name, so the exception shows the id name
    // instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
