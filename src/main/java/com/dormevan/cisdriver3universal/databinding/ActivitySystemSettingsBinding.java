/*
 * Binds the activity_system_settings layout, the largest binding here, with fifteen typed child
 * references: three buttons, five check boxes, two edit texts, a spinner and four text views.
 * Either inflate overload inflates the layout, may add it to a parent, and then calls bind. bind
 * looks up the children one after another in the same order the constructor takes them. It stops
 * at the first missing one and throws with that child's resource name. Because the constructor is
 * private and reached only after all fifteen lookups succeed, every public field of a returned
 * binding is non-null. The root view must be a LinearLayout.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dormevan.cisdriver3universal.R;

/**
 * View binding for the activity_system_settings layout.
 */
public final class ActivitySystemSettingsBinding implements ViewBinding {
  /**
   * The view handed to bind, cast to LinearLayout, and returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * These three buttons are looked up first, so a missing button is reported before any check box
   * or text field is checked.
   */
  @NonNull
  public final Button buttonBack;

  @NonNull
  public final Button buttonChangeDateTime;

  @NonNull
  public final Button buttonSave;

  /**
   * The five check boxes are resolved in the order they are declared here. A check box is not
   * checked if an earlier one is missing, since bind stops at the first failure.
   */
  @NonNull
  public final CheckBox checkBoxEnableRouting;

  @NonNull
  public final CheckBox checkBoxGcm;

  @NonNull
  public final CheckBox checkBoxGps;

  @NonNull
  public final CheckBox checkBoxShowToast;

  @NonNull
  public final CheckBox checkBoxVibrate;

  /**
   * The two edit texts are checked after all five check boxes.
   */
  @NonNull
  public final EditText editTextDriverNo;

  @NonNull
  public final EditText editTextSystemType;

  /**
   * Spinner under R.id.spinner_branch. The lookup fails with an exception if the view with that id
   * is not a Spinner.
   */
  @NonNull
  public final Spinner spinnerBranch;

  /**
   * The four text views are the last lookups, so a missing one is reported only after every
   * button, check box, edit text and the spinner was found.
   */
  @NonNull
  public final TextView textViewBranch;

  @NonNull
  public final TextView textViewDriverNo;

  @NonNull
  public final TextView textViewDriverNoMessage;

  @NonNull
  public final TextView textViewSystemType;

  /**
   * Takes the fifteen children in the same order bind finds them, so the argument list and the
   * lookup order must change together. Only bind calls it.
   */
  private ActivitySystemSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull Button buttonBack, @NonNull Button buttonChangeDateTime,
      @NonNull Button buttonSave, @NonNull CheckBox checkBoxEnableRouting,
      @NonNull CheckBox checkBoxGcm, @NonNull CheckBox checkBoxGps,
      @NonNull CheckBox checkBoxShowToast, @NonNull CheckBox checkBoxVibrate,
      @NonNull EditText editTextDriverNo, @NonNull EditText editTextSystemType,
      @NonNull Spinner spinnerBranch, @NonNull TextView textViewBranch,
      @NonNull TextView textViewDriverNo, @NonNull TextView textViewDriverNoMessage,
      @NonNull TextView textViewSystemType) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonChangeDateTime = buttonChangeDateTime;
    this.buttonSave = buttonSave;
    this.checkBoxEnableRouting = checkBoxEnableRouting;
    this.checkBoxGcm = checkBoxGcm;
    this.checkBoxGps = checkBoxGps;
    this.checkBoxShowToast = checkBoxShowToast;
    this.checkBoxVibrate = checkBoxVibrate;
    this.editTextDriverNo = editTextDriverNo;
    this.editTextSystemType = editTextSystemType;
    this.spinnerBranch = spinnerBranch;
    this.textViewBranch = textViewBranch;
    this.textViewDriverNo = textViewDriverNo;
    this.textViewDriverNoMessage = textViewDriverNoMessage;
    this.textViewSystemType = textViewSystemType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySystemSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySystemSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, supplies layout params. The attach is performed below, so
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_system_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySystemSettingsBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by its id.
    int id;
    // With fifteen sequential checks, any null breaks straight to the throw and skips the rest,
    // leaving id at the failing child. For example, if checkBox_gps is missing, the three buttons
    // and two check boxes before it were found, and the message names R.id.checkBox_gps.
    missingId: {
      id = R.id.button_back;
      Button buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.button_changeDateTime;
      Button buttonChangeDateTime = ViewBindings.findChildViewById(rootView, id);
      if (buttonChangeDateTime == null) {
        break missingId;
      }

      id = R.id.button_save;
      Button buttonSave = ViewBindings.findChildViewById(rootView, id);
      if (buttonSave == null) {
        break missingId;
      }

      id = R.id.checkBox_enableRouting;
      CheckBox checkBoxEnableRouting = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxEnableRouting == null) {
        break missingId;
      }

      id = R.id.checkBox_gcm;
      CheckBox checkBoxGcm = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxGcm == null) {
        break missingId;
      }

      id = R.id.checkBox_gps;
      CheckBox checkBoxGps = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxGps == null) {
        break missingId;
      }

      id = R.id.checkBox_showToast;
      CheckBox checkBoxShowToast = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxShowToast == null) {
        break missingId;
      }

      id = R.id.checkBox_vibrate;
      CheckBox checkBoxVibrate = ViewBindings.findChildViewById(rootView, id);
      if (checkBoxVibrate == null) {
        break missingId;
      }

      // From here the lookups reach the text fields, the spinner and the labels.
      id = R.id.editText_driverNo;
      EditText editTextDriverNo = ViewBindings.findChildViewById(rootView, id);
      if (editTextDriverNo == null) {
        break missingId;
      }

      id = R.id.editText_systemType;
      EditText editTextSystemType = ViewBindings.findChildViewById(rootView, id);
      if (editTextSystemType == null) {
        break missingId;
      }

      id = R.id.spinner_branch;
      Spinner spinnerBranch = ViewBindings.findChildViewById(rootView, id);
      if (spinnerBranch == null) {
        break missingId;
      }

      id = R.id.textView_branch;
      TextView textViewBranch = ViewBindings.findChildViewById(rootView, id);
      if (textViewBranch == null) {
        break missingId;
      }

      id = R.id.textView_driverNo;
      TextView textViewDriverNo = ViewBindings.findChildViewById(rootView, id);
      if (textViewDriverNo == null) {
        break missingId;
      }

      id = R.id.textView_driverNoMessage;
      TextView textViewDriverNoMessage = ViewBindings.findChildViewById(rootView, id);
      if (textViewDriverNoMessage == null) {
        break missingId;
      }

      id = R.id.textView_systemType;
      TextView textViewSystemType = ViewBindings.findChildViewById(rootView, id);
      if (textViewSystemType == null) {
        break missingId;
      }

      // Builds the binding only after all fifteen lookups have passed. Throws ClassCastException
      // if the root is not a LinearLayout.
      return new ActivitySystemSettingsBinding((LinearLayout) rootView, buttonBack,
          buttonChangeDateTime, buttonSave, checkBoxEnableRouting, checkBoxGcm, checkBoxGps,
          checkBoxShowToast, checkBoxVibrate, editTextDriverNo, editTextSystemType, spinnerBranch,
          textViewBranch, textViewDriverNo, textViewDriverNoMessage, textViewSystemType);
    }
    // The resource name gives the missing id as readable text in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
