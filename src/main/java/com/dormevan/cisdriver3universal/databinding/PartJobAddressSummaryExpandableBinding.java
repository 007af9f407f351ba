/*
 * Binds the expandable job address summary, a LinearLayout holding an expansion header, an
 * expansion body and an indicator image from the expansionpanel library, to typed fields. The
 * inflate overloads load the layout and pass its root to bind. bind finds all three children in
 * order and either returns a full binding or throws naming the first one absent.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.florent37.expansionpanel.ExpansionHeader;
import com.github.florent37.expansionpanel.ExpansionLayout;
import com.dormevan.cisdriver3universal.R;

public final class PartJobAddressSummaryExpandableBinding implements ViewBinding {
  private final LinearLayout rootView;

  public final ExpansionLayout expansionLayout;

  /**
   * This field is typed ExpansionHeader even though its name matches the ExpansionLayout field's
   * pattern. Callers get header methods here, not layout methods.
   */
  public final ExpansionHeader expansionLayout2;

  public final ImageView headerIndicator;

  private PartJobAddressSummaryExpandableBinding(LinearLayout rootView,
      ExpansionLayout expansionLayout, ExpansionHeader expansionLayout2,
      ImageView headerIndicator) {
    this.rootView = rootView;
    this.expansionLayout = expansionLayout;
    this.expansionLayout2 = expansionLayout2;
    this.headerIndicator = headerIndicator;
  }

  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartJobAddressSummaryExpandableBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartJobAddressSummaryExpandableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params during inflation. When attachToParent is true, the
    // root is then added by hand, which requires a non-null parent.
    View root = inflater.inflate(R.layout.part_job_address_summary_expandable, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartJobAddressSummaryExpandableBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id for the error message.
    int id;
    // The order is expansionLayout, expansionLayout2, then headerIndicator. When more than one is
    // absent, the earliest in this order is the one reported.
    missingId: {
      id = R.id.expansionLayout;
      ExpansionLayout expansionLayout = ViewBindings.findChildViewById(rootView, id);
      if (expansionLayout == null) {
        break missingId;
      }

      id = R.id.expansionLayout2;
      ExpansionHeader expansionLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (expansionLayout2 == null) {
        break missingId;
      }

      id = R.id.headerIndicator;
      ImageView headerIndicator = ViewBindings.findChildViewById(rootView, id);
      if (headerIndicator == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; another type throws ClassCastException once all
      // three lookups pass.
      return new PartJobAddressSummaryExpandableBinding((LinearLayout) rootView, expansionLayout,
          expansionLayout2, headerIndicator);
    }
    // id is left at the lookup that failed, and its package:type/entry name is put into the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
