/*
 * Gives typed access to the ScrollView root of the dialog_permission_access_disclosure layout and
 * to its button, image and text children. Both inflate methods end in bind, and bind can also take
 * a root that was inflated elsewhere. bind looks up each child by id in a fixed order. It throws a
 * NullPointerException naming the first id it cannot find, so a binding only exists when every
 * field is filled.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

public final class DialogPermissionAccessDisclosureBinding implements ViewBinding {
  /**
   * Exposed only through getRoot, whose return type narrows View to ScrollView so callers need no
   * cast.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button buttonContinue;

  @NonNull
  public final ImageView imageViewIcon;

  @NonNull
  public final TextView textViewDescription;

  private DialogPermissionAccessDisclosureBinding(@NonNull ScrollView rootView,
      @NonNull Button buttonContinue, @NonNull ImageView imageViewIcon,
      @NonNull TextView textViewDescription) {
    this.rootView = rootView;
    this.buttonContinue = buttonContinue;
    this.imageViewIcon = imageViewIcon;
    this.textViewDescription = textViewDescription;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPermissionAccessDisclosureBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPermissionAccessDisclosureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater use parent only to build layout params and return the
    // layout's own root rather than parent. Attaching is done by hand below.
    View root = inflater.inflate(R.layout.dialog_permission_access_disclosure, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPermissionAccessDisclosureBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.button_continue;
      Button buttonContinue = ViewBindings.findChildViewById(rootView, id);
      if (buttonContinue == null) {
        break missingId;
      }

      id = R.id.imageView_icon;
      ImageView imageViewIcon = ViewBindings.findChildViewById(rootView, id);
      if (imageViewIcon == null) {
        break missingId;
      }

      id = R.id.textView_description;
      TextView textViewDescription = ViewBindings.findChildViewById(rootView, id);
      if (textViewDescription == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ScrollView, for example when bind is given
      // the root of another layout.
      return new DialogPermissionAccessDisclosureBinding((ScrollView) rootView, buttonContinue,
          imageViewIcon, textViewDescription);
    }
    // Reached only through a break, so id still holds the failed lookup. For example, if the
    // button is found but the image is not, id is R.id.imageView_icon.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
