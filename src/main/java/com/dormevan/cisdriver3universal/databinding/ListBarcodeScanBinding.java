/*
 * Binds the list_barcode_scan layout to typed view references. Either inflate builds the view tree
 * and hands its root to bind, or a caller passes an already inflated root to bind directly. bind
 * finds seven required child views by id and stores them, with the root, in final fields of a new
 * instance. The constructor is private, so instances only come from bind, and every field of an
 * instance is non-null. If any child id is absent, bind throws instead of returning a partly
 * filled object.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

public final class ListBarcodeScanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imageViewBarcodeScanStatus;

  @NonNull
  public final RelativeLayout relativeLayoutLowerPanel;

  @NonNull
  public final TextView textViewBarcode;

  @NonNull
  public final TextView textViewItems;

  @NonNull
  public final TextView textViewItemsLabel;

  @NonNull
  public final TextView textViewWeight;

  @NonNull
  public final TextView textViewWeightLabel;

  private ListBarcodeScanBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imageViewBarcodeScanStatus,
      @NonNull RelativeLayout relativeLayoutLowerPanel, @NonNull TextView textViewBarcode,
      @NonNull TextView textViewItems, @NonNull TextView textViewItemsLabel,
      @NonNull TextView textViewWeight, @NonNull TextView textViewWeightLabel) {
    this.rootView = rootView;
    this.imageViewBarcodeScanStatus = imageViewBarcodeScanStatus;
    this.relativeLayoutLowerPanel = relativeLayoutLowerPanel;
    this.textViewBarcode = textViewBarcode;
    this.textViewItems = textViewItems;
    this.textViewItemsLabel = textViewItemsLabel;
    this.textViewWeight = textViewWeight;
    this.textViewWeightLabel = textViewWeightLabel;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListBarcodeScanBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the root's layout
    // attributes in the XML are not applied until the caller adds the root somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListBarcodeScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the row itself and the parent only
    // supplies layout params; attaching is done by addView below. When attachToParent is true the
    // parent must be non-null, or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.list_barcode_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListBarcodeScanBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error names the first missing view.
    int id;
    // A break from this labeled block skips the return and goes to the error path, with id still
    // holding the id that failed. For example, if both textView_items and textView_weight are
    // absent, textView_items is checked first, so it is the one reported.
    missingId: {
      id = R.id.imageView_barcodeScanStatus;
      ImageView imageViewBarcodeScanStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageViewBarcodeScanStatus == null) {
        break missingId;
      }

      id = R.id.relativeLayout_lowerPanel;
      RelativeLayout relativeLayoutLowerPanel = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayoutLowerPanel == null) {
        break missingId;
      }

      id = R.id.textView_barcode;
      TextView textViewBarcode = ViewBindings.findChildViewById(rootView, id);
      if (textViewBarcode == null) {
        break missingId;
      }

      id = R.id.textView_items;
      TextView textViewItems = ViewBindings.findChildViewById(rootView, id);
      if (textViewItems == null) {
        break missingId;
      }

      id = R.id.textView_itemsLabel;
      TextView textViewItemsLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewItemsLabel == null) {
        break missingId;
      }

      id = R.id.textView_weight;
      TextView textViewWeight = ViewBindings.findChildViewById(rootView, id);
      if (textViewWeight == null) {
        break missingId;
      }

      id = R.id.textView_weightLabel;
      TextView textViewWeightLabel = ViewBindings.findChildViewById(rootView, id);
      if (textViewWeightLabel == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a RelativeLayout; it runs only after all seven
      // lookups succeed.
      return new ListBarcodeScanBinding((RelativeLayout) rootView, imageViewBarcodeScanStatus,
          relativeLayoutLowerPanel, textViewBarcode, textViewItems, textViewItemsLabel,
          textViewWeight, textViewWeightLabel);
    }
    // The resource name has the form package:type/entry, for example
    // com.dormevan.cisdriver3universal:id/textView_weight.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here instead of returning null means a value returned from bind is never null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
