/*
 * Gives the delivery screen typed access to its four buttons, the POD edit text and two text views
 * by resolving each id once under the root view. inflate builds activity_job_delivery and passes
 * the root to bind. bind checks the views in a fixed order and constructs the binding only when
 * all seven are found. Otherwise it throws with the missing view's resource name. The fields are
 * public and final, so callers read them directly once inflate or bind returns.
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
 * Instances are created only by bind, so every field refers to a view found in the same tree under
 * rootView.
 */
public final class ActivityJobDeliveryBinding implements ViewBinding {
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
  public final TextView textViewPod;

  @NonNull
  public final TextView textViewReceivedInfo;

  private ActivityJobDeliveryBinding(@NonNull LinearLayout rootView, @NonNull Button buttonArrived,
      @NonNull Button buttonCancel, @NonNull Button buttonClear, @NonNull Button buttonDelivered,
      @NonNull EditText editTextPod, @NonNull TextView textViewPod,
      @NonNull TextView textViewReceivedInfo) {
    this.rootView = rootView;
    this.buttonArrived = buttonArrived;
    this.buttonCancel = buttonCancel;
    this.buttonClear = buttonClear;
    this.buttonDelivered = buttonDelivered;
    this.editTextPod = editTextPod;
    this.textViewPod = textViewPod;
    this.textViewReceivedInfo = textViewReceivedInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityJobDeliveryBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent, so the root gets no parent-supplied layout params
    // and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityJobDeliveryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here, so the returned view is the layout root itself. A true
    // attachToParent then adds it by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_job_delivery, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityJobDeliveryBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block is the single failure exit. A failed lookup breaks out with id still set
    // to that view's id, and success returns from inside the block.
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

      // Reached only when all seven lookups succeed. rootView must be a LinearLayout or the cast
      // throws.
      return new ActivityJobDeliveryBinding((LinearLayout) rootView, buttonArrived, buttonCancel,
          buttonClear, buttonDelivered, editTextPod, textViewPod, textViewReceivedInfo);
    }
    // Runs only after a break; if editTextPod is missing, for example, the message ends with the
    // resource name for R.id.editTextPod.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
