/*
 * Holds typed references to the nine child views of the activity_all_day_hire layout plus its
 * LinearLayout root. inflate creates the view tree and passes it to bind. bind looks up each
 * required child by ID in a fixed order and builds the binding only when every one is found. The
 * first missing view aborts with a NullPointerException naming its resource. The fields are final,
 * so the references never change after construction.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

public final class ActivityAllDayHireBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind casts the passed root to LinearLayout, so a root of another type
   * throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonClear;

  @NonNull
  public final Button buttonConfirm;

  @NonNull
  public final EditText editTextTime;

  @NonNull
  public final EditText editTextVerifiedBy;

  @NonNull
  public final RelativeLayout tableLayoutJobAddressDetails;

  @NonNull
  public final TextView textViewState;

  @NonNull
  public final TextView textViewTime;

  @NonNull
  public final TextView textViewVerifiedBy;

  private ActivityAllDayHireBinding(@NonNull LinearLayout rootView, @NonNull Button buttonCancel,
      @NonNull Button buttonClear, @NonNull Button buttonConfirm, @NonNull EditText editTextTime,
      @NonNull EditText editTextVerifiedBy, @NonNull RelativeLayout tableLayoutJobAddressDetails,
      @NonNull TextView textViewState, @NonNull TextView textViewTime,
      @NonNull TextView textViewVerifiedBy) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonClear = buttonClear;
    this.buttonConfirm = buttonConfirm;
    this.editTextTime = editTextTime;
    this.editTextVerifiedBy = editTextVerifiedBy;
    this.tableLayoutJobAddressDetails = tableLayoutJobAddressDetails;
    this.textViewState = textViewState;
    this.textViewTime = textViewTime;
    this.textViewVerifiedBy = textViewVerifiedBy;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAllDayHireBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so the new tree is not attached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAllDayHireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to inflate; the root is added by hand below, and parent
    // must be non-null when attachToParent is true or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_all_day_hire, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAllDayHireBinding bind(@NonNull View rootView) {
    // id always holds the last ID tried, so after a break it names the view that was missing.
    int id;
    // Each break leaves the labeled block and skips the return, reaching the exception below.
    missingId: {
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

      id = R.id.buttonConfirm;
      Button buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.editText_time;
      EditText editTextTime = ViewBindings.findChildViewById(rootView, id);
      if (editTextTime == null) {
        break missingId;
      }

      id = R.id.editText_verifiedBy;
      EditText editTextVerifiedBy = ViewBindings.findChildViewById(rootView, id);
      if (editTextVerifiedBy == null) {
        break missingId;
      }

      id = R.id.tableLayout_jobAddressDetails;
      // The view with this ID is expected to be a RelativeLayout despite the field's name.
      RelativeLayout tableLayoutJobAddressDetails = ViewBindings.findChildViewById(rootView, id);
      if (tableLayoutJobAddressDetails == null) {
        break missingId;
      }

      id = R.id.textView_state;
      TextView textViewState = ViewBindings.findChildViewById(rootView, id);
      if (textViewState == null) {
        break missingId;
      }

      id = R.id.textView_time;
      TextView textViewTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewTime == null) {
        break missingId;
      }

      id = R.id.textView_verifiedBy;
      TextView textViewVerifiedBy = ViewBindings.findChildViewById(rootView, id);
      if (textViewVerifiedBy == null) {
        break missingId;
      }

      return new ActivityAllDayHireBinding((LinearLayout) rootView, buttonCancel, buttonClear,
          buttonConfirm, editTextTime, editTextVerifiedBy, tableLayoutJobAddressDetails,
          textViewState, textViewTime, textViewVerifiedBy);
    }
    // getResourceName gives the package:type/entry form, so a missing editText_verifiedBy yields a
    // message ending in id/editText_verifiedBy.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
