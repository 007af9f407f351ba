/*
 * Wraps an inflated activity_routing_map view tree and keeps typed references to its three buttons
 * and its status text view, so callers can skip repeated id lookups. Both inflate overloads
 * inflate the layout, can add it to a parent, and then pass the root to bind. bind can also be
 * called directly on a view tree that already exists. bind finds every required child before the
 * private constructor runs, so an instance exists only when all four children were found. A
 * missing child ends in an exception that names its id.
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
 * View binding for the activity_routing_map layout.
 */
public final class ActivityRoutingMapBinding implements ViewBinding {
  /**
   * This is the view handed to bind, cast to RelativeLayout, and getRoot returns it unchanged.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public child field is set once in the constructor and is non-null, because bind throws
   * rather than build an instance with a missing child.
   */
  @NonNull
  public final Button buttonCheckAddress;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final Button buttonRouting;

  @NonNull
  public final TextView textViewStatusMessage;

  /**
   * Private, so bind, after its lookups, is the only way to get an instance.
   */
  private ActivityRoutingMapBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonCheckAddress, @NonNull Button buttonClose,
      @NonNull Button buttonRouting, @NonNull TextView textViewStatusMessage) {
    this.rootView = rootView;
    this.buttonCheckAddress = buttonCheckAddress;
    this.buttonClose = buttonClose;
    this.buttonRouting = buttonRouting;
    this.textViewStatusMessage = textViewStatusMessage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityRoutingMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityRoutingMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so the inflater can build layout params that suit it. Attaching is
    // still left false and done by hand below, so passing attachToParent true needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_routing_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityRoutingMapBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // A failed lookup breaks out of this labelled block, skipping the return and landing on the
    // throw while id still holds the id being looked up. For example, a missing button_close
    // leaves id at R.id.button_close.
    missingId: {
      id = R.id.button_checkAddress;
      Button buttonCheckAddress = ViewBindings.findChildViewById(rootView, id);
      if (buttonCheckAddress == null) {
        break missingId;
      }

      id = R.id.button_close;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.button_routing;
      Button buttonRouting = ViewBindings.findChildViewById(rootView, id);
      if (buttonRouting == null) {
        break missingId;
      }

      id = R.id.textView_statusMessage;
      TextView textViewStatusMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewStatusMessage == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a RelativeLayout.
      return new ActivityRoutingMapBinding((RelativeLayout) rootView, buttonCheckAddress,
          buttonClose, buttonRouting, textViewStatusMessage);
    }
    // Turns the numeric id into its resource name, so the message shows a readable name instead of
    // an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
