package com.dormevan.cisdriver3.gms.vision.barcodereader.ui.camera;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * Drawn over the camera preview: a frame around each barcode the detector currently tracks. Boxes
 * are given in camera preview coordinates and scaled to this view. May be updated from the
 * detector's thread.
 */
public class GraphicOverlay extends View
{
    private final Object lock = new Object();
    private final SparseArray<Rect> boxes = new SparseArray<>();
    private final Paint paint = new Paint();
    private int previewWidth = 0;
    private int previewHeight = 0;

    public GraphicOverlay(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4.0f);
    }

    /**
     * Size of the camera preview as shown (already turned to the screen orientation).
     */
    public void setCameraInfo(int previewWidth, int previewHeight)
    {
        synchronized (lock)
        {
            this.previewWidth = previewWidth;
            this.previewHeight = previewHeight;
        }
        postInvalidate();
    }

    public void show(int id, Rect box)
    {
        synchronized (lock)
        {
            boxes.put(id, new Rect(box));
        }
        postInvalidate();
    }

    public void remove(int id)
    {
        synchronized (lock)
        {
            boxes.remove(id);
        }
        postInvalidate();
    }

    public void clear()
    {
        synchronized (lock)
        {
            boxes.clear();
        }
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        synchronized (lock)
        {
            if (previewWidth <= 0 || previewHeight <= 0)
            {
                return;
            }
            float scaleX = (float) getWidth() / previewWidth;
            float scaleY = (float) getHeight() / previewHeight;
            for (int i = 0; i < boxes.size(); i++)
            {
                Rect box = boxes.valueAt(i);
                canvas.drawRect(box.left * scaleX, box.top * scaleY, box.right * scaleX, box.bottom * scaleY, paint);
            }
        }
    }
}
