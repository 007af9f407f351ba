/*
 * Maps layout resource IDs to their data-binding classes. A layout ID is first translated through
 * INTERNAL_LAYOUT_ID_LOOKUP to a small local code. The root view's tag must then equal that
 * layout's expected tag string before the matching binding is created, and unknown layouts yield
 * null. getLayoutId runs the reverse direction from tag to layout ID, convertBrIdToString names
 * binding property IDs, and collectDependencies returns the library's base-adapter mapper as the
 * single dependency.
 */
package com.dormevan.cisdriver3universal;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dormevan.cisdriver3universal.databinding.ActivityJobBarcodeScanBindingImpl;
import com.dormevan.cisdriver3universal.databinding.ActivityJobPickupBindingImpl;
import com.dormevan.cisdriver3universal.databinding.ActivityMawbDetailsEntryBindingImpl;
import com.dormevan.cisdriver3universal.databinding.DialogBatchBarcodeScanBindingImpl;
import com.dormevan.cisdriver3universal.databinding.DialogEnterBarcodeAdditionalDetailsBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local codes start at 1 because SparseIntArray.get returns 0 for an absent key, which the
   * callers treat as an unknown layout.
   */
  private static final int LAYOUT_ACTIVITYJOBBARCODESCAN = 1;

  private static final int LAYOUT_ACTIVITYJOBPICKUP = 2;

  private static final int LAYOUT_ACTIVITYMAWBDETAILSENTRY = 3;

  private static final int LAYOUT_DIALOGBATCHBARCODESCAN = 4;

  private static final int LAYOUT_DIALOGENTERBARCODEADDITIONALDETAILS = 5;

  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_job_barcode_scan, LAYOUT_ACTIVITYJOBBARCODESCAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_job_pickup, LAYOUT_ACTIVITYJOBPICKUP);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_mawb_details_entry, LAYOUT_ACTIVITYMAWBDETAILSENTRY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_batch_barcode_scan, LAYOUT_DIALOGBATCHBARCODESCAN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_enter_barcode_additional_details, LAYOUT_DIALOGENTERBARCODEADDITIONALDETAILS);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Example: R.layout.activity_job_pickup maps to 2; a layout not put in the static block maps
    // to 0 and falls through to return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout whose root carries no tag is an error rather than a null result.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYJOBBARCODESCAN: {
          // The tag must match exactly, including the _0 suffix; any other tag for this layout
          // throws IllegalArgumentException naming the received value.
          if ("layout/activity_job_barcode_scan_0".equals(tag)) {
            return new ActivityJobBarcodeScanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_job_barcode_scan is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYJOBPICKUP: {
          if ("layout/activity_job_pickup_0".equals(tag)) {
            return new ActivityJobPickupBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_job_pickup is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAWBDETAILSENTRY: {
          if ("layout/activity_mawb_details_entry_0".equals(tag)) {
            return new ActivityMawbDetailsEntryBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_mawb_details_entry is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGBATCHBARCODESCAN: {
          if ("layout/dialog_batch_barcode_scan_0".equals(tag)) {
            return new DialogBatchBarcodeScanBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_batch_barcode_scan is invalid. Received: " + tag);
        }
        case  LAYOUT_DIALOGENTERBARCODEADDITIONALDETAILS: {
          if ("layout/dialog_enter_barcode_additional_details_0".equals(tag)) {
            return new DialogEnterBarcodeAdditionalDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for dialog_enter_barcode_additional_details is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Null or empty arrays return null before any lookup.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      // The switch has no cases, so this method returns null for every input except a known layout
      // with an untagged first view, which throws.
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unrecognized tags both give 0; for example layout/activity_job_pickup_0 gives
    // R.layout.activity_job_pickup.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only ID 0 has a name, _all; SparseArray.get returns null for any other ID.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * Each nested holder is initialized by the JVM on its first use, so its map is built only when
   * getLayoutId or convertBrIdToString first runs.
   */
  private static class InnerBrLookup {
    static final SparseArray<String> sKeys = new SparseArray<String>(1);

    static {
      sKeys.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/activity_job_barcode_scan_0", R.layout.activity_job_barcode_scan);
      sKeys.put("layout/activity_job_pickup_0", R.layout.activity_job_pickup);
      sKeys.put("layout/activity_mawb_details_entry_0", R.layout.activity_mawb_details_entry);
      sKeys.put("layout/dialog_batch_barcode_scan_0", R.layout.dialog_batch_barcode_scan);
      sKeys.put("layout/dialog_enter_barcode_additional_details_0", R.layout.dialog_enter_barcode_additional_details);
    }
  }
}
