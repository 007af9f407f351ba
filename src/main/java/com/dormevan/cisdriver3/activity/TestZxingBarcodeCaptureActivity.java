/*
 * Test screen for the ZXing barcode scanner controller. onCreate builds it with empty status and
 * torch callbacks and a toast for each barcode read. The flash handler flips a local torch flag
 * and passes it on, and resume and pause toggle the scan preview.
 */
package com.dormevan.cisdriver3.activity;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.dormevan.cisdriver3.barcodeScan.BarcodeScannerProtocol;
import com.dormevan.cisdriver3.barcodeScan.BarcodeScannerZxing;
import com.dormevan.cisdriver3.logic.DriverConnect;

public class TestZxingBarcodeCaptureActivity extends AppCompatActivity {

    BarcodeScannerProtocol barcodeScanController;
    /**
     * Starts true, so the first flash click turns the torch off. It is the only record of torch
     * state here, since onTorchToggledEvent ignores changes.
     */
    boolean torchOn=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barcodeScanController=new BarcodeScannerZxing(this) {
            @Override
            public void setStatusInfo(String text) {
            }

            @Override
            public void onTorchToggledEvent(boolean isOn) {

            }

            @Override
            public void onBarcodeRecognised(String barcodeValue, Object barcodeUngenricObj) {
                DriverConnect.Toast.showToastAlways(barcodeValue + " read", DriverConnect.Toast.LENGTH_LONG);
            }
        };
        barcodeScanController.onCreate(savedInstanceState);
    }

    public void onFlashClickedEvent(View v){
        torchOn=!torchOn;
        // Sends the new flag value to the controller.
        barcodeScanController.toggleTorch(torchOn);
    }

    @Override
    public void onResume() {
        super.onResume();
        barcodeScanController.toggleScanPreview(false);
    }

    @Override
    public void onPause() {
        super.onPause();
        barcodeScanController.toggleScanPreview(true);
    }

}
