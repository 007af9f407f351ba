/*
 * Concrete binding for the barcode additional-details dialog that has no bound variables or
 * expressions: it only locates the ten views that have IDs plus the root, and tracks a single
 * dirty flag. The public constructor collects views through mapBindings into an 11-slot array.
 * Slot 0 is the root and slots 1 to 10 follow the sViewsWithIds table; the private constructor
 * then casts each slot into the parent's fields. invalidateAll sets the flag and schedules a
 * rebind, while executeBindings only clears it. So hasPendingBindings is true from construction
 * until the first executeBindings.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dormevan.cisdriver3universal.R;

public class DialogEnterBarcodeAdditionalDetailsBindingImpl extends DialogEnterBarcodeAdditionalDetailsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each entry maps a view ID to its slot in the bindings array, and the numbers must match
        // the indices cast in the private constructor. For example, R.id.button_save goes to slot
        // 7, which becomes buttonSave.
        sViewsWithIds.put(R.id.textView_message, 1);
        sViewsWithIds.put(R.id.textView_items, 2);
        sViewsWithIds.put(R.id.editText_items, 3);
        sViewsWithIds.put(R.id.textView_weight, 4);
        sViewsWithIds.put(R.id.editText_weight, 5);
        sViewsWithIds.put(R.id.view_divider, 6);
        sViewsWithIds.put(R.id.button_save, 7);
        sViewsWithIds.put(R.id.button_cancel, 8);
        sViewsWithIds.put(R.id.button_remove, 9);
        sViewsWithIds.put(R.id.textView_statusMessage, 10);
    }

    public DialogEnterBarcodeAdditionalDetailsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 11 is the array size: slot 0 for the root plus the ten mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private DialogEnterBarcodeAdditionalDetailsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passes 0 observed local fields. The arguments follow the parent constructor's order, not
        // slot order, so slot 8 becomes buttonCancel, 9 buttonRemove and 0 layoutRoot.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[8]
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[7]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[5]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.view.View) bindings[6]
            );
        // Clears the tag on the root LinearLayout, then setRootTag records this binding on the
        // root view so later lookups on that view return this instance.
        this.layoutRoot.setTag(null);
        setRootTag(root);
        // Marks the binding dirty straight away so a first binding pass is scheduled.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag this class ever sets.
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
        // Returns true for any variable ID; the passed value is ignored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so a field change never asks for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With nothing to bind, this only resets the dirty state set by invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
