/*
 * Binds the views of the part_job_update_summary layout to typed fields: a TableLayout root, two
 * TableRows and four TextViews. Either inflate overload builds the view tree and hands its root to
 * bind, which finds each child by ID and passes them to the private constructor. The holder only
 * stores references, set once; it fills no text.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

public final class PartJobUpdateSummaryBinding implements ViewBinding {
  private final TableLayout rootView;

  /**
   * Same object as the root returned by getRoot, since bind casts the root rather than searching
   * for it.
   */
  public final TableLayout tableLayoutJobBasicDetails;

  public final TableRow tableRow1;

  public final TableRow tableRow2;

  public final TextView textViewFromLoc;

  public final TextView textViewJobNo;

  public final TextView textViewServiceCode;

  public final TextView textViewToLoc;

  private PartJobUpdateSummaryBinding(@NonNull TableLayout rootView,
      @NonNull TableLayout tableLayoutJobBasicDetails, @NonNull TableRow tableRow1,
      @NonNull TableRow tableRow2, @NonNull TextView textViewFromLoc,
      @NonNull TextView textViewJobNo, @NonNull TextView textViewServiceCode,
      @NonNull TextView textViewToLoc) {
    this.rootView = rootView;
    this.tableLayoutJobBasicDetails = tableLayoutJobBasicDetails;
    this.tableRow1 = tableRow1;
    this.tableRow2 = tableRow2;
    this.textViewFromLoc = textViewFromLoc;
    this.textViewJobNo = textViewJobNo;
    this.textViewServiceCode = textViewServiceCode;
    this.textViewToLoc = textViewToLoc;
  }

  @Override
  @NonNull
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartJobUpdateSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartJobUpdateSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater build layout parameters from it without
    // adding the view; attachToParent true then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.part_job_update_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartJobUpdateSummaryBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first one missing is reported by its ID.
    TableLayout tableLayoutJobBasicDetails = (TableLayout) rootView;

    int id;
    missingId: {
      // id is set before each lookup so a break leaves it naming the missing view: with tableRow1
      // found and tableRow2 absent, the block exits with id equal to R.id.tableRow2.
      id = R.id.tableRow1;
      TableRow tableRow1 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow1 == null) {
        break missingId;
      }

      id = R.id.tableRow2;
      TableRow tableRow2 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow2 == null) {
        break missingId;
      }

      id = R.id.textView_fromLoc;
      TextView textViewFromLoc = ViewBindings.findChildViewById(rootView, id);
      if (textViewFromLoc == null) {
        break missingId;
      }

      id = R.id.textView_jobNo;
      TextView textViewJobNo = ViewBindings.findChildViewById(rootView, id);
      if (textViewJobNo == null) {
        break missingId;
      }

      id = R.id.textView_serviceCode;
      TextView textViewServiceCode = ViewBindings.findChildViewById(rootView, id);
      if (textViewServiceCode == null) {
        break missingId;
      }

      id = R.id.textView_toLoc;
      TextView textViewToLoc = ViewBindings.findChildViewById(rootView, id);
      if (textViewToLoc == null) {
        break missingId;
      }

      return new PartJobUpdateSummaryBinding((TableLayout) rootView, tableLayoutJobBasicDetails,
          tableRow1, tableRow2, textViewFromLoc, textViewJobNo, textViewServiceCode, textViewToLoc);
    }
    // Reached only by a break; getResourceName turns the numeric ID into its package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
