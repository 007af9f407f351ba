/*
 * Gives typed access to the RelativeLayout root of the dialog_wait_time_elapsed layout and to its
 * close button and four text views. The inflate overloads inflate the layout and pass the root to
 * bind. bind resolves the five children in a fixed order and builds the binding only when all are
 * present. Otherwise it throws a NullPointerException that names the first missing id.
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

public final class DialogWaitTimeElapsedBinding implements ViewBinding {
  /**
   * Only reachable through getRoot, which returns it as a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Like every public field, set once and never null, because bind rejects missing views before
   * constructing.
   */
  @NonNull
  public final Button buttonClose;

  @NonNull
  public final TextView textViewArrivedAtLabel;

  @NonNull
  public final TextView textViewArrivedAtTime;

  @NonNull
  public final TextView textViewWaitTime;

  @NonNull
  public final TextView textViewWaitTimeLabel;

  private DialogWaitTimeElapsedBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonClose, @NonNull TextView textViewArrivedAtLabel,
      @NonNull TextView textViewArrivedAtTime, @NonNull TextView textViewWaitTime,
      @NonNull TextView textViewWaitTimeLabel) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.textViewArrivedAtLabel = textViewArrivedAtLabel;
    this.textViewArrivedAtTime = textViewArrivedAtTime;
    this.textViewWaitTime = textViewWaitTime;
    this.textViewWaitTimeLabel = textViewWaitTimeLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWaitTimeElapsedBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the result is detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWaitTimeElapsedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's root, and parent at most supplies its
    // layout params.
    View root = inflater.inflate(R.layout.dialog_wait_time_elapsed, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws NullPointerException on this call.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWaitTimeElapsedBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Exiting by break skips the constructor and every later lookup. Exiting normally returns from
    // inside the block.
    missingId: {
      id = R.id.button_close;
      // The search runs under this root only, so the button_close id shared with other layouts is
      // resolved within this layout.
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.textView_arrivedAtLabel;
      // The generic result is cast to TextView on assignment, so a view of an unrelated type with
      // this id raises ClassCastException.
      TextView textViewArrivedAtLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewArrivedAtLabel == null) {
        break missingId;
      }

      id = R.id.textView_arrivedAtTime;
      TextView textViewArrivedAtTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewArrivedAtTime == null) {
        break missingId;
      }

      id = R.id.textView_waitTime;
      TextView textViewWaitTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewWaitTime == null) {
        break missingId;
      }

      id = R.id.textView_waitTimeLabel;
      TextView textViewWaitTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewWaitTimeLabel == null) {
        break missingId;
      }

      // The root cast throws ClassCastException if the view given to bind is not a RelativeLayout.
      return new DialogWaitTimeElapsedBinding((RelativeLayout) rootView, buttonClose,
          textViewArrivedAtLabel, textViewArrivedAtTime, textViewWaitTime, textViewWaitTimeLabel);
    }
    // If the label and time views resolve but textView_waitTime is missing, id is
    // R.id.textView_waitTime and that name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
