/*
 * Exposes the location autocomplete field, the close and locate buttons and the locations list of
 * the locate layout, rooted at a RelativeLayout. Both inflate overloads hand the inflated tree to
 * bind, which resolves the four ids in order and builds the binding only if each is found. The
 * first missing id ends the search and is reported by resource name in a NullPointerException.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

public final class ActivityLocateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AutoCompleteTextView autoCompleteTextViewLocation;

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final Button buttonLocate;

  @NonNull
  public final ListView listViewLocations;

  /**
   * Private; bind is the only way in, so every field refers to a view that bind located.
   */
  private ActivityLocateBinding(@NonNull RelativeLayout rootView,
      @NonNull AutoCompleteTextView autoCompleteTextViewLocation, @NonNull Button buttonClose,
      @NonNull Button buttonLocate, @NonNull ListView listViewLocations) {
    this.rootView = rootView;
    this.autoCompleteTextViewLocation = autoCompleteTextViewLocation;
    this.buttonClose = buttonClose;
    this.buttonLocate = buttonLocate;
    this.listViewLocations = listViewLocations;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; the next branch adds the root to parent when asked, which needs
    // parent to be non-null.
    View root = inflater.inflate(R.layout.activity_locate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocateBinding bind(@NonNull View rootView) {
    int id;
    // A null result at any step jumps past the constructor call with id left at the failing
    // lookup. If button_locate is missing, listView_locations is never searched.
    missingId: {
      id = R.id.autoCompleteTextView_location;
      AutoCompleteTextView autoCompleteTextViewLocation = ViewBindings.findChildViewById(rootView, id);
      if (autoCompleteTextViewLocation == null) {
        break missingId;
      }

      id = R.id.button_close;
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.button_locate;
      Button buttonLocate = ViewBindings.findChildViewById(rootView, id);
      if (buttonLocate == null) {
        break missingId;
      }

      id = R.id.listView_locations;
      ListView listViewLocations = ViewBindings.findChildViewById(rootView, id);
      if (listViewLocations == null) {
        break missingId;
      }

      // The root cast needs the layout root to be a RelativeLayout.
      return new ActivityLocateBinding((RelativeLayout) rootView, autoCompleteTextViewLocation,
          buttonClose, buttonLocate, listViewLocations);
    }
    // getResourceName turns the id of the missing view into its readable package:type/name form
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
