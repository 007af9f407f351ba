/*
 * Binds the eleven views of the wait time update layout under a LinearLayout root: two buttons,
 * four text fields for pickup and delivery wait times and reasons, and five labels. Callers obtain
 * an instance from inflate or bind; inflate produces the view tree and passes it to bind, which
 * searches for each id in declaration order. The binding is constructed only after all eleven
 * lookups succeed, so every public field is non-null. The first failed lookup ends the search with
 * a NullPointerException carrying that id's resource name.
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

public final class ActivityJobUpdateWaitTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final Button buttonContinue;

  @NonNull
  public final EditText editTextDeliveryReason;

  @NonNull
  public final EditText editTextDeliveryWaitTime;

  @NonNull
  public final EditText editTextPickupWaitTime;

  @NonNull
  public final EditText editTextPicupReason;

  @NonNull
  public final TextView textViewActionLabel;

  @NonNull
  public final TextView textViewAddress;

  @NonNull
  public final TextView textViewCubics;

  @NonNull
  public final TextView textViewItems;

  @NonNull
  public final TextView textViewJobId;

  /**
   * Private and unchecked; bind is the only caller, and it passes only views it has already found.
   */
  private ActivityJobUpdateWaitTimeBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonClose, @NonNull Button buttonContinue,
      @NonNull EditText editTextDeliveryReason, @NonNull EditText editTextDeliveryWaitTime,
      @NonNull EditText editTextPickupWaitTime, @NonNull EditText editTextPicupReason,
      @NonNull TextView textViewActionLabel, @NonNull TextView textViewAddress,
      @NonNull TextView textViewCubics, @NonNull TextView textViewItems,
      @NonNull TextView textViewJobId) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonContinue = buttonContinue;
    this.editTextDeliveryReason = editTextDeliveryReason;
    this.editTextDeliveryWaitTime = editTextDeliveryWaitTime;
    this.editTextPickupWaitTime = editTextPickupWaitTime;
    this.editTextPicupReason = editTextPicupReason;
    this.textViewActionLabel = textViewActionLabel;
    this.textViewAddress = textViewAddress;
    this.textViewCubics = textViewCubics;
    this.textViewItems = textViewItems;
    this.textViewJobId = textViewJobId;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityJobUpdateWaitTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the returned root is detached and the caller must place it in a
    // view hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityJobUpdateWaitTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflater from attaching; here parent is used only for layout
    // params.
    View root = inflater.inflate(R.layout.activity_job_update_wait_time, parent, false);
    if (attachToParent) {
      // parent must not be null on this branch, or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityJobUpdateWaitTimeBinding bind(@NonNull View rootView) {
    int id;
    // The block exits early on the first null lookup, with id set to the id just tried. Worked
    // through: if textView_cubics is missing, the eight lookups before it succeed, the ninth
    // breaks out, the two after it never run, and the message names textView_cubics.
    missingId: {
      id = R.id.button_close;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.button_continue;
      Button buttonContinue = ViewBindings.findChildViewById(rootView, id);
      if (buttonContinue == null) {
        break missingId;
      }

      id = R.id.editText_deliveryReason;
      EditText editTextDeliveryReason = ViewBindings.findChildViewById(rootView, id);
      if (editTextDeliveryReason == null) {
        break missingId;
      }

      id = R.id.editText_deliveryWaitTime;
      EditText editTextDeliveryWaitTime = ViewBindings.findChildViewById(rootView, id);
      if (editTextDeliveryWaitTime == null) {
        break missingId;
      }

      id = R.id.editText_pickupWaitTime;
      EditText editTextPickupWaitTime = ViewBindings.findChildViewById(rootView, id);
      if (editTextPickupWaitTime == null) {
        break missingId;
      }

      id = R.id.editText_picupReason;
      EditText editTextPicupReason = ViewBindings.findChildViewById(rootView, id);
      if (editTextPicupReason == null) {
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

      id = R.id.textView_items;
      TextView textViewItems = ViewBindings.findChildViewById(rootView, id);
      if (textViewItems == null) {
        break missingId;
      }

      id = R.id.textView_jobId;
      // This is the last lookup; only when it succeeds does control fall through to the
      // constructor call.
      TextView textViewJobId = ViewBindings.findChildViewById(rootView, id);
      if (textViewJobId == null) {
        break missingId;
      }

      // Reached only after all eleven lookups succeed; the root cast needs the layout root to be a
      // LinearLayout.
      return new ActivityJobUpdateWaitTimeBinding((LinearLayout) rootView, buttonClose,
          buttonContinue, editTextDeliveryReason, editTextDeliveryWaitTime, editTextPickupWaitTime,
          editTextPicupReason, textViewActionLabel, textViewAddress, textViewCubics, textViewItems,
          textViewJobId);
    }
    // id is definitely assigned here because every path into this line set it before breaking.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
