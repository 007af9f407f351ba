/*
 * Gives typed access to the two buttons, the phone number field and the two labels of the mobile
 * calls update layout, rooted at a LinearLayout. Inflation always ends in bind, which resolves the
 * five ids in turn and creates the binding only after every one is found. The first id with no
 * matching child is reported by resource name in a NullPointerException, and no later id is looked
 * up.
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

public final class ActivityJobUpdateMobileCallsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonCheckUpdate;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final EditText editTextPhoneNo;

  @NonNull
  public final TextView textViewActionLabel;

  @NonNull
  public final TextView textViewAddress;

  /**
   * Private, so instances come only from bind, after every view has been checked.
   */
  private ActivityJobUpdateMobileCallsBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonCheckUpdate, @NonNull Button buttonClose,
      @NonNull EditText editTextPhoneNo, @NonNull TextView textViewActionLabel,
      @NonNull TextView textViewAddress) {
    this.rootView = rootView;
    this.buttonCheckUpdate = buttonCheckUpdate;
    this.buttonClose = buttonClose;
    this.editTextPhoneNo = editTextPhoneNo;
    this.textViewActionLabel = textViewActionLabel;
    this.textViewAddress = textViewAddress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityJobUpdateMobileCallsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityJobUpdateMobileCallsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // At this point parent only supplies layout params; attaching happens below if asked.
    View root = inflater.inflate(R.layout.activity_job_update_mobile_calls, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent set throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityJobUpdateMobileCallsBinding bind(@NonNull View rootView) {
    int id;
    // A lookup that returns null breaks out with id naming the failing view. If editText_phoneNo
    // is absent, the error names it and the two textView ids are never searched.
    missingId: {
      id = R.id.button_checkUpdate;
      Button buttonCheckUpdate = ViewBindings.findChildViewById(rootView, id);
      if (buttonCheckUpdate == null) {
        break missingId;
      }

      id = R.id.button_close;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.editText_phoneNo;
      EditText editTextPhoneNo = ViewBindings.findChildViewById(rootView, id);
      if (editTextPhoneNo == null) {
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

      // Casting rootView to LinearLayout requires the layout root to be one.
      return new ActivityJobUpdateMobileCallsBinding((LinearLayout) rootView, buttonCheckUpdate,
          buttonClose, editTextPhoneNo, textViewActionLabel, textViewAddress);
    }
    // The message carries the resource name of the first missing view, for example one ending in
    // id/button_close.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
