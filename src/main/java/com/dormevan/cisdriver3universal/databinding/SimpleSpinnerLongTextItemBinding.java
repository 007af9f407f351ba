/*
 * Binds the simple_spinner_long_text_item layout, whose root is one CheckedTextView, exposing it
 * as text1. inflate creates the view and passes it to bind, which casts the root and performs no
 * child lookups.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dormevan.cisdriver3universal.R;

public final class SimpleSpinnerLongTextItemBinding implements ViewBinding {
  private final CheckedTextView rootView;

  /**
   * Same object as the root; bind casts the root view to fill both.
   */
  public final CheckedTextView text1;

  private SimpleSpinnerLongTextItemBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleSpinnerLongTextItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleSpinnerLongTextItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.simple_spinner_long_text_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleSpinnerLongTextItemBinding bind(@NonNull View rootView) {
    // A null root is rejected with a message naming the parameter; any non-null root that is not a
    // CheckedTextView fails the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    CheckedTextView text1 = (CheckedTextView) rootView;

    return new SimpleSpinnerLongTextItemBinding((CheckedTextView) rootView, text1);
  }
}
