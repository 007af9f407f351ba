/*
 * Binds the single ListView of the list view layout to a typed field; inflate delegates to bind,
 * which throws if the list is absent.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

public final class ActivityListviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView cityList;

  private ActivityListviewBinding(@NonNull LinearLayout rootView, @NonNull ListView cityList) {
    this.rootView = rootView;
    this.cityList = cityList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityListviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityListviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here and lets the attachToParent branch add the view, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.activity_listview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityListviewBinding bind(@NonNull View rootView) {
    // With a single required view, no labelled block is needed; the null check below handles the
    // one failure case.
    ListView cityList = ViewBindings.findChildViewById(rootView, R.id.city_list);
    if (cityList == null) {
      // The resource name, in package:type/name form, makes the thrown message identify city_list.
      String missingId =
          rootView.getResources().getResourceName(R.id.city_list);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The cast requires the layout root to be a LinearLayout.
    return new ActivityListviewBinding((LinearLayout) rootView, cityList);
  }
}
