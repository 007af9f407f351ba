/*
 * Collects the two buttons, the footer panel, the status message label and the WebView of the line
 * haul layout, whose root is a RelativeLayout. inflate builds the view tree and hands it to bind,
 * which finds the five children in order and constructs the binding only when all are present.
 * Otherwise bind throws a NullPointerException naming the first missing id.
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

public final class ActivityLineHaulBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonCallJs;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final RelativeLayout footer;

  @NonNull
  public final TextView textViewStatusMessage;

  @NonNull
  public final WebView webView;

  /**
   * Only bind calls this, so each argument has already passed a null check.
   */
  private ActivityLineHaulBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonCallJs,
      @NonNull Button buttonClose, @NonNull RelativeLayout footer,
      @NonNull TextView textViewStatusMessage, @NonNull WebView webView) {
    this.rootView = rootView;
    this.buttonCallJs = buttonCallJs;
    this.buttonClose = buttonClose;
    this.footer = footer;
    this.textViewStatusMessage = textViewStatusMessage;
    this.webView = webView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLineHaulBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLineHaulBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the view is added at most once, by the branch below.
    View root = inflater.inflate(R.layout.activity_line_haul, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLineHaulBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this block leaves id at the view that was not found. For example, a layout
    // without webView fails on the fifth and last lookup after the other four succeed.
    missingId: {
      id = R.id.button_callJs;
      Button buttonCallJs = ViewBindings.findChildViewById(rootView, id);
      if (buttonCallJs == null) {
        break missingId;
      }

      id = R.id.button_close;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.footer;
      RelativeLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.textView_statusMessage;
      TextView textViewStatusMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewStatusMessage == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // The cast expects the layout root to be a RelativeLayout.
      return new ActivityLineHaulBinding((RelativeLayout) rootView, buttonCallJs, buttonClose,
          footer, textViewStatusMessage, webView);
    }
    // Reached only through a break, so id names exactly one missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
