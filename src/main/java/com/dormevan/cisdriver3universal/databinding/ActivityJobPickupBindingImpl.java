/*
 * Concrete binding for the job pickup layout. It maps the layout's views into an indexed array,
 * hands them to the abstract parent's constructor, and binds an included address summary layout
 * when one is present. The layout declares no variables or observed fields, so setVariable returns
 * true for any id, onFieldChange returns false and executeBindings only clears the dirty flags.
 * mDirtyFlags is shared by invalidateAll, hasPendingBindings and executeBindings, and each of them
 * touches it under the instance lock.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dormevan.cisdriver3universal.R;

public class ActivityJobPickupBindingImpl extends ActivityJobPickupBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each value is the array slot the constructor reads that view from. Slot 0 holds the
        // outer LinearLayout and slot 1 the included summary, so numbering here starts at 2.
        sViewsWithIds.put(R.id.textViewItems, 2);
        sViewsWithIds.put(R.id.editTextItems, 3);
        sViewsWithIds.put(R.id.buttonCancel, 4);
        sViewsWithIds.put(R.id.buttonDimens, 5);
        sViewsWithIds.put(R.id.buttonPickup, 6);
        sViewsWithIds.put(R.id.buttonArrived, 7);
        sViewsWithIds.put(R.id.panelNoPickup, 8);
        sViewsWithIds.put(R.id.spinnerNoPickupReasons, 9);
        sViewsWithIds.put(R.id.editTextNoPickupReason, 10);
        sViewsWithIds.put(R.id.buttonNoPickup, 11);
        sViewsWithIds.put(R.id.panel_barcodeScan, 12);
        sViewsWithIds.put(R.id.button_barcodeScan, 13);
    }
    @Nullable
    private final PartJobAddressSummaryExpandableBinding mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView01;

    public ActivityJobPickupBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 14 slots, one more than the highest index 13 used above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityJobPickupBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 local fields because this binding observes none.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[7]
            , (android.widget.Button) bindings[13]
            , (android.widget.Button) bindings[4]
            , (android.widget.Button) bindings[5]
            , (android.widget.Button) bindings[11]
            , (android.widget.Button) bindings[6]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[10]
            , (android.widget.RelativeLayout) bindings[12]
            , (android.widget.RelativeLayout) bindings[8]
            , (android.widget.Spinner) bindings[9]
            , (android.widget.TextView) bindings[2]
            );
        // Included address summary layout, bound only when present
        Object includedView = bindings[1];
        this.mboundView0 = includedView != null ? PartJobAddressSummaryExpandableBinding.bind((View) includedView) : null;
        this.mboundView01 = (android.widget.LinearLayout) bindings[0];
        this.mboundView01.setTag(null);
        // Tags root with this binding so a later lookup on root returns this instance.
        setRootTag(root);
        // Done last, after every field is set, so the rebind it requests sees a fully built
        // binding.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Only bit 0 is used; hasPendingBindings counts any non-zero value as pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Nothing is stored, whatever variableId is.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to apply, so clearing the flags is all that marks the
            // bindings as current until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
    /**
     * Starts with all 64 bits set; the constructor's invalidateAll replaces this with 1 right
     * before requesting the first rebind.
     */
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
