/*
 * Shows a dialog where the driver picks depot, pickup or delivery batch barcode scanning, shaped
 * by the batch scan type read from app settings. The constructor builds the layout, hides the
 * depot button and the account field when that type does not allow them, and states which modes
 * accept new barcodes. Each button calls processSelection, which saves the typed account and stops
 * if an account is required but blank. Otherwise it starts JobBarcodeBatchScanActivity with the
 * chosen mode and add-barcode flag, then dismisses. onStart sets the window to 90% of the screen
 * width.
 */
package com.dormevan.cisdriver3.dialog;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatDialog;
import androidx.databinding.DataBindingUtil;

import com.direct.cisdriver3.R;
import com.dormevan.cisdriver3.activity.JobBarcodeBatchScanActivity;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.util.IntentUtil;
import com.dormevan.cisdriver3universal.databinding.DialogBatchBarcodeScanBinding;

import org.apache.commons.lang3.StringUtils;

public class BatchBarcodeScanDialog extends AppCompatDialog {
    final Activity activity;
    final OMSystem omsystem;
    /**
     * Copied from showAccountField; processSelection uses it to reject a blank account.
     */
    final boolean enforceAccount;
    private DialogBatchBarcodeScanBinding binding;

    public BatchBarcodeScanDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        omsystem = OMSystem.getInstance(activity);

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.dialog_batch_barcode_scan, null, false);
        setContentView(binding.getRoot());
        setTitle("Batch Barcode Scan");

        binding.textViewTitle.setText("Batch Barcode Scan");
        binding.textViewMessage.setText("How do you want to perform batch barcode scan?");
        binding.textViewStatusMessage.setText("");

        final OMSystem.AppSettings.BatchBarcodeScanTypes scanType = omsystem.appSettings.getBatchStockControlActionType();
        enforceAccount = scanType.showAccountField;

        StringBuilder sb = new StringBuilder();
        // Builds the status line from the two flags: both true gives "New barcode can be
        // scanned-in on Depot, Pickup", and only pickup gives "...on Pickup". With neither flag
        // set, the line stays empty.
        if (scanType.canAddDepotBarcode || scanType.canAddPickupBarcode) {
            if (scanType.canAddDepotBarcode)
                sb.append("Depot");
            if (scanType.canAddPickupBarcode) {
                if (sb.length() > 0)
                    sb.append(", ");
                sb.append("Pickup");
            }

            sb.insert(0, "New barcode can be scanned-in on ");
            binding.textViewStatusMessage.setText(sb.toString());
        }

        // INVISIBLE hides the button but keeps its space, so the other buttons do not shift.
        if (!scanType.showDepotScan)
            binding.buttonDepot.setVisibility(View.INVISIBLE);

        if (!scanType.showAccountField) {
            binding.textViewAccount.setVisibility(View.INVISIBLE);
            binding.editTextAccount.setVisibility(View.INVISIBLE);
        }
        else {
            // Prefills the field with the last saved account, which processSelection writes back
            // on every press.
            binding.editTextAccount.setText(omsystem.appSettings.getScanAccount());
        }

        binding.buttonDepot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processSelection(JobBarcodeBatchScanActivity.BatchScanModes.BatchDepotScan, scanType.canAddDepotBarcode);
            }
        });

        binding.buttonPickup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processSelection(JobBarcodeBatchScanActivity.BatchScanModes.BatchPickupScan, scanType.canAddPickupBarcode);
            }
        });

        binding.buttonDelivery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delivery scanning never allows new barcodes, whatever the scan type says.
                processSelection(JobBarcodeBatchScanActivity.BatchScanModes.BatchDeliveryScan, false);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        DisplayMetrics metrics = new DisplayMetrics();
        getWindow().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // For example, 1080 px of screen width gives a 972 px dialog; the height follows the
        // content.
        int width = (int) (metrics.widthPixels * 0.9);

        getWindow().setLayout(width, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    void processSelection(JobBarcodeBatchScanActivity.BatchScanModes scanMode, boolean allowToAddNewBarcode) {
        final String scanAccount = StringUtils.trim(binding.editTextAccount.getText().toString());
        // The account is saved before validation, so a rejected blank value is still stored.
        omsystem.appSettings.setScanAccount(scanAccount);

        if (enforceAccount && StringUtils.isBlank(scanAccount)) {
            binding.textViewStatusMessage.setText("Error - Scan Account is required, please contact base for account code.");
            return;
        }

        // Clears any earlier error before the screen is left.
        binding.textViewStatusMessage.setText("");

        final Intent intent = new Intent(activity, JobBarcodeBatchScanActivity.class);
        IntentUtil.BarcodeData.setScanMode(intent, scanMode);
        IntentUtil.BarcodeData.setAllowToAddNewBarcode(intent, allowToAddNewBarcode);
        activity.startActivity(intent);
        dismiss();
    }
}
