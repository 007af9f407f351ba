/*
 * Base activity that builds a barcode scanner during construction, picking the Gms or Zxing
 * implementation from the saved app setting, and passes recognised values to
 * onBarcodeRecognised(String), which subclasses override. The scanner follows the activity
 * lifecycle: set up in onCreate, its preview toggled on resume and pause, disposed in onDestroy,
 * with permission results passed through. Torch changes are saved to app settings so the next
 * scanner starts with the same torch state.
 */
package com.dormevan.cisdriver3.activity.base;

import android.os.Bundle;

import com.google.android.gms.vision.barcode.Barcode;
import com.dormevan.cisdriver3.barcodeScan.BarcodeScannerGms;
import com.dormevan.cisdriver3.barcodeScan.BarcodeScannerProtocol;
import com.dormevan.cisdriver3.barcodeScan.BarcodeScannerZxing;
import com.dormevan.cisdriver3.domain.OMSystem;

public class BarcodeCaptureChildActivity extends ManagedActivity
{
// ------------------------------ FIELDS ------------------------------
    protected final BarcodeScannerProtocol barcodeScanController;

// --------------------------- CONSTRUCTORS ---------------------------

    public BarcodeCaptureChildActivity()
    {
        // Read during construction, before onCreate; any choice other than Gms builds the Zxing
        // scanner.
        BarcodeScannerProtocol.BarcodeScannerOptions choice = OMSystem.getInstance(this).appSettings.getSelectedBarcodeScanner();

        if (choice == BarcodeScannerProtocol.BarcodeScannerOptions.Gms)
        {
            this.barcodeScanController = new BarcodeScannerGms(this)
            {
                @Override
                public void onBarcodeRecognised(String value, Object result)
                {
                    // The Gms scanner forwards only results that are Barcode objects; the Zxing
                    // one forwards every result.
                    if (result instanceof Barcode)
                    {
                        BarcodeCaptureChildActivity.this.onBarcodeRecognised(value);
                    }
                }

                @Override
                public void onTorchToggledEvent(boolean isTorchOn)
                {
                    OMSystem.getInstance(BarcodeCaptureChildActivity.this).appSettings.setBarcodeScanUseTorch(isTorchOn);
                }
            }.setBarcodeFormats(2031); // combined barcode format flags
        } else
        {
            this.barcodeScanController = new BarcodeScannerZxing(this)
            {
                @Override
                public void onBarcodeRecognised(String value, Object result)
                {
                    BarcodeCaptureChildActivity.this.onBarcodeRecognised(value);
                }

                @Override
                public void onTorchToggledEvent(boolean isTorchOn)
                {
                    OMSystem.getInstance(BarcodeCaptureChildActivity.this).appSettings.setBarcodeScanUseTorch(isTorchOn);

                    // Unlike the Gms variant, which only saves the setting, the Zxing variant also
                    // switches the torch itself.
                    BarcodeCaptureChildActivity.this.barcodeScanController.toggleTorch(isTorchOn);
                }
            };
        }

        // Applied to whichever scanner was built; the torch starts in the state last saved in app
        // settings.
        this.barcodeScanController.setAutoFocus(true);

        this.barcodeScanController.setTorchOn(OMSystem.getInstance(this).appSettings.getBarcodeScanUseTorch());
    }

// -------------------------- OTHER METHODS --------------------------

    protected void onBarcodeRecognised(String barcode)
    {
    }

// ------------------------ CANONICAL METHODS ------------------------

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The scanner's own setup runs after the activity's.
        barcodeScanController.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        this.barcodeScanController.toggleScanPreview(false);
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        this.barcodeScanController.toggleScanPreview(true);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Disposed after the activity's own teardown, ending the scanner lifecycle that onResume
        // and onPause toggle.
        this.barcodeScanController.disposeScanPreview();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        this.barcodeScanController.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
