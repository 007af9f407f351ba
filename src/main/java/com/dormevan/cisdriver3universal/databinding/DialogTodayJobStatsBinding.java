/*
 * Gives typed access to the RelativeLayout root of the dialog_today_job_stats layout and to a
 * table, its three rows, six text views and a close button. Each inflate overload produces the
 * view tree and sends its root to bind. bind looks up all eleven children, including the table and
 * rows that contain the text views, and constructs the binding only after every lookup succeeds.
 * The first missing id stops the sequence with a NullPointerException that names it.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

public final class DialogTodayJobStatsBinding implements ViewBinding {
  /**
   * Private, and exposed by getRoot typed as RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonClose;

  /**
   * Every field is final and non-null, because bind throws before construction whenever a lookup
   * fails.
   */
  @NonNull
  public final TableRow firstRow;

  @NonNull
  public final TableRow secondRow;

  @NonNull
  public final TableLayout tableJobStats;

  @NonNull
  public final TextView textViewActiveJobs;

  @NonNull
  public final TextView textViewActiveJobsValue;

  @NonNull
  public final TextView textViewCompletedJobs;

  @NonNull
  public final TextView textViewCompletedJobsValue;

  @NonNull
  public final TextView textViewTotalJobs;

  @NonNull
  public final TextView textViewTotalJobsValue;

  @NonNull
  public final TableRow thirdRow;

  /**
   * Private, so bind is the only way to build an instance.
   */
  private DialogTodayJobStatsBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonClose,
      @NonNull TableRow firstRow, @NonNull TableRow secondRow, @NonNull TableLayout tableJobStats,
      @NonNull TextView textViewActiveJobs, @NonNull TextView textViewActiveJobsValue,
      @NonNull TextView textViewCompletedJobs, @NonNull TextView textViewCompletedJobsValue,
      @NonNull TextView textViewTotalJobs, @NonNull TextView textViewTotalJobsValue,
      @NonNull TableRow thirdRow) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.firstRow = firstRow;
    this.secondRow = secondRow;
    this.tableJobStats = tableJobStats;
    this.textViewActiveJobs = textViewActiveJobs;
    this.textViewActiveJobsValue = textViewActiveJobsValue;
    this.textViewCompletedJobs = textViewCompletedJobs;
    this.textViewCompletedJobsValue = textViewCompletedJobsValue;
    this.textViewTotalJobs = textViewTotalJobs;
    this.textViewTotalJobsValue = textViewTotalJobsValue;
    this.thirdRow = thirdRow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTodayJobStatsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent to derive layout params from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTodayJobStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the inflated root rather than parent. Any attaching is done by addView
    // just below.
    View root = inflater.inflate(R.layout.dialog_today_job_stats, parent, false);
    if (attachToParent) {
      // parent must not be null here when attachToParent is true, or NullPointerException is
      // thrown.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTodayJobStatsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups follow declaration order, not layout nesting. The close button is checked first and
    // thirdRow last.
    missingId: {
      id = R.id.button_close;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.firstRow;
      // The search goes to any depth under rootView, so rows nested in the table are found
      // directly. Every container listed here must carry its id, or bind fails even though its
      // text views exist.
      TableRow firstRow = ViewBindings.findChildViewById(rootView, id);
      if (firstRow == null) {
        break missingId;
      }

      id = R.id.secondRow;
      TableRow secondRow = ViewBindings.findChildViewById(rootView, id);
      if (secondRow == null) {
        break missingId;
      }

      id = R.id.table_jobStats;
      // The assignment casts the generic result to TableLayout. A differently typed view with this
      // id throws ClassCastException.
      TableLayout tableJobStats = ViewBindings.findChildViewById(rootView, id);
      if (tableJobStats == null) {
        break missingId;
      }

      id = R.id.textView_activeJobs;
      TextView textViewActiveJobs = ViewBindings.findChildViewById(rootView, id);
      if (textViewActiveJobs == null) {
        break missingId;
      }

      id = R.id.textView_activeJobsValue;
      // Found through the rows and table at any depth, not only as a direct child of the root.
      TextView textViewActiveJobsValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewActiveJobsValue == null) {
        break missingId;
      }

      id = R.id.textView_completedJobs;
      TextView textViewCompletedJobs = ViewBindings.findChildViewById(rootView, id);
      if (textViewCompletedJobs == null) {
        break missingId;
      }

      id = R.id.textView_completedJobsValue;
      TextView textViewCompletedJobsValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewCompletedJobsValue == null) {
        break missingId;
      }

      id = R.id.textView_totalJobs;
      TextView textViewTotalJobs = ViewBindings.findChildViewById(rootView, id);
      if (textViewTotalJobs == null) {
        break missingId;
      }

      id = R.id.textView_totalJobsValue;
      TextView textViewTotalJobsValue = ViewBindings.findChildViewById(rootView, id);
      if (textViewTotalJobsValue == null) {
        break missingId;
      }

      id = R.id.thirdRow;
      TableRow thirdRow = ViewBindings.findChildViewById(rootView, id);
      if (thirdRow == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a RelativeLayout.
      return new DialogTodayJobStatsBinding((RelativeLayout) rootView, buttonClose, firstRow,
          secondRow, tableJobStats, textViewActiveJobs, textViewActiveJobsValue,
          textViewCompletedJobs, textViewCompletedJobsValue, textViewTotalJobs,
          textViewTotalJobsValue, thirdRow);
    }
    // For example, if everything through textView_totalJobsValue resolves but thirdRow is missing,
    // id is R.id.thirdRow and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
