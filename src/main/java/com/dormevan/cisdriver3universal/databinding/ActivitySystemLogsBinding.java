/*
 * Binds the activity_system_logs layout, exposing back and refresh buttons and a list view through
 * typed fields. The inflate overloads inflate the layout, optionally add it to a parent, and pass
 * the root to bind. bind finds each child in turn and throws on the first that is absent. An
 * instance is built only when all three were found, so its public fields are never null.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

/**
 * View binding for the activity_system_logs layout.
 */
public final class ActivitySystemLogsBinding implements ViewBinding {
  /**
   * Root handed to bind, cast to RelativeLayout, and returned as-is by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonBack;

  @NonNull
  public final Button buttonRefresh;

  /**
   * ListView found under R.id.listView_logs, the last of the three lookups.
   */
  @NonNull
  public final ListView listViewLogs;

  private ActivitySystemLogsBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonBack,
      @NonNull Button buttonRefresh, @NonNull ListView listViewLogs) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonRefresh = buttonRefresh;
    this.listViewLogs = listViewLogs;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySystemLogsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySystemLogsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when present, decides the root's layout params. Adding to the parent is a
    // separate step, so attachToParent true needs a parent.
    View root = inflater.inflate(R.layout.activity_system_logs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySystemLogsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // A null result breaks out of this block and skips the return, leaving id at the failing
    // child. If listView_logs is missing, for example, both buttons were found and id reports
    // R.id.listView_logs.
    missingId: {
      id = R.id.button_back;
      Button buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.button_refresh;
      Button buttonRefresh = ViewBindings.findChildViewById(rootView, id);
      if (buttonRefresh == null) {
        break missingId;
      }

      id = R.id.listView_logs;
      ListView listViewLogs = ViewBindings.findChildViewById(rootView, id);
      if (listViewLogs == null) {
        break missingId;
      }

      // Throws ClassCastException if the root view is not a RelativeLayout.
      return new ActivitySystemLogsBinding((RelativeLayout) rootView, buttonBack, buttonRefresh,
          listViewLogs);
    }
    // The resource name converts the failing numeric id into readable text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
