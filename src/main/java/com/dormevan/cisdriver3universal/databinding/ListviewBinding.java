/*
 * Binds the listview layout, a RelativeLayout with an ImageView, a LinearLayout container and two
 * TextViews, to typed final fields. inflate builds the tree and passes the root to bind. bind
 * finds the four required ids in order and builds the instance only when all are present;
 * otherwise it throws, naming the failing id.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

public final class ListviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The field name matches the id ImageCity exactly as written, capital letter included, unlike
   * the other fields.
   */
  @NonNull
  public final ImageView ImageCity;

  @NonNull
  public final TextView cityLinkWiki;

  @NonNull
  public final TextView cityName;

  @NonNull
  public final LinearLayout textContainer;

  private ListviewBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ImageCity,
      @NonNull TextView cityLinkWiki, @NonNull TextView cityName,
      @NonNull LinearLayout textContainer) {
    this.rootView = rootView;
    this.ImageCity = ImageCity;
    this.cityLinkWiki = cityLinkWiki;
    this.cityName = cityName;
    this.textContainer = textContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned row is detached, and its root's XML layout
    // attributes are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false means inflate returns the row itself, which bind needs as its root. Attaching
    // happens through addView afterward and then needs a non-null parent.
    View root = inflater.inflate(R.layout.listview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error names the first missing view.
    int id;
    // A failed lookup breaks here with id still holding that lookup's id. For example, a missing
    // cityLinkWiki stops the search before cityName and textContainer.
    missingId: {
      id = R.id.ImageCity;
      ImageView ImageCity = ViewBindings.findChildViewById(rootView, id);
      if (ImageCity == null) {
        break missingId;
      }

      id = R.id.cityLinkWiki;
      TextView cityLinkWiki = ViewBindings.findChildViewById(rootView, id);
      if (cityLinkWiki == null) {
        break missingId;
      }

      id = R.id.cityName;
      TextView cityName = ViewBindings.findChildViewById(rootView, id);
      if (cityName == null) {
        break missingId;
      }

      id = R.id.textContainer;
      LinearLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; it is reached only after all four
      // lookups succeed.
      return new ListviewBinding((RelativeLayout) rootView, ImageCity, cityLinkWiki, cityName,
          textContainer);
    }
    // Converts the failing id into a name such as com.dormevan.cisdriver3universal:id/cityName for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
