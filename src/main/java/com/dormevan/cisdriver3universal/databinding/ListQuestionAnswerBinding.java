/*
 * Binds the list_question_answer layout, whose root is a LinearLayout, to typed references for a
 * question TextView, two RadioButtons and a photo Button. inflate builds the tree and passes the
 * root to bind. bind checks the four ids in turn and constructs the instance only if all are
 * found; otherwise it throws with the name of the failing id.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

public final class ListQuestionAnswerBinding implements ViewBinding {
  /**
   * Typed as LinearLayout, unlike the RelativeLayout roots of the other list rows, so getRoot
   * returns a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button buttonTakePhoto;

  @NonNull
  public final RadioButton radioButtonAnswer1;

  @NonNull
  public final RadioButton radioButtonAnswer2;

  @NonNull
  public final TextView textViewQuestion;

  private ListQuestionAnswerBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonTakePhoto, @NonNull RadioButton radioButtonAnswer1,
      @NonNull RadioButton radioButtonAnswer2, @NonNull TextView textViewQuestion) {
    this.rootView = rootView;
    this.buttonTakePhoto = buttonTakePhoto;
    this.radioButtonAnswer1 = radioButtonAnswer1;
    this.radioButtonAnswer2 = radioButtonAnswer2;
    this.textViewQuestion = textViewQuestion;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater) {
    // Produces a detached row whose root has no layout params until a caller adds it to a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListQuestionAnswerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the row itself; with true it would return the
    // parent, and bind would search the wrong view. A true attachToParent needs a non-null parent
    // for addView.
    View root = inflater.inflate(R.layout.list_question_answer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListQuestionAnswerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the error names the first missing view.
    int id;
    // If radioButton_answer1 is absent, the break happens there, and radioButton_answer2 and
    // textView_question are never checked.
    missingId: {
      id = R.id.button_takePhoto;
      Button buttonTakePhoto = ViewBindings.findChildViewById(rootView, id);
      if (buttonTakePhoto == null) {
        break missingId;
      }

      id = R.id.radioButton_answer1;
      RadioButton radioButtonAnswer1 = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonAnswer1 == null) {
        break missingId;
      }

      id = R.id.radioButton_answer2;
      RadioButton radioButtonAnswer2 = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonAnswer2 == null) {
        break missingId;
      }

      id = R.id.textView_question;
      TextView textViewQuestion = ViewBindings.findChildViewById(rootView, id);
      if (textViewQuestion == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, and it is reached only after all
      // four lookups succeed.
      return new ListQuestionAnswerBinding((LinearLayout) rootView, buttonTakePhoto,
          radioButtonAnswer1, radioButtonAnswer2, textViewQuestion);
    }
    // The message carries the full resource name, for example
    // com.dormevan.cisdriver3universal:id/textView_question.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
