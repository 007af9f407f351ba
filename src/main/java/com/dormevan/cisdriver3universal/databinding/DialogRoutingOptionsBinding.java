/*
 * Gives typed access to the RelativeLayout root of the dialog_routing_options layout and to its
 * ten named children: two buttons, four check boxes, three text views and a divider. Callers
 * inflate through either inflate overload, which passes the new root to bind, or call bind on a
 * root they already have. bind checks every child in declaration order and constructs the binding
 * only when all ten lookups succeed. Otherwise it throws a NullPointerException naming the first
 * missing id, so every public field is non-null.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

public final class DialogRoutingOptionsBinding implements ViewBinding {
  /**
   * Private, and returned as a RelativeLayout by getRoot so callers skip a cast.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final Button buttonStartRouting;

  @NonNull
  public final CheckBox checkBoxAutomateRouting;

  @NonNull
  public final CheckBox checkBoxAvoidMotorways;

  @NonNull
  public final CheckBox checkBoxAvoidTollRoads;

  @NonNull
  public final CheckBox checkBoxIncludeCasualReturns;

  @NonNull
  public final TextView textViewAutomateRoutingLabel;

  @NonNull
  public final TextView textViewLoginTitle;

  @NonNull
  public final TextView textViewStatusMsg;

  /**
   * Typed as plain View, so any kind of view carrying view_divider satisfies the binding.
   */
  @NonNull
  public final View viewDivider;

  /**
   * Private, so instances come only from bind and never hold an unchecked null.
   */
  private DialogRoutingOptionsBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonClose, @NonNull Button buttonStartRouting,
      @NonNull CheckBox checkBoxAutomateRouting, @NonNull CheckBox checkBoxAvoidMotorways,
      @NonNull CheckBox checkBoxAvoidTollRoads, @NonNull CheckBox checkBoxIncludeCasualReturns,
      @NonNull TextView textViewAutomateRoutingLabel, @NonNull TextView textViewLoginTitle,
      @NonNull TextView textViewStatusMsg, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonStartRouting = buttonStartRouting;
    this.checkBoxAutomateRouting = checkBoxAutomateRouting;
    this.checkBoxAvoidMotorways = checkBoxAvoidMotorways;
    this.checkBoxAvoidTollRoads = checkBoxAvoidTollRoads;
    this.checkBoxIncludeCasualReturns = checkBoxIncludeCasualReturns;
    this.textViewAutomateRoutingLabel = textViewAutomateRoutingLabel;
    this.textViewLoginTitle = textViewLoginTitle;
    this.textViewStatusMsg = textViewStatusMsg;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRoutingOptionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRoutingOptionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false argument keeps the inflater from attaching and makes it return the layout root.
    // The parent, if given, only supplies layout params.
    View root = inflater.inflate(R.layout.dialog_routing_options, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRoutingOptionsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // The block is exited either by the return at its end or by a break, and the break leaves id
    // set to the failing lookup.
    missingId: {
      id = R.id.button_close;
      // The search covers descendants of rootView at any depth. It stays within this root, so
      // reusing button_close in other layouts does not clash.
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.button_startRouting;
      Button buttonStartRouting = ViewBindings.findChildViewById(rootView, id);
      if (buttonStartRouting == null) {
        break missingId;
      }

      id = R.id.checkBox_automateRouting;
      // The generic lookup is cast to CheckBox on assignment. A non-CheckBox view with this id
      // throws ClassCastException instead of the missing-view exception.
      CheckBox checkBoxAutomateRouting = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxAutomateRouting == null) {
        break missingId;
      }

      id = R.id.checkBox_avoidMotorways;
      CheckBox checkBoxAvoidMotorways = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxAvoidMotorways == null) {
        break missingId;
      }

      id = R.id.checkBox_avoidTollRoads;
      CheckBox checkBoxAvoidTollRoads = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxAvoidTollRoads == null) {
        break missingId;
      }

      id = R.id.checkBox_includeCasualReturns;
      CheckBox checkBoxIncludeCasualReturns = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxIncludeCasualReturns == null) {
        break missingId;
      }

      id = R.id.textView_automateRoutingLabel;
      TextView textViewAutomateRoutingLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewAutomateRoutingLabel == null) {
        break missingId;
      }

      id = R.id.textView_loginTitle;
      TextView textViewLoginTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewLoginTitle == null) {
        break missingId;
      }

      id = R.id.textView_statusMsg;
      TextView textViewStatusMsg = ViewBindings.findChildViewById(rootView, id);
      if (textViewStatusMsg == null) {
        break missingId;
      }

      id = R.id.view_divider;
      // Because the declared type is View, the assignment adds no narrower cast for this lookup.
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if bind receives a view that is not a
      // RelativeLayout.
      return new DialogRoutingOptionsBinding((RelativeLayout) rootView, buttonClose,
          buttonStartRouting, checkBoxAutomateRouting, checkBoxAvoidMotorways,
          checkBoxAvoidTollRoads, checkBoxIncludeCasualReturns, textViewAutomateRoutingLabel,
          textViewLoginTitle, textViewStatusMsg, viewDivider);
    }
    // For example, if the first six lookups succeed but textView_automateRoutingLabel is absent,
    // the message names that id, and the checks for the later three never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
