/*
 * Gives typed access to the RelativeLayout root of the dialog_routing_check_addresses layout and
 * to its close button, two check boxes, address list and status text. The inflate overloads create
 * the view tree and hand its root to bind. bind resolves all five children and builds the binding
 * only once all of them are present. Otherwise it throws a NullPointerException carrying the
 * resource name of the missing id.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

public final class DialogRoutingCheckAddressesBinding implements ViewBinding {
  /**
   * Kept private, and returned by getRoot with the concrete RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field is set once by the constructor and is non-null, because bind checks every
   * lookup before constructing.
   */
  @NonNull
  public final Button buttonClose;

  @NonNull
  public final CheckBox checkBoxClearRoutingOrder;

  @NonNull
  public final CheckBox checkBoxShowAll;

  @NonNull
  public final ListView listViewAddresses;

  @NonNull
  public final TextView textViewStatusInfo;

  private DialogRoutingCheckAddressesBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonClose, @NonNull CheckBox checkBoxClearRoutingOrder,
      @NonNull CheckBox checkBoxShowAll, @NonNull ListView listViewAddresses,
      @NonNull TextView textViewStatusInfo) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.checkBoxClearRoutingOrder = checkBoxClearRoutingOrder;
    this.checkBoxShowAll = checkBoxShowAll;
    this.listViewAddresses = listViewAddresses;
    this.textViewStatusInfo = textViewStatusInfo;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRoutingCheckAddressesBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRoutingCheckAddressesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's root, not parent, so bind always
    // receives the view that should be a RelativeLayout.
    View root = inflater.inflate(R.layout.dialog_routing_check_addresses, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRoutingCheckAddressesBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Lookups run in declaration order. If several children are missing, only the first one,
    // starting with button_close, is reported.
    missingId: {
      id = R.id.button_close;
      // The search covers rootView's descendants at any depth, so the button may sit inside nested
      // containers. Because it looks only under this root, button_close can also be used as an id
      // by other layouts.
      Button buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.checkBox_clearRoutingOrder;
      // The generic result is cast to CheckBox on assignment. A view with this id of another type
      // throws ClassCastException rather than the missing-view error.
      CheckBox checkBoxClearRoutingOrder = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxClearRoutingOrder == null) {
        break missingId;
      }

      id = R.id.checkBox_showAll;
      CheckBox checkBoxShowAll = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxShowAll == null) {
        break missingId;
      }

      id = R.id.listView_addresses;
      ListView listViewAddresses = ViewBindings.findChildViewById(rootView, id);
      if (listViewAddresses == null) {
        break missingId;
      }

      id = R.id.textView_statusInfo;
      TextView textViewStatusInfo = ViewBindings.findChildViewById(rootView, id);
      if (textViewStatusInfo == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a RelativeLayout.
      return new DialogRoutingCheckAddressesBinding((RelativeLayout) rootView, buttonClose,
          checkBoxClearRoutingOrder, checkBoxShowAll, listViewAddresses, textViewStatusInfo);
    }
    // id is the last one assigned before the break, which is the one whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
