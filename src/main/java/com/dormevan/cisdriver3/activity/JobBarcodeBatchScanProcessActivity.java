/*
 * Camera scanning screen for batch mode, extending the regular scan process screen with
 * stock-control batch processing. onCreate copies the autofocus and torch settings into the
 * launching intent and disables orientation changes. Both steps happen before the base onCreate,
 * which then starts with those settings already in the intent. Each recognised raw barcode goes
 * straight to the cached batch processing logic. Status text is posted through runOnUiThread, so
 * any thread can call setStatusInfo.
 */
package com.dormevan.cisdriver3.activity;

import android.os.Bundle;
import android.view.View;

import com.dormevan.cisdriver3.barcodeScan.BarcodeBatchScanBusinessLogicForStockControl;
import com.dormevan.cisdriver3.barcodeScan.BarcodeScanBusinessLogicProtocol;
import com.dormevan.cisdriver3.barcodeScan.BarcodeScannerProtocol;
import com.dormevan.cisdriver3.domain.OMSystem;

public class JobBarcodeBatchScanProcessActivity extends JobBarcodeScanProcessActivity {

    @Override
    BarcodeScanBusinessLogicProtocol.BarcodeScanProcessBusinessLogicProtocol getScanProcessImpl() {
        // Created once, on first use, and reused for every barcode afterwards.
        if (_scanProcessImpl == null) {
            _scanProcessImpl = new BarcodeBatchScanBusinessLogicForStockControl.BarcodeBatchScanProcessBusinessLogicForStockControl(this);
        }

        return _scanProcessImpl;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OMSystem omSystem = OMSystem.getInstance(this);

        BarcodeScannerProtocol.passIntent(getIntent()
                , OMSystem.getInstance(this).appSettings.getBarcodeScanAutoFocus()
                , OMSystem.getInstance(this).appSettings.getBarcodeScanUseTorch());
        disableScreenOrientation();

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onBarcodeRecognised(String barcodeDataRaw) {
        getScanProcessImpl().processBarcode(barcodeDataRaw);
    }

    @Override
    public void setStatusInfo(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Writes to the inherited scanner controller's status line rather than to a view
                // of this activity.
                barcodeScanController.setStatusInfo(msg);
            }
        });
    }

    @Override
    public void onCancelClick(View view) {
        // Cancel only closes this screen.
        finish();
    }


}
