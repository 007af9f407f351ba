/*
 * Runs a camera barcode scanner on the Play services vision detector inside the host activity.
 * onCreate reads the auto-focus and torch extras and sets the preview layout. If the camera
 * permission is held, it also builds the detector and camera source; otherwise
 * onRequestPermissionsResult builds them when permission is granted and starts the preview.
 * toggleScanPreview starts or stops the preview on that source and sets the torch again on start,
 * and disposeScanPreview releases both. Each tracked barcode draws its box on the overlay and is
 * passed once to onBarcodeRecognised on the main thread.
 */
package com.dormevan.cisdriver3.barcodeScan;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.MultiProcessor;
import com.google.android.gms.vision.Tracker;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.google.android.material.snackbar.Snackbar;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3universal.databinding.BarcodeScanPreviewGmsBinding;

import java.lang.reflect.Field;

/**
 * Scanner on the Play services vision barcode detector (layout barcode_scan_preview_gms). Each
 * barcode is reported once when it comes into view. The flash check box switches the torch itself
 * and then reports the new state through onTorchToggledEvent.
 */
public abstract class BarcodeScannerGms implements BarcodeScannerProtocol
{
    final Activity activity;
    BarcodeScanPreviewGmsBinding binding = null;
    BarcodeDetector detector = null;
    /**
     * Null until it is built, and again after a failure or disposal; the preview and torch methods
     * return early while it is null, and createCameraSource builds a new one only in that state.
     */
    CameraSource cameraSource = null;
    /**
     * Read only when the detector is built, so setBarcodeFormats has an effect only before the
     * camera source exists.
     */
    int barcodeFormats = Barcode.ALL_FORMATS;
    boolean autoFocus = true;
    /**
     * The torch state that applyTorch writes to the camera; it is kept so that a later preview
     * start switches the torch back on.
     */
    boolean torchOn = false;

    public BarcodeScannerGms(Activity activity)
    {
        this.activity = activity;
    }

