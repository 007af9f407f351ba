/*
 * Provides typed access to the activity_system_notification layout: yes, no and ok buttons plus a
 * WebView for the content. Unlike the RelativeLayout-based bindings, the root here must be a
 * LinearLayout. The inflate overloads inflate the layout, may attach it to a parent, and then call
 * bind. bind resolves the four children in order and throws on the first missing one, so a
 * returned binding has every field set.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

/**
 * View binding for the activity_system_notification layout.
 */
public final class ActivitySystemNotificationBinding implements ViewBinding {
  /**
   * Root given to bind, cast to LinearLayout; getRoot returns it unchanged.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonNo;

  @NonNull
  public final Button buttonOk;

  @NonNull
  public final Button buttonYes;

  /**
   * WebView found under R.id.webView_content. It is checked last, after all three buttons.
   */
  @NonNull
  public final WebView webViewContent;

  /**
   * Private, so an instance comes only from bind, after every child has been found.
   */
  private ActivitySystemNotificationBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonNo, @NonNull Button buttonOk, @NonNull Button buttonYes,
      @NonNull WebView webViewContent) {
    this.rootView = rootView;
    this.buttonNo = buttonNo;
    this.buttonOk = buttonOk;
    this.buttonYes = buttonYes;
    this.webViewContent = webViewContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySystemNotificationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySystemNotificationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if one is supplied, gives the root its layout params. Attaching is done below by
    // hand, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_system_notification, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySystemNotificationBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Every failed lookup breaks from this labelled block to the throw, and id is left at the
    // child that was not found. A missing button_yes, for example, reports R.id.button_yes even
    // though button_no and button_ok were found.
    missingId: {
      id = R.id.button_no;
      Button buttonNo = ViewBindings.findChildViewById(rootView, id);
      if (buttonNo == null) {
        break missingId;
      }

      id = R.id.button_ok;
      Button buttonOk = ViewBindings.findChildViewById(rootView, id);
      if (buttonOk == null) {
        break missingId;
      }

      id = R.id.button_yes;
      Button buttonYes = ViewBindings.findChildViewById(rootView, id);
      if (buttonYes == null) {
        break missingId;
      }

      id = R.id.webView_content;
      WebView webViewContent = ViewBindings.findChildViewById(rootView, id);
      if (webViewContent == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new ActivitySystemNotificationBinding((LinearLayout) rootView, buttonNo, buttonOk,
          buttonYes, webViewContent);
    }
    // The resource name turns the numeric id into readable text for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
