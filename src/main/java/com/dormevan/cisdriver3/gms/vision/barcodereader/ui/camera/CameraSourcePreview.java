/*
 * Keeps the pending request, the current CameraSource, its overlay and a callback in fields, and
 * funnels start, layout and surface creation into startIfReady. Once started, it sizes the overlay
 * to the preview as shown on screen, empties it and runs the callback. stop only cancels a pending
 * start and stops the source; release frees it and forgets it.
 */
package com.dormevan.cisdriver3.gms.vision.barcodereader.ui.camera;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.google.android.gms.common.images.Size;
import com.google.android.gms.vision.CameraSource;
import com.dormevan.cisdriver3.logic.DriverConnect;

import java.io.IOException;

/**
 * Shows the preview of a CameraSource on a SurfaceView filling this view. The camera starts once
 * both a start was asked for and the surface exists, whichever comes last.
 */
public class CameraSourcePreview extends ViewGroup
{
    private final SurfaceView surfaceView;
    private boolean startRequested = false;
    private boolean surfaceAvailable = false;
    private CameraSource cameraSource = null;
    private GraphicOverlay overlay = null;
    private Runnable onStarted = null;

    public CameraSourcePreview(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceCallback());
        addView(surfaceView);
    }

    /**
     * @param onStarted run (on the main thread) each time the camera has actually started; may be
     *                  null
     */
    public void start(CameraSource cameraSource, GraphicOverlay overlay, Runnable onStarted) throws IOException
    {
        // A null source stops the one held now, because the field is overwritten just below.
        if (cameraSource == null)
        {
            stop();
        }
        this.cameraSource = cameraSource;
        this.overlay = overlay;
        this.onStarted = onStarted;
        if (cameraSource != null)
        {
            startRequested = true;
            startIfReady();
        }
    }

    public void stop()
    {
        startRequested = false;
        if (cameraSource != null)
        {
            cameraSource.stop();
        }
    }

    public void release()
    {
        if (cameraSource != null)
        {
            cameraSource.release();
            cameraSource = null;
        }
    }

    private void startIfReady() throws IOException
    {
        if (startRequested && surfaceAvailable)
        {
            cameraSource.start(surfaceView.getHolder());
            if (overlay != null)
            {
                Size size = cameraSource.getPreviewSize();
                if (size != null)
                {
                    // For example, a 1280x720 preview gives min 720 and max 1280, so portrait sets
                    // the overlay to 720x1280 and landscape to 1280x720.
                    int min = Math.min(size.getWidth(), size.getHeight());
                    int max = Math.max(size.getWidth(), size.getHeight());
                    // The camera delivers landscape frames; they are shown turned in portrait.
                    if (getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
                    {
                        overlay.setCameraInfo(min, max);
                    }
                    else
                    {
                        overlay.setCameraInfo(max, min);
                    }
                }
                // Boxes from before this start are dropped so none is drawn at a stale position.
                overlay.clear();
            }
            // Clearing the request makes later layouts or surface creations do nothing until start
            // is called again, so the camera is not started twice.
            startRequested = false;
            if (onStarted != null)
            {
                onStarted.run();
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        for (int i = 0; i < getChildCount(); i++)
        {
            // Each child gets the full bounds, so the preview surface always fills this view.
            getChildAt(i).layout(0, 0, right - left, bottom - top);
        }

        try
        {
            // Layout is a further trigger; the exception is logged because onLayout cannot throw
            // IOException.
            startIfReady();
        }
        catch (Exception e)
        {
            DriverConnect.Loggers.getError().Write("Could not start camera source.", e);
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback
    {
        @Override
        public void surfaceCreated(SurfaceHolder surface)
        {
            // Set before trying, so a start requested later finds the surface ready.
            surfaceAvailable = true;
            try
            {
                startIfReady();
            }
            catch (Exception e)
            {
                DriverConnect.Loggers.getError().Write("Could not start camera source.", e);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder surface)
        {
            // The source is not stopped here; it only waits for a new surface before a pending
            // start can run.
            surfaceAvailable = false;
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
        {
        }
    }
}
