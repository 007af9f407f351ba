/*
 * Binds the test layout, a LinearLayout root holding two EditText views reachable as entry and
 * entry2. Both inflate overloads build the tree and pass its root to bind, which finds the two
 * children by ID and builds the holder.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

public final class TestBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final EditText entry;

  public final EditText entry2;

  private TestBinding(@NonNull LinearLayout rootView, @NonNull EditText entry,
      @NonNull EditText entry2) {
    this.rootView = rootView;
    this.entry = entry;
    this.entry2 = entry2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TestBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TestBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent only supplies layout parameters here; adding to it happens below and only when
    // attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.test, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TestBinding bind(@NonNull View rootView) {
    // Look up each required child view; the first one missing is reported by its ID.
    int id;
    missingId: {
      // If entry is missing, id is left at R.id.entry and entry2 is never searched.
      id = R.id.entry;
      EditText entry = ViewBindings.findChildViewById(rootView, id);
      if (entry == null) {
        break missingId;
      }

      id = R.id.entry2;
      EditText entry2 = ViewBindings.findChildViewById(rootView, id);
      if (entry2 == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after both lookups succeed.
      return new TestBinding((LinearLayout) rootView, entry, entry2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
