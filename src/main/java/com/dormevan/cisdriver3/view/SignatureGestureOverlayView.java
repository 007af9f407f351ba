package com.dormevan.cisdriver3.view;

import android.gesture.Gesture;
import android.gesture.GestureOverlayView;
import android.gesture.GestureStroke;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.util.IOUtil;
import com.dormevan.cisdriver3.util.ImgUtil;

import java.io.File;

/**
 * Turns a GestureOverlayView into a signature pad: strokes stay on the pad until cleared, and the
 * drawing is saved as black strokes on white, PNG or JPEG after the file's extension.
 */
public class SignatureGestureOverlayView
{
    static final int MARGIN = 10;

    final GestureOverlayView gestureOverlayView;

    public SignatureGestureOverlayView(GestureOverlayView gestureOverlayView)
    {
        this.gestureOverlayView = gestureOverlayView;

        // A signature is several strokes, none of which may fade or start a new gesture.
        gestureOverlayView.setGestureStrokeType(GestureOverlayView.GESTURE_STROKE_TYPE_MULTIPLE);
        gestureOverlayView.setFadeEnabled(false);
        gestureOverlayView.setFadeOffset(Integer.MAX_VALUE);
        gestureOverlayView.setUncertainGestureColor(gestureOverlayView.getGestureColor());
    }

    public void setEnabled(boolean enabled)
    {
        gestureOverlayView.setEnabled(enabled);
    }

    public void clear()
    {
        gestureOverlayView.cancelClearAnimation();
        gestureOverlayView.clear(false);
    }

    /**
     * @return the number of points recorded on the pad, the stroke being drawn included
     */
    public int getPointDrew()
    {
        int points = gestureOverlayView.getCurrentStroke().size();
        Gesture gesture = gestureOverlayView.getGesture();
        if (gesture != null)
        {
            for (GestureStroke stroke : gesture.getStrokes())
            {
                points += stroke.points.length / 2;
            }
        }
        return points;
    }

    /**
     * @return the saved file, or null when it could not be saved
     */
    public File save(File target)
    {
        return save(target, false);
    }

    /**
     * Saves the signature with the current date and time stamped on it.
     *
     * @return the saved file, or null when it could not be saved
     */
    public File saveWithWatermarks(File target)
    {
        return save(target, true);
    }

    private File save(File target, boolean watermark)
    {
        try
        {
            Bitmap bitmap = drawSignature();
            if (watermark)
            {
                bitmap = ImgUtil.addCurrentTimeText(gestureOverlayView.getContext(), bitmap);
            }
            Bitmap.CompressFormat format = "png".equalsIgnoreCase(IOUtil.getFileExtension(target.getName()))
                                           ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
            if (ImgUtil.saveImage2(bitmap, target, format, 100))
            {
                return target;
            }
        }
        catch (Exception e)
        {
            DriverConnect.Loggers.getError().Write("Failed to save signature: " + target, e);
        }
        return null;
    }

    private Bitmap drawSignature()
    {
        Path path = gestureOverlayView.getGesturePath();
        int width = gestureOverlayView.getWidth();
        int height = gestureOverlayView.getHeight();
        if (width <= 0 || height <= 0)
        {
            // Not laid out: the drawing's own extent is used.
            RectF bounds = new RectF();
            path.computeBounds(bounds, true);
            width = (int) Math.ceil(bounds.right) + MARGIN;
            height = (int) Math.ceil(bounds.bottom) + MARGIN;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

        Paint paint = new Paint(gestureOverlayView.getGesturePaint());
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawPath(path, paint);
        return bitmap;
    }
}
