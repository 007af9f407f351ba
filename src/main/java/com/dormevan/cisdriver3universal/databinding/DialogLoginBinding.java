/*
 * Gives typed access to the views of the dialog_login layout: four buttons, three text inputs, a
 * branch Spinner, four TextViews, a divider and the LinearLayout root. The inflate overloads
 * inflate the layout without attaching, optionally add it to a parent, and hand the root to bind.
 * bind resolves the thirteen child views in a fixed order and constructs the binding only after
 * every lookup has succeeded. The first missing ID aborts with a NullPointerException carrying its
 * resource name. The object holds only view references and keeps no other state.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

/**
 * A view binding class for the layout file {@code dialog_login.xml}.
 */
public final class DialogLoginBinding implements ViewBinding {
  /**
   * Root of the inflated layout, exposed only through getRoot.
   */
  private final LinearLayout rootView;

  /**
   * The branch has three separate views here (this button, editTextBranch and spinnerBranch), each
   * found under its own ID.
   */
  public final Button buttonBranch;

  public final Button buttonClose;

  public final Button buttonDemo;

  public final Button buttonLogin;

  public final EditText editTextBranch;

  public final EditText editTextDriverNo;

  public final EditText editTextSystemType;

  public final Spinner spinnerBranch;

  public final TextView textViewBranchLabel;

  public final TextView textViewDriverNoLabel;

  public final TextView textViewStatusMessage;

  public final TextView textViewSystemTypeLabel;

  public final View viewDivider;

  /**
   * Private, so instances come only from bind, which reaches this call only when every view was
   * found.
   */
  private DialogLoginBinding(LinearLayout rootView, Button buttonBranch, Button buttonClose,
      Button buttonDemo, Button buttonLogin, EditText editTextBranch, EditText editTextDriverNo,
      EditText editTextSystemType, Spinner spinnerBranch, TextView textViewBranchLabel,
      TextView textViewDriverNoLabel, TextView textViewStatusMessage,
      TextView textViewSystemTypeLabel, View viewDivider) {
    this.rootView = rootView;
    this.buttonBranch = buttonBranch;
    this.buttonClose = buttonClose;
    this.buttonDemo = buttonDemo;
    this.buttonLogin = buttonLogin;
    this.editTextBranch = editTextBranch;
    this.editTextDriverNo = editTextDriverNo;
    this.editTextSystemType = editTextSystemType;
    this.spinnerBranch = spinnerBranch;
    this.textViewBranchLabel = textViewBranchLabel;
    this.textViewDriverNoLabel = textViewDriverNoLabel;
    this.textViewStatusMessage = textViewStatusMessage;
    this.textViewSystemTypeLabel = textViewSystemTypeLabel;
    this.viewDivider = viewDivider;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates DialogLoginBinding by inflating {@code R.layout.dialog_login}, which will be wrapped
   * by a {@link #DialogLoginBinding(LinearLayout, Button, Button, Button, Button, EditText,
   * EditText, EditText, Spinner, TextView, TextView, TextView, TextView, View)} instance.
   */
  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for a detached view with no parent.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates DialogLoginBinding by inflating {@code R.layout.dialog_login}, which will be wrapped
   * by a {@link #DialogLoginBinding(LinearLayout, Button, Button, Button, Button, EditText,
   * EditText, EditText, Spinner, TextView, TextView, TextView, TextView, View)} instance.
   */
  @NonNull
  public static DialogLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so that bind gets the layout's own root. When attachToParent is true,
    // parent must not be null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run top to bottom. If several views are absent, only the first in this order is
    // named in the error.
    missingId: {
      id = R.id.button_branch;
      Button buttonBranch = ViewBindings.findChildViewById(rootView, id);
      if (buttonBranch == null) {
        break missingId;
      }

      id = R.id.button_close;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.button_demo;
      Button buttonDemo = ViewBindings.findChildViewById(rootView, id);
      if (buttonDemo == null) {
        break missingId;
      }

      id = R.id.button_login;
      Button buttonLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogin == null) {
        break missingId;
      }

      id = R.id.editText_branch;
      EditText editTextBranch = ViewBindings.findChildViewById(rootView, id);
      if (editTextBranch == null) {
        break missingId;
      }

      id = R.id.editText_driverNo;
      EditText editTextDriverNo = ViewBindings.findChildViewById(rootView, id);
      if (editTextDriverNo == null) {
        break missingId;
      }

      id = R.id.editText_systemType;
      EditText editTextSystemType = ViewBindings.findChildViewById(rootView, id);
      if (editTextSystemType == null) {
        break missingId;
      }

      id = R.id.spinner_branch;
      // findChildViewById is generic, so the declared type decides the cast. A view with this ID
      // but of another class fails with ClassCastException, not with the missing-view error.
      Spinner spinnerBranch = ViewBindings.findChildViewById(rootView, id);
      if (spinnerBranch == null) {
        break missingId;
      }

      id = R.id.textView_branchLabel;
      TextView textViewBranchLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewBranchLabel == null) {
        break missingId;
      }

      id = R.id.textView_driverNoLabel;
      TextView textViewDriverNoLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewDriverNoLabel == null) {
        break missingId;
      }

      id = R.id.textView_statusMessage;
      TextView textViewStatusMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewStatusMessage == null) {
        break missingId;
      }

      id = R.id.textView_systemTypeLabel;
      TextView textViewSystemTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewSystemTypeLabel == null) {
        break missingId;
      }

      id = R.id.view_divider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // The root is cast, not looked up. A root that is not a LinearLayout therefore throws
      // ClassCastException here, after all children were found.
      return new DialogLoginBinding((LinearLayout) rootView, buttonBranch, buttonClose, buttonDemo,
          buttonLogin, editTextBranch, editTextDriverNo, editTextSystemType, spinnerBranch,
          textViewBranchLabel, textViewDriverNoLabel, textViewStatusMessage,
          textViewSystemTypeLabel, viewDivider);
    }
    // The exception message is the fixed prefix plus the resource name of the ID that failed, such
    // as package:id/button_demo.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
