/*
 * Binds the driver upload screen: cancel and confirm buttons, a description EditText, a
 * document-type Spinner, a RelativeLayout and three TextViews, under a LinearLayout root. inflate
 * turns R.layout.activity_driver_upload into views and passes the root to bind. bind resolves the
 * eight child ids in turn; the first missing one aborts with an exception naming it. Otherwise it
 * constructs the binding, whose fields are then all non-null. Callers read text and selections
 * through these fields and display getRoot().
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

public final class ActivityDriverUploadBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonConfirm;

  @NonNull
  public final EditText editTextYourDescription;

  @NonNull
  public final Spinner spinnerDocTypes;

  /**
   * Typed as RelativeLayout whatever its name suggests; bind looks the id up as that class.
   */
  @NonNull
  public final RelativeLayout tableLayoutJobAddressDetails;

  @NonNull
  public final TextView textViewDocDescription;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final TextView textViewYourDescription;

  /**
   * Private, so the only way to obtain an instance is through bind's checked lookups.
   */
  private ActivityDriverUploadBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonCancel, @NonNull Button buttonConfirm,
      @NonNull EditText editTextYourDescription, @NonNull Spinner spinnerDocTypes,
      @NonNull RelativeLayout tableLayoutJobAddressDetails,
      @NonNull TextView textViewDocDescription, @NonNull TextView textViewTitle,
      @NonNull TextView textViewYourDescription) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonConfirm = buttonConfirm;
    this.editTextYourDescription = editTextYourDescription;
    this.spinnerDocTypes = spinnerDocTypes;
    this.tableLayoutJobAddressDetails = tableLayoutJobAddressDetails;
    this.textViewDocDescription = textViewDocDescription;
    this.textViewTitle = textViewTitle;
    this.textViewYourDescription = textViewYourDescription;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDriverUploadBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, giving a detached root with no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDriverUploadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Using false means inflate returns the layout's root, which is what bind expects. The parent,
    // if any, only supplies layout params until addView below attaches the root.
    View root = inflater.inflate(R.layout.activity_driver_upload, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDriverUploadBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // Checks run in field order, from buttonCancel through textView_yourDescription. With eight
      // views, the reported id is always the earliest missing one in that order, even if later
      // ones are also absent.
      id = R.id.buttonCancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.buttonConfirm;
      Button buttonConfirm = ViewBindings.findChildViewById(rootView, id);
      if (buttonConfirm == null) {
        break missingId;
      }

      id = R.id.editText_yourDescription;
      EditText editTextYourDescription = ViewBindings.findChildViewById(rootView, id);
      if (editTextYourDescription == null) {
        break missingId;
      }

      id = R.id.spinner_docTypes;
      // The generic lookup is assigned to Spinner, so a view of another class under
      // spinner_docTypes would throw ClassCastException instead of breaking out.
      Spinner spinnerDocTypes = ViewBindings.findChildViewById(rootView, id);
      if (spinnerDocTypes == null) {
        break missingId;
      }

      id = R.id.tableLayout_jobAddressDetails;
      // Resolved as a RelativeLayout; if the layout declared this id on another view class, this
      // assignment would throw ClassCastException instead of reporting a missing id.
      RelativeLayout tableLayoutJobAddressDetails = ViewBindings.findChildViewById(rootView, id);
      if (tableLayoutJobAddressDetails == null) {
        break missingId;
      }

      id = R.id.textView_docDescription;
      TextView textViewDocDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewDocDescription == null) {
        break missingId;
      }

      id = R.id.textView_title;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.textView_yourDescription;
      TextView textViewYourDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewYourDescription == null) {
        break missingId;
      }

      // Reached only when all eight lookups found a view. The root must be a LinearLayout or the
      // cast throws ClassCastException.
      return new ActivityDriverUploadBinding((LinearLayout) rootView, buttonCancel, buttonConfirm,
          editTextYourDescription, spinnerDocTypes, tableLayoutJobAddressDetails,
          textViewDocDescription, textViewTitle, textViewYourDescription);
    }
    // Converts the int id left by the failed lookup into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
