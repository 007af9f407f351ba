/*
 * Concrete binding for the dialog_batch_barcode_scan layout. The static table maps each child view
 * ID to a slot index. The public constructor has mapBindings walk the view tree into an 11-slot
 * array, with slot 0 as the root, and the private constructor casts each slot to its field type.
 * The dirty-flag bookkeeping only records whether a binding pass is pending, and executeBindings
 * clears it.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dormevan.cisdriver3universal.R;

public class DialogBatchBarcodeScanBindingImpl extends DialogBatchBarcodeScanBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 10 are assigned here, and the array size of 11 passed to mapBindings must
        // cover the highest slot plus the root at slot 0.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.textView_title, 1);
        sViewsWithIds.put(R.id.textView_message, 2);
        sViewsWithIds.put(R.id.textView_account, 3);
        sViewsWithIds.put(R.id.editText_account, 4);
        sViewsWithIds.put(R.id.view_divider, 5);
        sViewsWithIds.put(R.id.button_depot, 6);
        sViewsWithIds.put(R.id.view_spacer, 7);
        sViewsWithIds.put(R.id.button_pickup, 8);
        sViewsWithIds.put(R.id.button_delivery, 9);
        sViewsWithIds.put(R.id.textView_statusMessage, 10);
    }
    private long mDirtyFlags = -1L;

    public DialogBatchBarcodeScanBindingImpl(@NonNull DataBindingComponent bindingComponent,
            @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private DialogBatchBarcodeScanBindingImpl(DataBindingComponent bindingComponent, View root, 
            Object[] bindings) {
        // Zero local fields means nothing observable is tracked, which matches onFieldChange below
        // always returning false.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[9]
            , (android.widget.Button) bindings[6]
            , (android.widget.Button) bindings[8]
            , (android.widget.EditText) bindings[4]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[1]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[7]
            );
        // Clearing the root's tag and then calling setRootTag ties this binding to the root view,
        // so a later bind call on the same view can find it.
        this.layoutRoot.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets the single dirty bit; hasPendingBindings reports true until executeBindings
                // resets the flags to zero.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
