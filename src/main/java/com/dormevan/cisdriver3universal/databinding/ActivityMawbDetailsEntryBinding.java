package com.dormevan.cisdriver3universal.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dormevan.cisdriver3universal.R;

/**
 * Abstract data binding for activity_mawb_details_entry: the Close and Save buttons and the list
 * that receives one part_mawb_entry row per MAWB.
 */
public abstract class ActivityMawbDetailsEntryBinding extends ViewDataBinding {

  @NonNull
  public final Button buttonClose;

  @NonNull
  public final Button buttonSave;

  @NonNull
  public final LinearLayout linearLayoutListview;

  protected ActivityMawbDetailsEntryBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button buttonClose, Button buttonSave,
      LinearLayout linearLayoutListview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonClose = buttonClose;
    this.buttonSave = buttonSave;
    this.linearLayoutListview = linearLayoutListview;
  }

  @NonNull
  public static ActivityMawbDetailsEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMawbDetailsEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMawbDetailsEntryBinding>inflateInternal(inflater, R.layout.activity_mawb_details_entry, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMawbDetailsEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMawbDetailsEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMawbDetailsEntryBinding>inflateInternal(inflater, R.layout.activity_mawb_details_entry, null, false, component);
  }

  public static ActivityMawbDetailsEntryBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMawbDetailsEntryBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMawbDetailsEntryBinding)bind(component, view, R.layout.activity_mawb_details_entry);
  }
}
