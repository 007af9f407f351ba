package com.dormevan.cisdriver3.barcodeScan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * A camera barcode scanner shown by a scanning screen. The screen creates it (before onCreate, so
 * the setters only store values), hands it onCreate and the lifecycle events, and receives each
 * recognised barcode through onBarcodeRecognised.
 */
public interface BarcodeScannerProtocol
{
    /**
     * Intent extras read by the scanner's onCreate.
     */
    String AutoFocus = "AutoFocus";
    String UseFlash = "UseFlash";

    /**
     * Request code of the camera permission asked for by a scanner.
     */
    int RC_HANDLE_CAMERA_PERM = 2;

    /**
     * Sets the content view of the activity to the scanner's preview.
     */
    void onCreate(Bundle savedInstanceState);

    /**
     * @param pause true stops the camera preview, false starts (or resumes) it
     */
    void toggleScanPreview(boolean pause);

    /**
     * Releases the camera and the detector.
     */
    void disposeScanPreview();

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void setAutoFocus(boolean autoFocus);

    void setTorchOn(boolean torchOn);

    /**
     * Switches the torch now (if the camera is running) and keeps the state for later starts.
     */
    void toggleTorch(boolean torchOn);

    void setStatusInfo(String text);

    /**
     * @param barcodeValue the text of the barcode
     * @param barcodeUngenricObj the scanner's own result object
     */
    void onBarcodeRecognised(String barcodeValue, Object barcodeUngenricObj);

    /**
     * Called when the driver asks for the torch on or off.
     */
    void onTorchToggledEvent(boolean isTorchOn);

    /**
     * Puts the scanner options into the intent of the scanning screen, before its onCreate.
     */
    static void passIntent(Intent intent, boolean autoFocus, boolean useFlash)
    {
        intent.putExtra(AutoFocus, autoFocus);
        intent.putExtra(UseFlash, useFlash);
    }

    static boolean hasCameraPermission(Context context)
    {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Asks for the camera unless it is granted already; the answer comes to
     * onRequestPermissionsResult with RC_HANDLE_CAMERA_PERM.
     */
    static void requestCameraPermissionIfNeeded(Activity activity)
    {
        if (!hasCameraPermission(activity))
        {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, RC_HANDLE_CAMERA_PERM);
        }
    }

    static boolean isCameraPermissionGranted(int requestCode, int[] grantResults)
    {
        return requestCode == RC_HANDLE_CAMERA_PERM && grantResults.length > 0
               && grantResults[0] == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Stored as an int in the app settings (rawValue).
     */
    enum BarcodeScannerOptions
    {
        Zxing(0), Gms(1);

        public final int rawValue;

        BarcodeScannerOptions(int rawValue)
        {
            this.rawValue = rawValue;
        }

        /**
         * An unknown value gives Zxing, the default scanner.
         */
        public static BarcodeScannerOptions fromRawValue(int rawValue)
        {
            for (BarcodeScannerOptions option : values())
            {
                if (option.rawValue == rawValue)
                {
                    return option;
                }
            }
            return Zxing;
        }
    }
}
