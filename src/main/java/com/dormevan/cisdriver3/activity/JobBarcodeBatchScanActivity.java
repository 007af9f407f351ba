/*
 * Batch variant of the job barcode scan screen, built around stock-control batch logic instead of
 * one job leg's barcodes. getBarcodeScanImpl lazily creates that logic in the inherited
 * _barcodeScanImpl field and returns it as the batch type. onInit fills the list from the logic's
 * own barcodes and hides the job summary and account field. It also shows manual entry and Clear
 * All, relabels Continue as Submit, and titles the screen with the scan mode read from the intent.
 */
package com.dormevan.cisdriver3.activity;

import android.view.View;

import com.dormevan.cisdriver3.barcodeScan.BarcodeBatchScanBusinessLogicForStockControl;
import com.dormevan.cisdriver3.data.BarcodeScanAdapter;
import com.dormevan.cisdriver3.domain.OMBarcode;
import com.dormevan.cisdriver3.util.IntentUtil;

import java.util.List;

public class JobBarcodeBatchScanActivity extends JobBarcodeScanActivity {

    @Override
    public BarcodeBatchScanBusinessLogicForStockControl getBarcodeScanImpl() {
        if (_barcodeScanImpl == null) {
            _barcodeScanImpl = new BarcodeBatchScanBusinessLogicForStockControl(this);
        }

        return (BarcodeBatchScanBusinessLogicForStockControl)_barcodeScanImpl;
    }

    /**
     * Each mode has an id, a title for the screen title, a default leg id and a default barcode
     * status for scanned items.
     */
    public enum BatchScanModes {
        BatchDepotScan(1, "Depot", 1, OMBarcode.BarcodeStatuses.Depot),
        BatchPickupScan(2, "Pickup", 1, OMBarcode.BarcodeStatuses.PickedUp),
        BatchDeliveryScan(3, "Delivery", 2, OMBarcode.BarcodeStatuses.Delivered);

        public final int id;
        public final String title;
        public final int defaultLegId;
        public final OMBarcode.BarcodeStatuses defaultScanStatus;
        BatchScanModes(int id, String title, int defaultLegId, OMBarcode.BarcodeStatuses defaultScanStatus) {
            this.id = id;
            this.title = title;

            this.defaultLegId = defaultLegId;
            this.defaultScanStatus = defaultScanStatus;
        }

        /**
         * Looks up a mode by id and falls back to pickup for any unknown id: convert(3) gives
         * BatchDeliveryScan, while convert(7) gives BatchPickupScan.
         */
        public static BatchScanModes convert(int id) {
            for (BatchScanModes mode : values()) {
                if (mode.id == id) {
                    return mode;
                }
            }

            return BatchPickupScan;
        }
    }

    @Override
    protected void onInit() {
        // Runs after the base onCreate has hidden the footer and Clear All, so the visibility
        // changes below override those defaults.
        jobDetailSummaryView.setVisibility(View.GONE);

        List<OMBarcode> barcodes = getBarcodeScanImpl().getBarcodes();

        m_adapter = new BarcodeScanAdapter(this, barcodes);

        binding.listViewBarcodes.setAdapter(m_adapter);

        binding.editTextScanAccount.setVisibility(View.GONE);
        binding.footerEnterBarcode.setVisibility(View.VISIBLE);
        binding.buttonClearAll.setVisibility(View.VISIBLE);
        binding.buttonContinue.setText("Submit");
        // The title reads, for example, "Batch Barcode Scan (Delivery)" for delivery mode.
        setTitle("Batch Barcode Scan (" + IntentUtil.BarcodeData.getScanMode(this).title + ")");
    }

    @Override
    public void notifyDataSetChanged() {
        // Passes the logic's current list, so the adapter shows barcodes added or removed since it
        // was built.
        m_adapter.notifyDataSetChanged(getBarcodeScanImpl().getBarcodes());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onContinueClick(View view) {
        super.onContinueClick(view);
    }
}
