/*
 * Binds the list_system_logs layout, a RelativeLayout that holds a timestamp TextView and a log
 * text TextView. inflate builds the tree and hands its root to bind, which requires both ids to be
 * present and otherwise throws, naming the one it could not find.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

public final class ListSystemLogsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView textViewLogDateTime;

  @NonNull
  public final TextView textViewSystemLog;

  private ListSystemLogsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView textViewLogDateTime, @NonNull TextView textViewSystemLog) {
    this.rootView = rootView;
    this.textViewLogDateTime = textViewLogDateTime;
    this.textViewSystemLog = textViewSystemLog;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListSystemLogsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates a detached row; the root gets no layout params from its XML until it is added to a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListSystemLogsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes inflate return the row rather than the parent; a true attachToParent
    // then needs a non-null parent.
    View root = inflater.inflate(R.layout.list_system_logs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListSystemLogsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error names the first missing view.
    int id;
    // If textView_logDateTime is absent, the break fires at once, and textView_systemLog is never
    // looked up.
    missingId: {
      id = R.id.textView_logDateTime;
      TextView textViewLogDateTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewLogDateTime == null) {
        break missingId;
      }

      id = R.id.textView_systemLog;
      TextView textViewSystemLog = ViewBindings.findChildViewById(rootView, id);
      if (textViewSystemLog == null) {
        break missingId;
      }

      // The cast requires the layout root to be a RelativeLayout.
      return new ListSystemLogsBinding((RelativeLayout) rootView, textViewLogDateTime,
          textViewSystemLog);
    }
    // The message uses the package:type/entry name, for example
    // com.dormevan.cisdriver3universal:id/textView_systemLog.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
