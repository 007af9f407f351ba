/*
 * Binds the list_jobs_with_actionbar layout: the same six job TextViews as the list_jobs row, plus
 * an action bar made of a RelativeLayout panel, two Buttons and a text label. inflate creates the
 * tree and delegates to bind, which looks up ten required children by id in the order of the
 * checks below. It builds the instance only when every one is present. The root is kept as a
 * RelativeLayout and returned by getRoot; the other references are public final fields, set once
 * in the private constructor.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

public final class ListJobsWithActionbarBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonAction;

  @NonNull
  public final Button buttonNavigation;

  @NonNull
  public final RelativeLayout panelActionbar;

  @NonNull
  public final TextView textViewAction;

  @NonNull
  public final TextView textViewActionbarText;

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

  private ListJobsWithActionbarBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonAction, @NonNull Button buttonNavigation,
      @NonNull RelativeLayout panelActionbar, @NonNull TextView textViewAction,
      @NonNull TextView textViewActionbarText, @NonNull TextView textViewDesc,
      @NonNull TextView textViewJobNo, @NonNull TextView textViewService,
      @NonNull TextView textViewSortOrder, @NonNull TextView textViewTime) {
    this.rootView = rootView;
    this.buttonAction = buttonAction;
    this.buttonNavigation = buttonNavigation;
    this.panelActionbar = panelActionbar;
    this.textViewAction = textViewAction;
    this.textViewActionbarText = textViewActionbarText;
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
  public static ListJobsWithActionbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the result is unattached and the layout attributes of the XML
    // root are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListJobsWithActionbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching, so inflate returns the inflated row and not
    // the parent; with true, bind would receive the parent and search the wrong tree. Attaching is
    // done explicitly on the next lines.
    View root = inflater.inflate(R.layout.list_jobs_with_actionbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListJobsWithActionbarBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error names the first missing view.
    int id;
    // Each typed assignment also casts the view it finds. A view with a matching id but a
    // different class, such as a TextView under panel_actionbar, raises ClassCastException here
    // rather than the missing-view error below.
    missingId: {
      id = R.id.button_action;
      Button buttonAction = ViewBindings.findChildViewById(rootView, id);
      if (buttonAction == null) {
        break missingId;
      }

      id = R.id.button_navigation;
      Button buttonNavigation = ViewBindings.findChildViewById(rootView, id);
      if (buttonNavigation == null) {
        break missingId;
      }

      id = R.id.panel_actionbar;
      RelativeLayout panelActionbar = ViewBindings.findChildViewById(rootView, id);
      if (panelActionbar == null) {
        break missingId;
      }

      // Uses R.id.textViewAction, the same id as the list_jobs row, while textView_actionbarText
      // below is a separate id for the action bar label.
      id = R.id.textViewAction;
      TextView textViewAction = ViewBindings.findChildViewById(rootView, id);
      if (textViewAction == null) {
        break missingId;
      }

      id = R.id.textView_actionbarText;
      TextView textViewActionbarText = ViewBindings.findChildViewById(rootView, id);
      if (textViewActionbarText == null) {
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

      // Ten non-null references reach the constructor. The root cast needs the layout root to be a
      // RelativeLayout.
      return new ListJobsWithActionbarBinding((RelativeLayout) rootView, buttonAction,
          buttonNavigation, panelActionbar, textViewAction, textViewActionbarText, textViewDesc,
          textViewJobNo, textViewService, textViewSortOrder, textViewTime);
    }
    // getResourceName gives the package:type/entry form, so a missing button_navigation is
    // reported as com.dormevan.cisdriver3universal:id/button_navigation rather than as a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps every value bind returns non-null, as its @NonNull
    // annotation states.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
