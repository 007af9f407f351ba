/*
 * Gives typed access to the part_leg_instructions layout: a RelativeLayout root and the single
 * TextView inside it. The inflate overloads build the tree from the layout resource and pass its
 * root to bind. bind locates the TextView by ID and returns a holder whose fields never change
 * after construction.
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

public final class PartLegInstructionsBinding implements ViewBinding {
  private final RelativeLayout rootView;

  /**
   * Refers to the root itself, so this field and getRoot return the same view.
   */
  public final RelativeLayout layoutLegInstructions;

  public final TextView textViewLegInstructions;

  private PartLegInstructionsBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout layoutLegInstructions, @NonNull TextView textViewLegInstructions) {
    this.rootView = rootView;
    this.layoutLegInstructions = layoutLegInstructions;
    this.textViewLegInstructions = textViewLegInstructions;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartLegInstructionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartLegInstructionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.part_leg_instructions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartLegInstructionsBinding bind(@NonNull View rootView) {
    // Look up the required child view; if it is missing, it is reported by its ID.
    RelativeLayout layoutLegInstructions = (RelativeLayout) rootView;

    int id;
    missingId: {
      // The ID is stored before the search so the message after the block can name it if the
      // TextView is absent.
      id = R.id.textView_legInstructions;
      TextView textViewLegInstructions = ViewBindings.findChildViewById(rootView, id);
      if (textViewLegInstructions == null) {
        break missingId;
      }

      return new PartLegInstructionsBinding((RelativeLayout) rootView, layoutLegInstructions,
          textViewLegInstructions);
    }
    // Reached only when the lookup returned null; the exception carries the resource name of that
    // ID.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
