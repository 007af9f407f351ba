/*
 * Wraps the job details screen's root LinearLayout, three buttons and a RelativeLayout footer as
 * public final fields. inflate builds activity_job_details and calls bind. bind looks up the four
 * views in a fixed order and returns a binding only if every one is present; otherwise it throws
 * with the first missing id's resource name.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

/**
 * Only bind constructs this class, so all four fields come from the tree under rootView.
 */
public final class ActivityJobDetailsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonAction;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final Button buttonQuery;

  @NonNull
  public final RelativeLayout footer;

  private ActivityJobDetailsBinding(@NonNull LinearLayout rootView, @NonNull Button buttonAction,
      @NonNull Button buttonClose, @NonNull Button buttonQuery, @NonNull RelativeLayout footer) {
    this.rootView = rootView;
    this.buttonAction = buttonAction;
    this.buttonClose = buttonClose;
    this.buttonQuery = buttonQuery;
    this.footer = footer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityJobDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityJobDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so the root is returned. A true attachToParent then adds it to
    // parent, which must not be null.
    View root = inflater.inflate(R.layout.activity_job_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityJobDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks here with id naming the view that was not found.
    missingId: {
      id = R.id.buttonAction;
      Button buttonAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonAction == null) {
        break missingId;
      }

      // buttonClose is found under R.id.button_close, unlike the camel-case ids of the other
      // buttons. Renaming that id in the layout breaks this lookup.
      id = R.id.button_close;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonQuery;
      Button buttonQuery = ViewBindings.findChildViewById(rootView, id);
      if (buttonQuery == null) {
        break missingId;
      }

      id = R.id.footer;
      RelativeLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      // Reached only when all four views exist. The root must be a LinearLayout or the cast
      // throws.
      return new ActivityJobDetailsBinding((LinearLayout) rootView, buttonAction, buttonClose,
          buttonQuery, footer);
    }
    // Only reached after a break; the message gives the missing id's resource name, such as
    // package:id/footer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
