/*
 * Holds the job list screen's root LinearLayout, its ListView and the SwipeRefreshLayout, each
 * found once by id. Both inflate overloads inflate activity_job and pass the root to bind. bind
 * either returns a fully populated binding or throws, naming the first id it could not find.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

public final class ActivityJobBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView listJobs;

  @NonNull
  public final SwipeRefreshLayout swiperefreshListJobs;

  private ActivityJobBinding(@NonNull LinearLayout rootView, @NonNull ListView listJobs,
      @NonNull SwipeRefreshLayout swiperefreshListJobs) {
    this.rootView = rootView;
    this.listJobs = listJobs;
    this.swiperefreshListJobs = swiperefreshListJobs;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityJobBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityJobBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false, so the returned view is the layout root itself. When
    // attachToParent is true, the root is added separately, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_job, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityJobBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id holding the one that
    // failed.
    missingId: {
      id = R.id.listJobs;
      ListView listJobs = ViewBindings.findChildViewById(rootView, id);
      if (listJobs == null) {
        break missingId;
      }

      id = R.id.swiperefresh_listJobs;
      SwipeRefreshLayout swiperefreshListJobs = ViewBindings.findChildViewById(rootView, id);
      if (swiperefreshListJobs == null) {
        break missingId;
      }

      // The cast expects the layout root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new ActivityJobBinding((LinearLayout) rootView, listJobs, swiperefreshListJobs);
    }
    // getResourceName turns the numeric id into its full resource name for the message, in the
    // form package:id/listJobs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
