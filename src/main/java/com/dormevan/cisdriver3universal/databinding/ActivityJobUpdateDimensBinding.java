/*
 * Looks up the five views of the update dimensions layout by id and keeps them in final fields,
 * with the ScrollView root exposed through getRoot. Both inflate overloads end in bind, which
 * searches the children in a fixed order and builds the binding only when all five are found. A
 * missing view stops the search and raises a NullPointerException naming its resource.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

public final class ActivityJobUpdateDimensBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final Button buttonSave;

  @NonNull
  public final EditText editTextWeight;

  @NonNull
  public final ListView listViewMawbDetails;

  @NonNull
  public final TextView textViewWeight;

  /**
   * Private, so bind is the only way to create an instance, and it passes only views it has found.
   */
  private ActivityJobUpdateDimensBinding(@NonNull ScrollView rootView,
      @NonNull Button buttonClose, @NonNull Button buttonSave, @NonNull EditText editTextWeight,
      @NonNull ListView listViewMawbDetails, @NonNull TextView textViewWeight) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonSave = buttonSave;
    this.editTextWeight = editTextWeight;
    this.listViewMawbDetails = listViewMawbDetails;
    this.textViewWeight = textViewWeight;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityJobUpdateDimensBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityJobUpdateDimensBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater use parent for layout params without adding the
    // view, so the branch below adds it at most once.
    View root = inflater.inflate(R.layout.activity_job_update_dimens, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityJobUpdateDimensBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the id just tried. For
    // instance, if button_save is absent, the error path below reports R.id.button_save and the
    // remaining three lookups are skipped.
    missingId: {
      id = R.id.button_close;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.button_save;
      Button buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.editTextWeight;
      EditText editTextWeight = ViewBindings.findChildViewById(rootView, id);
      if (editTextWeight == null) {
        break missingId;
      }

      id = R.id.listView_mawbDetails;
      ListView listViewMawbDetails = ViewBindings.findChildViewById(rootView, id);
      if (listViewMawbDetails == null) {
        break missingId;
      }

      id = R.id.textViewWeight;
      TextView textViewWeight = ViewBindings.findChildViewById(rootView, id);
      if (textViewWeight == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ScrollView; any other root type throws
      // ClassCastException here.
      return new ActivityJobUpdateDimensBinding((ScrollView) rootView, buttonClose, buttonSave,
          editTextWeight, listViewMawbDetails, textViewWeight);
    }
    // getResourceName turns the numeric id into its package:type/name form so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
