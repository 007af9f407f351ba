/*
 * Holds the root LinearLayout and three buttons of the dialog_job_update_options layout: close,
 * update-mobile-call and update-wait-time-dimens. Both inflate overloads inflate the layout
 * detached and then call bind. bind looks up each button by ID under the root and builds an
 * instance through the private constructor only when all three are found. A missing view makes
 * bind throw a NullPointerException naming the first absent resource ID, so the layout and this
 * class must agree on IDs.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

/**
 * A view binding class for the layout file {@code dialog_job_update_options.xml}.
 */
public final class DialogJobUpdateOptionsBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the passed view to LinearLayout, so the layout's top element
   * must be one.
   */
  private final LinearLayout rootView;

  public final Button buttonClose;

  public final Button buttonUpdateMobileCall;

  public final Button buttonUpdateWaitTimeDimens;

  private DialogJobUpdateOptionsBinding(LinearLayout rootView, Button buttonClose,
      Button buttonUpdateMobileCall, Button buttonUpdateWaitTimeDimens) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonUpdateMobileCall = buttonUpdateMobileCall;
    this.buttonUpdateWaitTimeDimens = buttonUpdateWaitTimeDimens;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates DialogJobUpdateOptionsBinding by inflating {@code R.layout.dialog_job_update_options},
   * which will be wrapped by a {@link #DialogJobUpdateOptionsBinding(LinearLayout, Button, Button,
   * Button)} instance.
   */
  @NonNull
  public static DialogJobUpdateOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the view stays detached, for the caller to place.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates DialogJobUpdateOptionsBinding by inflating {@code R.layout.dialog_job_update_options},
   * which will be wrapped by a {@link #DialogJobUpdateOptionsBinding(LinearLayout, Button, Button,
   * Button)} instance.
   */
  @NonNull
  public static DialogJobUpdateOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so bind receives the layout's own root rather than
    // the parent. With attachToParent true the view is added afterwards, and a null parent then
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.dialog_job_update_options, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogJobUpdateOptionsBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the error path, with id still
    // holding the ID that was not found.
    missingId: {
      id = R.id.button_close;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.button_updateMobileCall;
      Button buttonUpdateMobileCall = ViewBindings.findChildViewById(rootView, id);
      if (buttonUpdateMobileCall == null) {
        break missingId;
      }

      id = R.id.button_updateWaitTimeDimens;
      Button buttonUpdateWaitTimeDimens = ViewBindings.findChildViewById(rootView, id);
      if (buttonUpdateWaitTimeDimens == null) {
        break missingId;
      }

      return new DialogJobUpdateOptionsBinding((LinearLayout) rootView, buttonClose,
          buttonUpdateMobileCall, buttonUpdateWaitTimeDimens);
    }
    // Turns the numeric ID into its resource name, in the form package:id/button_close, for the
    // error text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
