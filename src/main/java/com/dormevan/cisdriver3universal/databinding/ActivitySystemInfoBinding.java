/*
 * Holds typed references to the activity_system_info layout: close and refresh buttons and a
 * WebView. Either inflate overload inflates the layout, may attach it to a parent, and then runs
 * bind. bind checks the three children in order and throws on the first that is missing, so any
 * instance it returns has all fields set. The binding keeps only these references and no other
 * state.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

/**
 * View binding for the activity_system_info layout.
 */
public final class ActivitySystemInfoBinding implements ViewBinding {
  /**
   * The view passed to bind, narrowed to RelativeLayout; getRoot returns it.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final Button buttonRefresh;

  /**
   * Looked up last under R.id.webView_systemInfo, after both buttons.
   */
  @NonNull
  public final WebView webViewSystemInfo;

  private ActivitySystemInfoBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonClose, @NonNull Button buttonRefresh,
      @NonNull WebView webViewSystemInfo) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonRefresh = buttonRefresh;
    this.webViewSystemInfo = webViewSystemInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySystemInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySystemInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, supplies layout params. The attach happens below by hand, so a true
    // attachToParent with a null parent cannot be used.
    View root = inflater.inflate(R.layout.activity_system_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySystemInfoBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Any null lookup breaks here and falls through to the throw with id set to the child that was
    // missing. A missing refresh button, for example, reports R.id.buttonRefresh.
    missingId: {
      id = R.id.button_close;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonRefresh;
      Button buttonRefresh = ViewBindings.findChildViewById(rootView, id);
      if (buttonRefresh == null) {
        break missingId;
      }

      id = R.id.webView_systemInfo;
      WebView webViewSystemInfo = ViewBindings.findChildViewById(rootView, id);
      if (webViewSystemInfo == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new ActivitySystemInfoBinding((RelativeLayout) rootView, buttonClose, buttonRefresh,
          webViewSystemInfo);
    }
    // The resource name gives the failing id as readable text in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
