/*
 * Builds the concrete binding for the barcode-scan layout. The public constructor has mapBindings
 * walk the root view into a 14-slot array, indexed by the numbers in sViewsWithIds. The private
 * constructor then casts those slots into the superclass fields. Slot 1 holds an included
 * address-summary view, which gets its own binding when present, and slot 0 is the root
 * LinearLayout. The layout has no variables or observed fields, so the invalidateAll,
 * hasPendingBindings and executeBindings cycle only sets and clears one dirty bit.
 */
package com.dormevan.cisdriver3universal.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dormevan.cisdriver3universal.R;

public class ActivityJobBarcodeScanBindingImpl extends ActivityJobBarcodeScanBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to the array slot the private constructor reads; for example,
        // R.id.button_cancel goes to slot 11, which becomes buttonCancel.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.editText_scanAccount, 2);
        sViewsWithIds.put(R.id.listView_barcodes, 3);
        sViewsWithIds.put(R.id.footer_enterBarcode, 4);
        sViewsWithIds.put(R.id.button_enterBarcode, 5);
        sViewsWithIds.put(R.id.editText_enterBarcode, 6);
        sViewsWithIds.put(R.id.footer_startScan, 7);
        sViewsWithIds.put(R.id.textView_statusInfo, 8);
        sViewsWithIds.put(R.id.button_startScan, 9);
        sViewsWithIds.put(R.id.footer, 10);
        sViewsWithIds.put(R.id.button_cancel, 11);
        sViewsWithIds.put(R.id.button_clearAll, 12);
        sViewsWithIds.put(R.id.button_continue, 13);
    }
    @Nullable
    private final PartJobAddressSummaryBinding includedAddressSummary;
    @NonNull
    private final LinearLayout mboundView0;
    /**
     * Starts with every bit set, so a binding counts as pending even before the constructor's
     * invalidateAll narrows the flags to 0x1.
     */
    private long mDirtyFlags = 0xffffffffffffffffL;

    public ActivityJobBarcodeScanBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 14 is the array length, covering slots 0 through 13 as read by the private constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private ActivityJobBarcodeScanBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (AppCompatButton) bindings[11]
            , (AppCompatButton) bindings[12]
            , (AppCompatButton) bindings[13]
            , (AppCompatButton) bindings[5]
            , (AppCompatButton) bindings[9]
            , (EditText) bindings[6]
            , (EditText) bindings[2]
            , (RelativeLayout) bindings[10]
            , (RelativeLayout) bindings[4]
            , (RelativeLayout) bindings[7]
            , (ListView) bindings[3]
            , (TextView) bindings[8]
            );
        Object temp_includedAddressSummary = bindings[1];
        // A null slot leaves includedAddressSummary null instead of failing, which is why the
        // field is nullable.
        this.includedAddressSummary = (temp_includedAddressSummary != null) ? PartJobAddressSummaryBinding.bind((View) temp_includedAddressSummary) : null;
        // initialize mboundView0
        this.mboundView0 = (LinearLayout) bindings[0];
        // Clears the root's tag before setRootTag records this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a rebind, so executeBindings runs once after
        // construction.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag bit this binding sets.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the same lock the writers hold, so a concurrent invalidateAll or
            // executeBindings is seen consistently.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variableId is inspected and nothing is stored; the result is true for any id.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 there is nothing observed, so no field change ever
        // requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the flags, since there are no expressions to evaluate.
            // hasPendingBindings then returns false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
