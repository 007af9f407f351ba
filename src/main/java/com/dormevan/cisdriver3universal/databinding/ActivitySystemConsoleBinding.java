/*
 * Binds the activity_system_console layout, exposing a barcode-scan button, a nested button panel
 * and a console text view through typed fields. Inflation runs through either inflate overload,
 * which may add the root to a parent before calling bind. bind looks up the three children in
 * order and throws on the first that is absent. Only a complete set reaches the private
 * constructor, so callers never see a null field.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

/**
 * View binding for the activity_system_console layout.
 */
public final class ActivitySystemConsoleBinding implements ViewBinding {
  /**
   * Root given to bind, cast to RelativeLayout and returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonBarcodeScan;

  /**
   * A layout container bound as a RelativeLayout rather than a widget. The lookup fails with an
   * exception if the view with this id is not a RelativeLayout.
   */
  @NonNull
  public final RelativeLayout panelButtons;

  @NonNull
  public final TextView textViewConsole;

  private ActivitySystemConsoleBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonBarcodeScan, @NonNull RelativeLayout panelButtons,
      @NonNull TextView textViewConsole) {
    this.rootView = rootView;
    this.buttonBarcodeScan = buttonBarcodeScan;
    this.panelButtons = panelButtons;
    this.textViewConsole = textViewConsole;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySystemConsoleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySystemConsoleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, shapes the root's layout params. Attaching is done separately below,
    // so attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.activity_system_console, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySystemConsoleBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // Breaking out of this block skips the return and goes to the throw, and id is left at the
    // child that was not found. For example, a missing panel_buttons reports R.id.panel_buttons.
    missingId: {
      id = R.id.button_barcodeScan;
      Button buttonBarcodeScan = ViewBindings.findChildViewById(rootView, id);
      if (buttonBarcodeScan == null) {
        break missingId;
      }

      id = R.id.panel_buttons;
      RelativeLayout panelButtons = ViewBindings.findChildViewById(rootView, id);
      if (panelButtons == null) {
        break missingId;
      }

      id = R.id.textView_console;
      TextView textViewConsole = ViewBindings.findChildViewById(rootView, id);
      if (textViewConsole == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a RelativeLayout.
      return new ActivitySystemConsoleBinding((RelativeLayout) rootView, buttonBarcodeScan,
          panelButtons, textViewConsole);
    }
    // The resource name makes the failure message readable instead of showing a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