    /**
     * @param barcodeFormats Barcode format flags, e.g. Barcode.CODE_128 | Barcode.QR_CODE
     */
    public BarcodeScannerGms setBarcodeFormats(int barcodeFormats)
    {
        this.barcodeFormats = barcodeFormats;
        return this;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Intent intent = activity.getIntent();
        // The intent extras override the defaults or any values set before onCreate; a missing
        // extra keeps the current value.
        autoFocus = intent.getBooleanExtra(AutoFocus, autoFocus);
        torchOn = intent.getBooleanExtra(UseFlash, torchOn);

        binding = BarcodeScanPreviewGmsBinding.inflate(activity.getLayoutInflater());
        activity.setContentView(binding.getRoot());

        binding.buttonCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                activity.finish();
            }
        });
        binding.checkBoxUseFlash.setChecked(torchOn);
        binding.checkBoxUseFlash.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
        {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {
                // When toggleTorch sets the check box, this listener fires with the value torchOn
                // already holds, so the equality check stops the torch from being switched and
                // reported a second time.
                if (isChecked != torchOn)
                {
                    toggleTorch(isChecked);
                    onTorchToggledEvent(isChecked);
                }
            }
        });

        // Without permission, only the request is made here; the source is built later in
        // onRequestPermissionsResult.
        if (BarcodeScannerProtocol.hasCameraPermission(activity))
        {
            createCameraSource();
        }
        else
        {
            BarcodeScannerProtocol.requestCameraPermissionIfNeeded(activity);
        }
    }

    private void createCameraSource()
    {
        // Builds only once; a call after a successful build does nothing.
        if (cameraSource != null)
        {
            return;
        }
        try
        {
            detector = new BarcodeDetector.Builder(activity.getApplicationContext()).setBarcodeFormats(barcodeFormats).build();
            // The MultiProcessor gives each newly seen barcode its own BarcodeTracker, so each
            // barcode is reported when it first appears.
            detector.setProcessor(new MultiProcessor.Builder<>(new MultiProcessor.Factory<Barcode>()
            {
                @Override
                public Tracker<Barcode> create(Barcode barcode)
                {
                    return new BarcodeTracker();
                }
            }).build());

            if (!detector.isOperational())
            {
                // The detector's native parts are still being downloaded by Play services.
                setStatusInfo("Barcode detector is not ready yet.");
            }

            // Uses the back camera, with a requested preview of 1600x1024 and 15 fps.
            cameraSource = new CameraSource.Builder(activity.getApplicationContext(), detector)
                    .setFacing(CameraSource.CAMERA_FACING_BACK)
                    .setRequestedPreviewSize(1600, 1024)
                    .setRequestedFps(15.0f)
                    .setAutoFocusEnabled(autoFocus)
                    .build();
        }
        catch (Exception e)
        {
            // Without Play services there is no detector.
            DriverConnect.Loggers.getError().Write("Unable to create the barcode detector.", e);
            setStatusInfo("Barcode detector is not available.");
            // Left null, so the preview and torch calls do nothing.
            cameraSource = null;
        }
    }

    @Override
    public void toggleScanPreview(boolean pause)
    {
        // There is nothing to start or stop before onCreate, or when no camera source exists.
        if (binding == null || cameraSource == null)
        {
            return;
        }
        if (pause)
        {
            binding.preview.stop();
            return;
        }
        try
        {
            // applyTorch is handed to the preview start, so the stored torch state is set again on
            // the newly started camera.
            binding.preview.start(cameraSource, binding.graphicOverlay, new Runnable()
            {
                @Override
                public void run()
                {
                    applyTorch();
                }
            });
        }
        catch (Exception e)
        {
            DriverConnect.Loggers.getError().Write("Unable to start camera source.", e);
            setStatusInfo("Unable to start the camera.");
            // On failure, the preview is released and the source dropped, so later toggles return
            // early until createCameraSource runs again.
            binding.preview.release();
            cameraSource = null;
        }
    }

    @Override
    public void disposeScanPreview()
    {
        if (binding != null)
        {
            binding.preview.release();
        }
        // Dropping the source lets createCameraSource build a new one later.
        cameraSource = null;
        if (detector != null)
        {
            detector.release();
            detector = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        if (requestCode != RC_HANDLE_CAMERA_PERM)
        {
            return;
        }
        if (BarcodeScannerProtocol.isCameraPermissionGranted(requestCode, grantResults))
        {
            // The permission was missing in onCreate, so the source is built now and the preview
            // started at once.
            createCameraSource();
            toggleScanPreview(false);
        }
        else
        {
            setStatusInfo("Camera permission is required to scan barcodes.");
        }
    }

    @Override
    public void setAutoFocus(boolean autoFocus)
    {
        // Taken when the camera source is built.
        this.autoFocus = autoFocus;
    }

    @Override
    public void setTorchOn(boolean torchOn)
    {
        this.torchOn = torchOn;
        // Takes effect at once if the camera is open; otherwise the value waits for the next
        // preview start.
        applyTorch();
    }

    @Override
    public void toggleTorch(boolean torchOn)
    {
        setTorchOn(torchOn);
        // Keeps the check box in step when the torch is switched from outside; the listener's
        // guard then sees equal values and does not report again.
        if (binding != null && binding.checkBoxUseFlash.isChecked() != torchOn)
        {
            binding.checkBoxUseFlash.setChecked(torchOn);
        }
    }

    /**
     * CameraSource offers no flash setting, so its open camera is looked up by type.
     */
    private void applyTorch()
    {
        if (cameraSource == null)
        {
            return;
        }
        try
        {
            // Looks for the first field of type Camera in CameraSource and stops after it, whether
            // or not that camera is open yet.
            for (Field field : CameraSource.class.getDeclaredFields())
            {
                if (field.getType() == Camera.class)
                {
                    field.setAccessible(true);
                    Camera camera = (Camera) field.get(cameraSource);
                    if (camera != null)
                    {
                        Camera.Parameters parameters = camera.getParameters();
                        // Only torch or off is set; any other flash mode is replaced.
                        parameters.setFlashMode(torchOn ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(parameters);
                    }
                    return;
                }
            }
        }
        catch (Exception e)
        {
            // Failures are only logged, and torchOn keeps the requested state.
            DriverConnect.Loggers.getError().Write("Unable to switch the torch.", e);
        }
    }

    @Override
    public void setStatusInfo(String text)
    {
        if (binding != null)
        {
            binding.textViewScanStatus.setText(text);
        }
    }

    public void showSnackbarInfo(String text)
    {
        if (binding != null)
        {
            Snackbar.make(binding.getRoot(), text, Snackbar.LENGTH_LONG).show();
        }
    }

    /**
     * Runs on the detector's thread for one tracked barcode; the result is handed on on the main
     * thread.
     */
    private class BarcodeTracker extends Tracker<Barcode>
    {
        /**
         * The tracker id from onNewItem, used for every later overlay update and removal of this
         * barcode's box.
         */
        private int id;

        @Override
        public void onNewItem(int id, final Barcode barcode)
        {
            this.id = id;
            binding.graphicOverlay.show(id, barcode.getBoundingBox());
            // Detector callbacks arrive off the main thread, so the result is posted to the UI
            // thread.
            activity.runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // rawValue is the barcode text; the Barcode object itself is passed as the
                    // scanner's own result.
                    onBarcodeRecognised(barcode.rawValue, barcode);
                }
            });
        }

        @Override
        public void onUpdate(Detector.Detections<Barcode> detections, Barcode barcode)
        {
            binding.graphicOverlay.show(id, barcode.getBoundingBox());
        }

        @Override
        public void onMissing(Detector.Detections<Barcode> detections)
        {
            // Both missing and done remove the box; onNewItem runs only once per tracker, so a
            // barcode that stays tracked is not reported again.
            binding.graphicOverlay.remove(id);
        }

        @Override
        public void onDone()
        {
            binding.graphicOverlay.remove(id);
        }
    }
}
