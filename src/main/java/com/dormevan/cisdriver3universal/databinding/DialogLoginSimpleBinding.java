/*
 * Wraps the dialog_login_simple layout: a RelativeLayout root holding a close button, a login
 * button, a driver-number input and a title label. inflate produces the detached view, optionally
 * adds it to a parent, and calls bind. bind finds the four children by ID and constructs the
 * binding only when all of them exist. The first missing ID makes bind throw a
 * NullPointerException naming that resource.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

/**
 * A view binding class for the layout file {@code dialog_login_simple.xml}.
 */
public final class DialogLoginSimpleBinding implements ViewBinding {
  /**
   * Typed as RelativeLayout, so getRoot returns that type and bind requires the passed view to be
   * one.
   */
  private final RelativeLayout rootView;

  public final Button buttonClose;

  public final Button buttonLogin;

  public final EditText editTextDriverNo;

  public final TextView textViewLoginTitle;

  private DialogLoginSimpleBinding(RelativeLayout rootView, Button buttonClose, Button buttonLogin,
      EditText editTextDriverNo, TextView textViewLoginTitle) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonLogin = buttonLogin;
    this.editTextDriverNo = editTextDriverNo;
    this.textViewLoginTitle = textViewLoginTitle;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates DialogLoginSimpleBinding by inflating {@code R.layout.dialog_login_simple}, which will
   * be wrapped by a {@link #DialogLoginSimpleBinding(RelativeLayout, Button, Button, EditText,
   * TextView)} instance.
   */
  @NonNull
  public static DialogLoginSimpleBinding inflate(@NonNull LayoutInflater inflater) {
    // Detached result with no parent; the caller places getRoot() itself.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates DialogLoginSimpleBinding by inflating {@code R.layout.dialog_login_simple}, which will
   * be wrapped by a {@link #DialogLoginSimpleBinding(RelativeLayout, Button, Button, EditText,
   * TextView)} instance.
   */
  @NonNull
  public static DialogLoginSimpleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the returned root is the layout's own. When attachToParent is true,
    // parent must not be null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.dialog_login_simple, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLoginSimpleBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its ID in id before searching, so a break leaves id on the view that was
    // missing.
    missingId: {
      id = R.id.button_close;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.button_login;
      Button buttonLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogin == null) {
        break missingId;
      }

      id = R.id.editText_driverNo;
      EditText editTextDriverNo = ViewBindings.findChildViewById(rootView, id);
      if (editTextDriverNo == null) {
        break missingId;
      }

      id = R.id.textView_loginTitle;
      TextView textViewLoginTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewLoginTitle == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the cast throws ClassCastException if the
      // root is not a RelativeLayout.
      return new DialogLoginSimpleBinding((RelativeLayout) rootView, buttonClose, buttonLogin,
          editTextDriverNo, textViewLoginTitle);
    }
    // getResourceName throws Resources.NotFoundException if the ID has no name, in which case that
    // exception replaces the NullPointerException below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
