/*
 * Abstract modal dialog for one barcode, where the driver can remove it or record its item count
 * and weight. Subclasses supply the Cancel, Remove and Save handlers. The constructor inflates the
 * layout, puts an integer range filter (0 to 999) on both fields and makes the dialog
 * non-cancelable, so it closes only through those handlers. show fills in the message and current
 * values from the barcode before each display, and getItems and getWeight read the field text for
 * the handlers.
 */
package com.dormevan.cisdriver3.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AppCompatDialog;
import androidx.databinding.DataBindingUtil;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.domain.OMBarcode;
import com.dormevan.cisdriver3.lib.view.InputFilterIntegerInRange;
import com.dormevan.cisdriver3.util.StringUtil;
import com.dormevan.cisdriver3universal.databinding.DialogEnterBarcodeAdditionalDetailsBinding;

public abstract class EnterBarcodeAdditionalDetailsDialog extends AppCompatDialog {
    final Activity activity;
    final OMBarcode barcode;
    private DialogEnterBarcodeAdditionalDetailsBinding binding;

    abstract public void onCancelClickedEvent(View view);
    abstract public void onRemoveClickedEvent(View view);
    abstract public void onSaveClickedEvent(View view);

    public EnterBarcodeAdditionalDetailsDialog(Activity activity, OMBarcode barcode) {
        super(activity);

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);

        this.activity = activity;
        this.barcode = barcode;

        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_enter_barcode_additional_details, null, false);
        setContentView(binding.getRoot());
        setTitle("Enter Barcode Details");

        binding.editTextItems.setFilters(new InputFilter[]{ new InputFilterIntegerInRange(0, 999) });
        binding.editTextWeight.setFilters(new InputFilter[]{ new InputFilterIntegerInRange(0, 999) });

        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        // Touches outside the dialog and the back key do not close it, so closing is left to the
        // subclass handlers.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void show() {
        binding.textViewMessage.setText("To remove this barcode, press \"Remove\" button below." +
            " \n\nTo Enter items and weight for this barcode: " + barcode.getBarcodeValue() +
            ", use the fields below and press \"Save\" button.\n");

        binding.textViewStatusMessage.setText("");

        // A zero value leaves the field empty instead of showing "0".
        if (barcode.getItems() > 0)
            binding.editTextItems.setText(String.valueOf(barcode.getItems()));

        // Weight is cast to int for display, so 12.7 shows as 12, in line with the integer-only
        // filter.
        if (barcode.getWeight() > 0)
            binding.editTextWeight.setText(String.valueOf((int)barcode.getWeight()));

        // Listeners are set on every show, so each call replaces the earlier ones rather than
        // adding to them.
        binding.buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onCancelClickedEvent(view);
            }
        });

        binding.buttonRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRemoveClickedEvent(view);
            }
        });

        binding.buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onSaveClickedEvent(view);
            }
        });

        setTitle("Enter Barcode Details");
        super.show();
    }

    public int getItems() {
        // Passes 0 as the fallback that StringUtil.parseInteger receives for text such as an empty
        // field.
        return StringUtil.parseInteger(binding.editTextItems.getText().toString(), 0);
    }

    public double getWeight() {
        // Returns a double, although the field's filter accepts only whole numbers.
        return StringUtil.parseDouble(binding.editTextWeight.getText().toString());
    }
}
