/*
 * Gives typed access to the views of the activity_routing_web_browser layout: two buttons, a
 * status text view and an embedded WebView. The inflate overloads inflate the layout, can add it
 * to a parent, and then defer to bind. bind resolves each child under the root in a fixed order
 * and builds an instance only once all of them are present, so every public field is non-null. If
 * a child is absent, bind throws an exception naming the first id it could not find, and no partly
 * filled binding is returned.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

/**
 * View binding for the activity_routing_web_browser layout.
 */
public final class ActivityRoutingWebBrowserBinding implements ViewBinding {
  /**
   * Root view as given to bind, narrowed to RelativeLayout and returned unchanged by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button button1;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final TextView textViewStatusMessage;

  /**
   * WebView found under R.id.webView1. It is checked last, so it is reached only after both
   * buttons and the text view were found.
   */
  @NonNull
  public final WebView webView1;

  /**
   * Only bind calls this, after every lookup has succeeded.
   */
  private ActivityRoutingWebBrowserBinding(@NonNull RelativeLayout rootView, @NonNull Button button1,
      @NonNull Button buttonClose, @NonNull TextView textViewStatusMessage,
      @NonNull WebView webView1) {
    this.rootView = rootView;
    this.button1 = button1;
    this.buttonClose = buttonClose;
    this.textViewStatusMessage = textViewStatusMessage;
    this.webView1 = webView1;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRoutingWebBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoutingWebBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from the parent when one is given, but attaching waits until the addView
    // call, which needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_routing_web_browser, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRoutingWebBrowserBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Each null lookup breaks to the code after this block, where id still names the child that
    // failed. A missing status text view, for example, reports R.id.textView_statusMessage even
    // though both buttons were found.
    missingId: {
      id = R.id.button1;
      Button button1 = ViewBindings.findChildViewById(rootView, id);
      if (button1 == null) {
        break missingId;
      }

      id = R.id.button_close;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.textView_statusMessage;
      TextView textViewStatusMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewStatusMessage == null) {
        break missingId;
      }

      id = R.id.webView1;
      WebView webView1 = ViewBindings.findChildViewById(rootView, id);
      if (webView1 == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a RelativeLayout.
      return new ActivityRoutingWebBrowserBinding((RelativeLayout) rootView, button1, buttonClose,
          textViewStatusMessage, webView1);
    }
    // The resource name turns the numeric id into readable text for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
