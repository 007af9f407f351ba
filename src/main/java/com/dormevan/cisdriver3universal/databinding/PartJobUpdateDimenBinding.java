/*
 * Binds the dimension entry row, a LinearLayout with four EditTexts for depth, items, length and
 * width plus a TextView for the dimension number, to typed fields. The inflate overloads load the
 * layout and pass the root to bind. bind finds each child in order and returns a full binding, or
 * throws naming the first child absent. The fields only expose the views; reading and parsing the
 * entered text is left to the caller.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

public final class PartJobUpdateDimenBinding implements ViewBinding {
  private final LinearLayout rootView;

  /**
   * Nothing here restricts or parses input. Any numeric check on these four EditTexts has to
   * happen where their text is read.
   */
  public final EditText editTextDimensionDepth;

  public final EditText editTextDimensionItems;

  public final EditText editTextDimensionLength;

  public final EditText editTextDimensionWidth;

  public final TextView textViewDimensionNumber;

  /**
   * Private, so a binding exists only after bind has found all five children, and none of these
   * fields is null.
   */
  private PartJobUpdateDimenBinding(LinearLayout rootView, EditText editTextDimensionDepth,
      EditText editTextDimensionItems, EditText editTextDimensionLength,
      EditText editTextDimensionWidth, TextView textViewDimensionNumber) {
    this.rootView = rootView;
    this.editTextDimensionDepth = editTextDimensionDepth;
    this.editTextDimensionItems = editTextDimensionItems;
    this.editTextDimensionLength = editTextDimensionLength;
    this.editTextDimensionWidth = editTextDimensionWidth;
    this.textViewDimensionNumber = textViewDimensionNumber;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartJobUpdateDimenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartJobUpdateDimenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false gives the root the parent's layout params without attaching it.
    // The addView below does the attaching and needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.part_job_update_dimen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartJobUpdateDimenBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // The order is depth, items, length, width, then dimension number. Example: if
    // editText_dimensionItems and textView_dimensionNumber are both absent, the break happens at
    // items and only that id is named.
    missingId: {
      id = R.id.editText_dimensionDepth;
      EditText editTextDimensionDepth = ViewBindings.findChildViewById(rootView, id);
      if (editTextDimensionDepth == null) {
        break missingId;
      }

      id = R.id.editText_dimensionItems;
      EditText editTextDimensionItems = ViewBindings.findChildViewById(rootView, id);
      if (editTextDimensionItems == null) {
        break missingId;
      }

      id = R.id.editText_dimensionLength;
      EditText editTextDimensionLength = ViewBindings.findChildViewById(rootView, id);
      if (editTextDimensionLength == null) {
        break missingId;
      }

      id = R.id.editText_dimensionWidth;
      EditText editTextDimensionWidth = ViewBindings.findChildViewById(rootView, id);
      if (editTextDimensionWidth == null) {
        break missingId;
      }

      id = R.id.textView_dimensionNumber;
      TextView textViewDimensionNumber = ViewBindings.findChildViewById(rootView, id);
      if (textViewDimensionNumber == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other type throws
      // ClassCastException after all five lookups succeed.
      return new PartJobUpdateDimenBinding((LinearLayout) rootView, editTextDimensionDepth,
          editTextDimensionItems, editTextDimensionLength, editTextDimensionWidth,
          textViewDimensionNumber);
    }
    // id still holds the lookup that returned null, so the message names that view by its
    // package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
