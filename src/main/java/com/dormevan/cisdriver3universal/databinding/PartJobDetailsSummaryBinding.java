/*
 * Binds the job details summary table, a TableLayout with three TableRows and nine TextViews, to
 * typed fields. Five of the TextViews carry the jobDetails_ prefix: bond, cubic, delivered time,
 * items and weight. The other four are from location, job number, service code and to location.
 * The root is also exposed as tableLayoutJobBasicDetails. The inflate overloads load the layout
 * and pass the root to bind. bind checks every child in a fixed order and either returns a full
 * binding or throws for the first view absent.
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

public final class PartJobDetailsSummaryBinding implements ViewBinding {
  private final TableLayout rootView;

  public final TextView jobDetailsTextViewBond;

  public final TextView jobDetailsTextViewCubic;

  public final TextView jobDetailsTextViewDeliveredTime;

  public final TextView jobDetailsTextViewItems;

  public final TextView jobDetailsTextViewWeight;

  /**
   * Refers to the root view itself, not a child: bind assigns the cast root here, so it and
   * getRoot() return the same TableLayout.
   */
  public final TableLayout tableLayoutJobBasicDetails;

  /**
   * The three table rows are required like the text views. A layout lacking any of them fails in
   * bind even if every text view is present.
   */
  public final TableRow tableRow1;

  public final TableRow tableRow2;

  public final TableRow tableRow3;

  public final TextView textViewFromLoc;

  public final TextView textViewJobNo;

  public final TextView textViewServiceCode;

  public final TextView textViewToLoc;

  /**
   * Private, so instances come only from bind after all thirteen child lookups have returned
   * non-null.
   */
  private PartJobDetailsSummaryBinding(TableLayout rootView, TextView jobDetailsTextViewBond,
      TextView jobDetailsTextViewCubic, TextView jobDetailsTextViewDeliveredTime,
      TextView jobDetailsTextViewItems, TextView jobDetailsTextViewWeight,
      TableLayout tableLayoutJobBasicDetails, TableRow tableRow1, TableRow tableRow2,
      TableRow tableRow3, TextView textViewFromLoc, TextView textViewJobNo,
      TextView textViewServiceCode, TextView textViewToLoc) {
    this.rootView = rootView;
    this.jobDetailsTextViewBond = jobDetailsTextViewBond;
    this.jobDetailsTextViewCubic = jobDetailsTextViewCubic;
    this.jobDetailsTextViewDeliveredTime = jobDetailsTextViewDeliveredTime;
    this.jobDetailsTextViewItems = jobDetailsTextViewItems;
    this.jobDetailsTextViewWeight = jobDetailsTextViewWeight;
    this.tableLayoutJobBasicDetails = tableLayoutJobBasicDetails;
    this.tableRow1 = tableRow1;
    this.tableRow2 = tableRow2;
    this.tableRow3 = tableRow3;
    this.textViewFromLoc = textViewFromLoc;
    this.textViewJobNo = textViewJobNo;
    this.textViewServiceCode = textViewServiceCode;
    this.textViewToLoc = textViewToLoc;
  }

  @Override
  public TableLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartJobDetailsSummaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartJobDetailsSummaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params during inflation. A true attachToParent then adds
    // the root by hand and needs a non-null parent.
    View root = inflater.inflate(R.layout.part_job_details_summary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartJobDetailsSummaryBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // Lookups run in declaration order and the first null ends the block. Example: with
    // jobDetails_textViewCubic and tableRow2 both absent, the break happens at the cubic lookup
    // and only that id is reported.
    missingId: {
      id = R.id.jobDetails_textViewBond;
      TextView jobDetailsTextViewBond = ViewBindings.findChildViewById(rootView, id);
      if (jobDetailsTextViewBond == null) {
        break missingId;
      }

      id = R.id.jobDetails_textViewCubic;
      TextView jobDetailsTextViewCubic = ViewBindings.findChildViewById(rootView, id);
      if (jobDetailsTextViewCubic == null) {
        break missingId;
      }

      id = R.id.jobDetails_textViewDeliveredTime;
      TextView jobDetailsTextViewDeliveredTime = ViewBindings.findChildViewById(rootView, id);
      if (jobDetailsTextViewDeliveredTime == null) {
        break missingId;
      }

      id = R.id.jobDetails_textViewItems;
      TextView jobDetailsTextViewItems = ViewBindings.findChildViewById(rootView, id);
      if (jobDetailsTextViewItems == null) {
        break missingId;
      }

      id = R.id.jobDetails_textViewWeight;
      TextView jobDetailsTextViewWeight = ViewBindings.findChildViewById(rootView, id);
      if (jobDetailsTextViewWeight == null) {
        break missingId;
      }

      // This cast sits after the five jobDetails lookups. A root that is not a TableLayout throws
      // ClassCastException here only if those five were found; a missing one among them is
      // reported first.
      TableLayout tableLayoutJobBasicDetails = (TableLayout) rootView;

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

      id = R.id.tableRow3;
      TableRow tableRow3 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow3 == null) {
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

      // The root is passed as rootView and again as tableLayoutJobBasicDetails, so both fields
      // alias one object.
      return new PartJobDetailsSummaryBinding((TableLayout) rootView, jobDetailsTextViewBond,
          jobDetailsTextViewCubic, jobDetailsTextViewDeliveredTime, jobDetailsTextViewItems,
          jobDetailsTextViewWeight, tableLayoutJobBasicDetails, tableRow1, tableRow2, tableRow3,
          textViewFromLoc, textViewJobNo, textViewServiceCode, textViewToLoc);
    }
    // Reached only via break, so id names the failed lookup. getResourceName renders it as
    // package:type/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
