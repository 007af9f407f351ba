/*
 * Holds typed references to the views of the dialog_navigation layout under a RelativeLayout root.
 * These are cancel and start-navigation buttons, an address field of the custom
 * EditTextWithActionDone type, an app icon, an address Spinner, and app-name and notes labels. The
 * inflate overloads produce the detached view, add it to a parent on request, and pass it to bind.
 * bind locates each of the seven children by ID in a fixed order and builds the binding only when
 * all are present. Otherwise it throws a NullPointerException naming the first missing ID.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3.view.EditTextWithActionDone;
import com.dormevan.cisdriver3universal.R;

/**
 * A view binding class for the layout file {@code dialog_navigation.xml}.
 */
public final class DialogNavigationBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout. bind casts the passed view to it, so the layout's top element must be
   * a RelativeLayout.
   */
  private final RelativeLayout rootView;

  public final Button buttonCancel;

  public final Button buttonStartNavigation;

  /**
   * Declared with the custom class from com.dormevan.cisdriver3.view. The view under
   * editText_address must be that class, or the implicit cast in bind throws ClassCastException.
   */
  public final EditTextWithActionDone editTextAddress;

  public final ImageView imageViewAppIcon;

  public final Spinner spinnerAddresses;

  public final TextView textViewAppName;

  public final TextView textViewNotes;

  private DialogNavigationBinding(RelativeLayout rootView, Button buttonCancel,
      Button buttonStartNavigation, EditTextWithActionDone editTextAddress,
      ImageView imageViewAppIcon, Spinner spinnerAddresses, TextView textViewAppName,
      TextView textViewNotes) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonStartNavigation = buttonStartNavigation;
    this.editTextAddress = editTextAddress;
    this.imageViewAppIcon = imageViewAppIcon;
    this.spinnerAddresses = spinnerAddresses;
    this.textViewAppName = textViewAppName;
    this.textViewNotes = textViewNotes;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates DialogNavigationBinding by inflating {@code R.layout.dialog_navigation}, which will be
   * wrapped by a {@link #DialogNavigationBinding(RelativeLayout, Button, Button,
   * EditTextWithActionDone, ImageView, Spinner, TextView, TextView)} instance.
   */
  @NonNull
  public static DialogNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached result with no parent; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates DialogNavigationBinding by inflating {@code R.layout.dialog_navigation}, which will be
   * wrapped by a {@link #DialogNavigationBinding(RelativeLayout, Button, Button,
   * EditTextWithActionDone, ImageView, Spinner, TextView, TextView)} instance.
   */
  @NonNull
  public static DialogNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind receives the layout's own root. When attachToParent is true,
    // parent must not be null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_navigation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNavigationBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets a failed lookup skip to the error path, with id still set to the ID
    // that was not found.
    missingId: {
      id = R.id.button_cancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_startNavigation;
      Button buttonStartNavigation = ViewBindings.findChildViewById(rootView, id);
      if (buttonStartNavigation == null) {
        break missingId;
      }

      id = R.id.editText_address;
      // findChildViewById is generic, so this assignment casts to the custom subclass; the lookup
      // itself only matches by ID.
      EditTextWithActionDone editTextAddress = ViewBindings.findChildViewById(rootView, id);
      if (editTextAddress == null) {
        break missingId;
      }

      id = R.id.imageView_appIcon;
      ImageView imageViewAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewAppIcon == null) {
        break missingId;
      }

      id = R.id.spinner_addresses;
      Spinner spinnerAddresses = ViewBindings.findChildViewById(rootView, id);
      if (spinnerAddresses == null) {
        break missingId;
      }

      id = R.id.textView_appName;
      TextView textViewAppName = ViewBindings.findChildViewById(rootView, id);
      if (textViewAppName == null) {
        break missingId;
      }

      id = R.id.textView_notes;
      TextView textViewNotes = ViewBindings.findChildViewById(rootView, id);
      if (textViewNotes == null) {
        break missingId;
      }

      // Reached only after all seven lookups succeeded, so every argument is non-null.
      return new DialogNavigationBinding((RelativeLayout) rootView, buttonCancel,
          buttonStartNavigation, editTextAddress, imageViewAppIcon, spinnerAddresses,
          textViewAppName, textViewNotes);
    }
    // Builds the error text from the missing ID's resource name, for example
    // package:id/spinner_addresses.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
