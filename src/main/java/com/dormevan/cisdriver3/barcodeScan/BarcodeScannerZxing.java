/*
 * Runs a camera barcode scanner on the ZXing scanner view inside the host activity. onCreate reads
 * the auto-focus and torch extras, sets the preview layout and asks for the camera permission if
 * it is missing. toggleScanPreview starts or stops the camera and records this in previewRunning.
 * After each result, the view stops decoding until a delayed main-thread task resumes it, and any
 * pending resume is cancelled whenever the preview is toggled.
 */
package com.dormevan.cisdriver3.barcodeScan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.zxing.Result;
import com.dormevan.cisdriver3universal.databinding.BarcodeScanPreviewZxingBinding;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Scanner on the ZXing camera view (layout barcode_scan_preview_zxing). The flash button only
 * reports the wish through onTorchToggledEvent; the screen decides and calls toggleTorch.
 */
public abstract class BarcodeScannerZxing implements BarcodeScannerProtocol, ZXingScannerView.ResultHandler
{
    /**
     * Pause after a result before the next frame is decoded, so one barcode held in front of the
     * camera is not read over and over.
     */
    static final long RESUME_PREVIEW_DELAY_MS = 1500;

    final Activity activity;
    /**
     * Main-thread handler for the delayed resume; toggleScanPreview clears it, so a pending resume
     * cannot act on a later start or stop.
     */
    final Handler handler = new Handler(Looper.getMainLooper());
    BarcodeScanPreviewZxingBinding binding = null;
    boolean autoFocus = true;
    boolean torchOn = false;
    /**
     * Stops a start or stop from running twice, and lets a delayed resume check whether the camera
     * is still on.
     */
    boolean previewRunning = false;

    public BarcodeScannerZxing(Activity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Intent intent = activity.getIntent();
        autoFocus = intent.getBooleanExtra(AutoFocus, autoFocus);
        torchOn = intent.getBooleanExtra(UseFlash, torchOn);

        binding = BarcodeScanPreviewZxingBinding.inflate(activity.getLayoutInflater());
        activity.setContentView(binding.getRoot());

        binding.floatingActionButtonExit.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                activity.finish();
            }
        });
        binding.floatingActionButtonFlash.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Reports the opposite of the current state and changes nothing itself; the torch
                // changes only when the screen calls toggleTorch.
                onTorchToggledEvent(!torchOn);
            }
        });

        // The camera is not started here; the screen's toggleScanPreview(false) or the permission
        // answer starts it.
        BarcodeScannerProtocol.requestCameraPermissionIfNeeded(activity);
    }

    @Override
    public void toggleScanPreview(boolean pause)
    {
        if (binding == null)
        {
            return;
        }
        // Drops any resume still pending from handleResult before the state changes.
        handler.removeCallbacksAndMessages(null);
        if (pause)
        {
            if (previewRunning)
            {
                binding.zxscan.stopCamera();
                previewRunning = false;
            }
        }
        else if (!previewRunning && BarcodeScannerProtocol.hasCameraPermission(activity))
        {
            // Without permission, this branch is skipped and previewRunning stays false, so a
            // later call can still start the camera.
            binding.zxscan.setResultHandler(this);
            // Both are applied by the view once its camera is open.
            binding.zxscan.setAutoFocus(autoFocus);
            binding.zxscan.setFlash(torchOn);
            binding.zxscan.startCamera();
            previewRunning = true;
        }
    }

    @Override
    public void disposeScanPreview()
    {
        // Stopping the camera is the only disposal; a later toggleScanPreview(false) can start it
        // again.
        toggleScanPreview(true);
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
        // Stored for the next start, and passed to the view at once once the binding exists.
        this.autoFocus = autoFocus;
        if (binding != null)
        {
            binding.zxscan.setAutoFocus(autoFocus);
        }
    }

    @Override
    public void setTorchOn(boolean torchOn)
    {
        this.torchOn = torchOn;
        if (binding != null)
        {
            binding.zxscan.setFlash(torchOn);
        }
    }

    @Override
    public void toggleTorch(boolean torchOn)
    {
        setTorchOn(torchOn);
    }

    @Override
    public void setStatusInfo(String text)
    {
        if (binding != null)
        {
            binding.textViewScanStatus.setText(text);
        }
    }

    /**
     * Called by the ZXing view on the main thread; decoding stops until the preview is resumed.
     */
    @Override
    public void handleResult(Result result)
    {
        onBarcodeRecognised(result.getText(), result);

        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // A stop during the 1500 ms pause leaves the view paused; the next start sets the
                // result handler again and restarts the camera.
                if (previewRunning)
                {
                    binding.zxscan.resumeCameraPreview(BarcodeScannerZxing.this);
                }
            }
        }, RESUME_PREVIEW_DELAY_MS);
    }
}
