/*
 * Binds the activity_wait_signature layout. Eleven required child views are found once and kept as
 * public final fields: the clear and done buttons, the no-sign check box, the POD input and label,
 * the wait labels, and a table with three rows. Inflation and binding follow the same path as the
 * other holders in this package: inflate builds the tree, and bind resolves every ID in order and
 * either returns a complete holder or throws. The root is a LinearLayout, and getRoot hands it
 * back for display or for adding to a parent.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

public final class ActivityWaitSignatureBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private; callers reach it only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonClear;

  @NonNull
  public final Button buttonDone;

  @NonNull
  public final CheckBox checkBoxNoSign;

  @NonNull
  public final EditText editTextPod;

  /**
   * The table layout and its three rows are bound alongside the widgets, and each of them counts
   * as required, so a layout without any one of them makes bind throw.
   */
  @NonNull
  public final TableLayout tableLayoutJobBasicDetails2;

  @NonNull
  public final TableRow tableRow10;

  @NonNull
  public final TableRow tableRow6;

  @NonNull
  public final TableRow tableRow9;

  @NonNull
  public final TextView textViewPod;

  @NonNull
  public final TextView textViewWaitFrom;

  @NonNull
  public final TextView textViewWaitTime;

  private ActivityWaitSignatureBinding(@NonNull LinearLayout rootView, @NonNull Button buttonClear,
      @NonNull Button buttonDone, @NonNull CheckBox checkBoxNoSign, @NonNull EditText editTextPod,
      @NonNull TableLayout tableLayoutJobBasicDetails2, @NonNull TableRow tableRow10,
      @NonNull TableRow tableRow6, @NonNull TableRow tableRow9, @NonNull TextView textViewPod,
      @NonNull TextView textViewWaitFrom, @NonNull TextView textViewWaitTime) {
    this.rootView = rootView;
    this.buttonClear = buttonClear;
    this.buttonDone = buttonDone;
    this.checkBoxNoSign = checkBoxNoSign;
    this.editTextPod = editTextPod;
    this.tableLayoutJobBasicDetails2 = tableLayoutJobBasicDetails2;
    this.tableRow10 = tableRow10;
    this.tableRow6 = tableRow6;
    this.tableRow9 = tableRow9;
    this.textViewPod = textViewPod;
    this.textViewWaitFrom = textViewWaitFrom;
    this.textViewWaitTime = textViewWaitTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWaitSignatureBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form inflates with no parent, so the root gets no layout params from a
    // container until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWaitSignatureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added with addView afterwards, so it is bound after it
    // is attached. If attachToParent is true while parent is null, this throws
    // NullPointerException at addView.
    View root = inflater.inflate(R.layout.activity_wait_signature, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWaitSignatureBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id naming the missing
    // view. The checks follow the field list, and only the first missing view is reported even
    // when several are absent.
    missingId: {
      id = R.id.buttonClear;
      Button buttonClear = ViewBindings.findChildViewById(rootView, id);
      if (buttonClear == null) {
        break missingId;
      }

      id = R.id.button_done;
      Button buttonDone = ViewBindings.findChildViewById(rootView, id);
      if (buttonDone == null) {
        break missingId;
      }

      id = R.id.checkBox_noSign;
      CheckBox checkBoxNoSign = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxNoSign == null) {
        break missingId;
      }

      id = R.id.editTextPod;
      EditText editTextPod = ViewBindings.findChildViewById(rootView, id);
      if (editTextPod == null) {
        break missingId;
      }

      id = R.id.tableLayout_jobBasicDetails2;
      TableLayout tableLayoutJobBasicDetails2 = ViewBindings.findChildViewById(rootView, id);
      if (tableLayoutJobBasicDetails2 == null) {
        break missingId;
      }

      id = R.id.tableRow10;
      TableRow tableRow10 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow10 == null) {
        break missingId;
      }

      id = R.id.tableRow6;
      TableRow tableRow6 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow6 == null) {
        break missingId;
      }

      id = R.id.tableRow9;
      TableRow tableRow9 = ViewBindings.findChildViewById(rootView, id);
      if (tableRow9 == null) {
        break missingId;
      }

      id = R.id.textViewPod;
      TextView textViewPod = ViewBindings.findChildViewById(rootView, id);
      if (textViewPod == null) {
        break missingId;
      }

      id = R.id.textView_waitFrom;
      TextView textViewWaitFrom = ViewBindings.findChildViewById(rootView, id);
      if (textViewWaitFrom == null) {
        break missingId;
      }

      id = R.id.textView_waitTime;
      TextView textViewWaitTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewWaitTime == null) {
        break missingId;
      }

      return new ActivityWaitSignatureBinding((LinearLayout) rootView, buttonClear, buttonDone,
          checkBoxNoSign, editTextPod, tableLayoutJobBasicDetails2, tableRow10, tableRow6, tableRow9,
          textViewPod, textViewWaitFrom, textViewWaitTime);
    }
    // getResourceName turns the numeric ID into its full name in the package:type/entry form, so
    // the exception message names the view readably.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
