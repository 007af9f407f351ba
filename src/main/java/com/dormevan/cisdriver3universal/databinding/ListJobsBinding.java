/*
 * Binds the list_jobs layout, a RelativeLayout holding six TextViews, to a typed object. Either
 * inflate builds the tree and passes its root to bind, or a caller hands an already inflated root
 * to bind. bind looks up each required child by id in a fixed order and constructs the instance
 * only when all six are found, so every public field is non-null afterwards. Otherwise it throws,
 * naming the id that failed.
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

public final class ListJobsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView textViewAction;

  @NonNull
  public final TextView textViewDesc;

  @NonNull
  public final TextView textViewJobNo;

  @NonNull
  public final TextView textViewService;

  @NonNull
  public final TextView textViewSortOrder;

  @NonNull
  public final TextView textViewTime;

  private ListJobsBinding(@NonNull RelativeLayout rootView, @NonNull TextView textViewAction,
      @NonNull TextView textViewDesc, @NonNull TextView textViewJobNo,
      @NonNull TextView textViewService, @NonNull TextView textViewSortOrder,
      @NonNull TextView textViewTime) {
    this.rootView = rootView;
    this.textViewAction = textViewAction;
    this.textViewDesc = textViewDesc;
    this.textViewJobNo = textViewJobNo;
    this.textViewService = textViewService;
    this.textViewSortOrder = textViewSortOrder;
    this.textViewTime = textViewTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListJobsBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating without a parent: the result is detached, and its root gets no
    // layout params from the XML.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListJobsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used only to build layout params. Passing attachToParent as true with
    // a null parent fails in addView.
    View root = inflater.inflate(R.layout.list_jobs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListJobsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error names the first missing view.
    int id;
    // On a failed lookup the break lands after this block, with id still holding that lookup's id.
    missingId: {
      id = R.id.textViewAction;
      TextView textViewAction = ViewBindings.findChildViewById(rootView, id);
      if (textViewAction == null) {
        break missingId;
      }

      id = R.id.textViewDesc;
      TextView textViewDesc = ViewBindings.findChildViewById(rootView, id);
      if (textViewDesc == null) {
        break missingId;
      }

      id = R.id.textViewJobNo;
      TextView textViewJobNo = ViewBindings.findChildViewById(rootView, id);
      if (textViewJobNo == null) {
        break missingId;
      }

      id = R.id.textViewService;
      TextView textViewService = ViewBindings.findChildViewById(rootView, id);
      if (textViewService == null) {
        break missingId;
      }

      // This id is spelled textView_sortOrder, with an underscore, while the other five ids in
      // this layout have none.
      id = R.id.textView_sortOrder;
      TextView textViewSortOrder = ViewBindings.findChildViewById(rootView, id);
      if (textViewSortOrder == null) {
        break missingId;
      }

      id = R.id.textViewTime;
      TextView textViewTime = ViewBindings.findChildViewById(rootView, id);
      if (textViewTime == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null. The cast throws ClassCastException if
      // the layout root is not a RelativeLayout.
      return new ListJobsBinding((RelativeLayout) rootView, textViewAction, textViewDesc,
          textViewJobNo, textViewService, textViewSortOrder, textViewTime);
    }
    // Gives a readable name such as com.dormevan.cisdriver3universal:id/textViewTime instead of a
    // bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
