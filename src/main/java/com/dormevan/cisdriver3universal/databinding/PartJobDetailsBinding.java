/*
 * Binds the job details layout, a LinearLayout holding a single WebView, to a typed field. The
 * inflate overloads load the layout and pass the root to bind. bind finds the WebView and returns
 * the binding, or throws with its id when it is absent.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

public final class PartJobDetailsBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final WebView webviewJobDetails;

  private PartJobDetailsBinding(LinearLayout rootView, WebView webviewJobDetails) {
    this.rootView = rootView;
    this.webviewJobDetails = webviewJobDetails;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartJobDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartJobDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false while passing parent gives the root parent layout params. addView then
    // attaches it only on request, and it needs a non-null parent.
    View root = inflater.inflate(R.layout.part_job_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartJobDetailsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.webviewJobDetails;
      // The only required child; if it is absent, the break leaves id at R.id.webviewJobDetails
      // for the message below.
      WebView webviewJobDetails = ViewBindings.findChildViewById(rootView, id);
      if (webviewJobDetails == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root, otherwise ClassCastException.
      return new PartJobDetailsBinding((LinearLayout) rootView, webviewJobDetails);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
