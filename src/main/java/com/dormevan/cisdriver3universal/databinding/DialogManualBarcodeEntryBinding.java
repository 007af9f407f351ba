/*
 * Wraps the dialog_manual_barcode_entry layout: a barcode text input plus message and title labels
 * inside a LinearLayout root. inflate creates the detached view, adds it to a parent on request,
 * and calls bind. bind looks the three children up by ID and fails with a NullPointerException
 * naming the first missing one. layoutRoot is not looked up but is the root view itself, so
 * layoutRoot and getRoot() return the same object.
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

/**
 * A view binding class for the layout file {@code dialog_manual_barcode_entry.xml}.
 */
public final class DialogManualBarcodeEntryBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final EditText editTextBarcodeEntry;

  /**
   * Same object as rootView; bind sets it from the root view, not by an ID lookup.
   */
  public final LinearLayout layoutRoot;

  public final TextView textViewMessage;

  public final TextView textViewTitle;

  private DialogManualBarcodeEntryBinding(LinearLayout rootView, EditText editTextBarcodeEntry,
      LinearLayout layoutRoot, TextView textViewMessage, TextView textViewTitle) {
    this.rootView = rootView;
    this.editTextBarcodeEntry = editTextBarcodeEntry;
    this.layoutRoot = layoutRoot;
    this.textViewMessage = textViewMessage;
    this.textViewTitle = textViewTitle;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates DialogManualBarcodeEntryBinding by inflating {@code R.layout.dialog_manual_barcode_entry},
   * which will be wrapped by a {@link #DialogManualBarcodeEntryBinding(LinearLayout, EditText,
   * LinearLayout, TextView, TextView)} instance.
   */
  @NonNull
  public static DialogManualBarcodeEntryBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached result with no parent; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates DialogManualBarcodeEntryBinding by inflating {@code R.layout.dialog_manual_barcode_entry},
   * which will be wrapped by a {@link #DialogManualBarcodeEntryBinding(LinearLayout, EditText,
   * LinearLayout, TextView, TextView)} instance.
   */
  @NonNull
  public static DialogManualBarcodeEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind sees the layout's own root. When attachToParent is true, parent
    // must not be null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_manual_barcode_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogManualBarcodeEntryBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in this order, and id holds the current ID so the error path can name whichever
    // one was missing.
    missingId: {
      id = R.id.editText_barcodeEntry;
      EditText editTextBarcodeEntry = ViewBindings.findChildViewById(rootView, id);
      if (editTextBarcodeEntry == null) {
        break missingId;
      }

      // No lookup or null check here, since this is the root view passed in. The cast throws
      // ClassCastException if that root is not a LinearLayout.
      LinearLayout layoutRoot = (LinearLayout) rootView;

      id = R.id.textView_message;
      TextView textViewMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewMessage == null) {
        break missingId;
      }

      id = R.id.textView_title;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      // The root is passed both as rootView and as layoutRoot.
      return new DialogManualBarcodeEntryBinding((LinearLayout) rootView, editTextBarcodeEntry,
          layoutRoot, textViewMessage, textViewTitle);
    }
    // Converts the failed numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
