/*
 * Wraps the batch leg selection screen's layout so callers get its widgets as typed fields instead
 * of looking them up by id. Both inflate overloads build the view tree from
 * R.layout.activity_batch_leg_selection and pass its root to bind. bind resolves five child views
 * by id and keeps them, together with the root LinearLayout, in final fields. If any id is absent,
 * bind throws instead of returning a partly filled object, so every field of an existing instance
 * is non-null.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

public final class ActivityBatchLegSelectionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonCancel;

  @NonNull
  public final Button buttonContinue;

  @NonNull
  public final Button buttonSelectionAssistant;

  @NonNull
  public final RelativeLayout footer;

  @NonNull
  public final ListView listViewLegs;

  /**
   * Private, so instances come only from bind, after every lookup has succeeded.
   */
  private ActivityBatchLegSelectionBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonCancel, @NonNull Button buttonContinue,
      @NonNull Button buttonSelectionAssistant, @NonNull RelativeLayout footer,
      @NonNull ListView listViewLegs) {
    this.rootView = rootView;
    this.buttonCancel = buttonCancel;
    this.buttonContinue = buttonContinue;
    this.buttonSelectionAssistant = buttonSelectionAssistant;
    this.footer = footer;
    this.listViewLegs = listViewLegs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBatchLegSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no parent-derived layout params and is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBatchLegSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than the parent, which
    // is what bind needs. A non-null parent still supplies the root's layout params, and the
    // attach happens separately below.
    View root = inflater.inflate(R.layout.activity_batch_leg_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBatchLegSelectionBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      // id is reassigned before each lookup, so after a break it holds the first id that was not
      // found, checking in this order. For example, if button_cancel exists and button_continue
      // does not, the exception names button_continue.
      id = R.id.button_cancel;
      Button buttonCancel = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancel == null) {
        break missingId;
      }

      id = R.id.button_continue;
      Button buttonContinue = ViewBindings.findChildViewById(rootView, id);
      if (buttonContinue == null) {
        break missingId;
      }

      id = R.id.button_selectionAssistant;
      Button buttonSelectionAssistant = ViewBindings.findChildViewById(rootView, id);
      if (buttonSelectionAssistant == null) {
        break missingId;
      }

      id = R.id.footer;
      RelativeLayout footer = ViewBindings.findChildViewById(rootView, id);
      if (footer == null) {
        break missingId;
      }

      id = R.id.listView_legs;
      ListView listViewLegs = ViewBindings.findChildViewById(rootView, id);
      if (listViewLegs == null) {
        break missingId;
      }

      // Only reached when all five lookups found a view. The cast requires the root to be a
      // LinearLayout, or it throws ClassCastException.
      return new ActivityBatchLegSelectionBinding((LinearLayout) rootView, buttonCancel,
          buttonContinue, buttonSelectionAssistant, footer, listViewLegs);
    }
    // Turns the int id into its full resource name so the exception message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
