/*
 * Test screen for the GMS barcode scanner controller. The controller is built in the constructor
 * with autofocus and torch on, and the activity forwards onCreate, resume, pause, destroy and
 * permission results to it. Recognised Barcode objects are shown as a toast, and each torch toggle
 * is written to the app settings.
 */
package com.dormevan.cisdriver3.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.vision.barcode.Barcode;
import com.dormevan.cisdriver3.barcodeScan.BarcodeScannerGms;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;

public class TestGmsBarcodeCaptureActivity extends AppCompatActivity {

    /**
     * Final, so it is created in the constructor rather than in onCreate.
     */
    final BarcodeScannerGms barcodeScanController;

    public TestGmsBarcodeCaptureActivity() {
        barcodeScanController=new BarcodeScannerGms(this) {
            @Override
            public void onTorchToggledEvent(boolean isOn) {
                OMSystem omSystem = OMSystem.getInstance(TestGmsBarcodeCaptureActivity.this);
                // Stores every torch change in the app settings.
                omSystem.appSettings.setBarcodeScanUseTorch(isOn);
            }

            @Override
            public void onBarcodeRecognised(String barcodeValue, Object barcodeUngenricObj) {
                // Only GMS Barcode objects are passed on; any other result type is ignored.
                if (barcodeUngenricObj instanceof Barcode)
                    TestGmsBarcodeCaptureActivity.this.onBarcodeRecognised(barcodeValue);
            }
        };
        barcodeScanController.setAutoFocus(true);
        barcodeScanController.setTorchOn(true);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        barcodeScanController.onCreate(state);
        barcodeScanController.showSnackbarInfo("Tap to capture. Pinch/Stretch to zoom");
    }

    /**
     * Shows the recognised value in a long toast.
     */
    protected void onBarcodeRecognised(String barcodeValue ){
        DriverConnect.Toast.showToastAlways("Barcode: " + barcodeValue + " is recognised.", DriverConnect.Toast.LENGTH_LONG);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Resume passes false and pause passes true to the same preview toggle.
        barcodeScanController.toggleScanPreview(false);
    }
    @Override
    protected void onPause() {
        super.onPause();
        barcodeScanController.toggleScanPreview(true);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        barcodeScanController.disposeScanPreview();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to the controller after the base class has handled them.
        barcodeScanController.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
