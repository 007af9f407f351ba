/*
 * Exposes the job history screen's close button, from-date and to-date fields, footer, job list
 * and to-date label, found by id under the root LinearLayout. inflate builds
 * activity_job_hist_list and hands the root to bind. bind checks the six ids in a fixed order. A
 * complete set yields a binding with public final fields; the first absent id instead raises a
 * NullPointerException naming it.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

/**
 * Built only by bind, so every field refers to a view inside the same tree.
 */
public final class ActivityJobHistListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final EditText editTextFromDate;

  @NonNull
  public final EditText editTextToDate;

  @NonNull
  public final RelativeLayout footer;

  @NonNull
  public final ListView listJobs;

  @NonNull
  public final TextView textViewToDate;

  private ActivityJobHistListBinding(@NonNull LinearLayout rootView, @NonNull Button buttonClose,
      @NonNull EditText editTextFromDate, @NonNull EditText editTextToDate,
      @NonNull RelativeLayout footer, @NonNull ListView listJobs, @NonNull TextView textViewToDate) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.editTextFromDate = editTextFromDate;
    this.editTextToDate = editTextToDate;
    this.footer = footer;
    this.listJobs = listJobs;
    this.textViewToDate = textViewToDate;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityJobHistListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityJobHistListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and returned. A true attachToParent then adds it to parent,
    // which must be non-null.
    View root = inflater.inflate(R.layout.activity_job_hist_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityJobHistListBinding bind(@NonNull View rootView) {
    int id;
    // On any failed lookup, control leaves this block with id set to the view that was missing.
    missingId: {
      // Looked up under R.id.button_close, the snake-case id also used by the job details screen
      // for its close button.
      id = R.id.button_close;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.editTextFromDate;
      EditText editTextFromDate = ViewBindings.findChildViewById(rootView, id);
      if (editTextFromDate == null) {
        break missingId;
      }

      id = R.id.editTextToDate;
      EditText editTextToDate = ViewBindings.findChildViewById(rootView, id);
      if (editTextToDate == null) {
        break missingId;
      }

      id = R.id.footer;
      RelativeLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.listJobs;
      ListView listJobs = ViewBindings.findChildViewById(rootView, id);
      if (listJobs == null) {
        break missingId;
      }

      // textViewToDate is checked last, so it is named only when every earlier view was found.
      id = R.id.textViewToDate;
      TextView textViewToDate = ViewBindings.findChildViewById(rootView, id);
      if (textViewToDate == null) {
        break missingId;
      }

      // Reached only when all six views exist. The cast expects a LinearLayout root.
      return new ActivityJobHistListBinding((LinearLayout) rootView, buttonClose, editTextFromDate,
          editTextToDate, footer, listJobs, textViewToDate);
    }
    // Turns the failing id into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
