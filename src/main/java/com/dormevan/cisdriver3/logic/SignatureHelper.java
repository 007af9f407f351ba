/*
 * Wraps a gesture overlay in a SignatureGestureOverlayView and forwards enable, clear, save and
 * point-count calls to it, while still exposing the raw pad as a view.
 */
package com.dormevan.cisdriver3.logic;

import android.gesture.GestureOverlayView;
import android.view.View;

import com.dormevan.cisdriver3.view.SignatureGestureOverlayView;

import java.io.File;

public class SignatureHelper
{
    protected GestureOverlayView signaturePad;
    protected SignatureGestureOverlayView signature;

    public SignatureHelper(GestureOverlayView signaturePad)
    {
        this.signaturePad = signaturePad;
        signature = new SignatureGestureOverlayView(this.signaturePad);
    }

    public void enabledSignature(boolean enabled)
    {
        signature.setEnabled(enabled);
    }

    public void clearSignature()
    {
        signature.clear();
    }

    /**
     * Saves the drawn signature without watermarks to the given file and returns the file reported
     * by the wrapper.
     */
    public File saveSiganture(File fileNameWithPath)
    {
        File signatureFile = signature.save(fileNameWithPath);
        return signatureFile;
    }

    /**
     * Chooses between a watermarked save and the plain save above.
     */
    public File saveSignature(File fileNameWithPath, boolean includeWaterMark)
    {
        File signatureFile;
        if (includeWaterMark)
        {
            signatureFile = signature.saveWithWatermarks(fileNameWithPath);
        }
        else
        {
            signatureFile = saveSiganture(fileNameWithPath);
        }

        return signatureFile;
    }

    /**
     * Number of points drawn, as counted by the wrapper.
     */
    public int getPointDrew()
    {
        return signature.getPointDrew();
    }

    public View getSignaturePadView()
    {
        return signaturePad;
    }
}
