package com.dormevan.cisdriver3.camera;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.dormevan.cisdriver3.logic.DriverConnect;

/**
 * Live preview of the back camera (android.hardware.Camera). The camera is opened when the view
 * is created, so it can be used at once, and released when the surface goes away.
 */
public class CameraSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
    private Camera camera = null;

    public CameraSurfaceView(Context context)
    {
        super(context);
        camera = openCamera();
        getHolder().addCallback(this);
    }

    public static boolean hasCameraHardware(Context context)
    {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
    }

    /**
     * @return the open camera, or null when none can be opened
     */
    public Camera getCamera()
    {
        if (camera == null)
        {
            camera = openCamera();
        }
        return camera;
    }

    /**
     * Degrees the back camera's image must be turned clockwise to stand upright on the screen in
     * its current rotation; 0 when there is no back camera.
     */
    public static int calOrientationForCamera(Context context)
    {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = 0; id < Camera.getNumberOfCameras(); id++)
        {
            Camera.getCameraInfo(id, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK)
            {
                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                // Surface.ROTATION_0..ROTATION_270 are 0..3
                int degrees = windowManager.getDefaultDisplay().getRotation() * 90;
                return (info.orientation - degrees + 360) % 360;
            }
        }
        return 0;
    }

    private static Camera openCamera()
    {
        try
        {
            return Camera.open();
        }
        catch (Exception e)
        {
            DriverConnect.Loggers.getError().Write("Failed to open the camera.", e);
            return null;
        }
    }

    private void startPreview(SurfaceHolder holder)
    {
        Camera c = getCamera();
        if (c != null)
        {
            try
            {
                c.setPreviewDisplay(holder);
                c.setDisplayOrientation(calOrientationForCamera(getContext()));
                c.startPreview();
            }
            catch (Exception e)
            {
                DriverConnect.Loggers.getError().Write("Failed to start the camera preview.", e);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {
        if (holder.getSurface() == null || camera == null)
        {
            return;
        }
        try
        {
            camera.stopPreview();
        }
        catch (Exception e)
        {
            // the preview was not running
        }
        startPreview(holder);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        if (camera != null)
        {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
