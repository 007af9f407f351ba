/*
 * Binds the map marker layout, a RelativeLayout holding an image and a number label, to typed
 * fields so callers can use both views without their own lookups. Either inflate overload loads
 * the layout and passes the root to bind. bind finds both children and builds the binding, or
 * throws naming the first one absent. bind can also be called directly on a view inflated
 * elsewhere.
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

public final class MapMarkerCustomBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final ImageView imageViewMarker;

  public final TextView numTxt;

  private MapMarkerCustomBinding(RelativeLayout rootView, ImageView imageViewMarker,
      TextView numTxt) {
    this.rootView = rootView;
    this.imageViewMarker = imageViewMarker;
    this.numTxt = numTxt;
  }

  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapMarkerCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapMarkerCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while inflating with false lets the parent supply layout params without
    // attaching. The root is added by hand only when asked, so a true flag needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.map_marker_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapMarkerCustomBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    missingId: {
      id = R.id.imageView_marker;
      ImageView imageViewMarker = ViewBindings.findChildViewById(rootView, id);
      if (imageViewMarker == null) {
        break missingId;
      }

      id = R.id.num_txt;
      TextView numTxt = ViewBindings.findChildViewById(rootView, id);
      if (numTxt == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a RelativeLayout; any other root type fails here
      // with ClassCastException.
      return new MapMarkerCustomBinding((RelativeLayout) rootView, imageViewMarker, numTxt);
    }
    // Example: with the image found but num_txt absent, id still holds R.id.num_txt, so the
    // message ends with its name in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
