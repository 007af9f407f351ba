package com.dormevan.cisdriver3.camera;

import android.graphics.Bitmap;
import android.widget.Button;

import com.dormevan.cisdriver3.activity.base.LegActionChildActivity;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.util.IOUtil;
import com.dormevan.cisdriver3.util.ImgUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

/**
 * The action button (Pickup/Delivered) of a leg screen. While the leg has fewer saved photos than
 * it requires (FojPhotosReq), the button takes a photo instead of performing the action. The leg
 * is read from the screen on each call, so it may still be missing when the button is created.
 */
public class CameraLegActionButton
{
    protected final LegActionChildActivity activity;
    protected final Button actionButton;
    private final CharSequence actionText;

    public CameraLegActionButton(LegActionChildActivity activity, Button actionButton)
    {
        this.activity = activity;
        this.actionButton = actionButton;
        this.actionText = actionButton != null ? actionButton.getText() : "";
    }

    /**
     * @return the legs the action applies to (none while the leg is not loaded)
     */
    protected List<OMLeg> getLegs()
    {
        OMLeg leg = activity.getLeg();
        return leg != null ? Collections.singletonList(leg) : Collections.<OMLeg>emptyList();
    }

    private int countPhotos(OMLeg leg)
    {
        return activity.getDriverConnect().photoStorage.getJobPhotos(leg.getJobId(), leg.getLegId()).size();
    }

    /**
     * @return the legs that still need a photo
     */
    protected List<OMLeg> getLegsRequiringPhoto()
    {
        List<OMLeg> legs = new ArrayList<>();
        for (OMLeg leg : getLegs())
        {
            if (leg.getPhotosRequired() > countPhotos(leg))
            {
                legs.add(leg);
            }
        }
        return legs;
    }

    /**
     * Labels the button "Take Photo (taken/required)" while photos are missing, and gives it back
     * its action text otherwise.
     *
     * @return true while the button is the camera button
     */
    public boolean shouldSwitchToCameraButton()
    {
        int required = 0;
        int taken = 0;
        String label = "";
        for (OMLeg leg : getLegs())
        {
            required += leg.getPhotosRequired();
            taken += Math.min(countPhotos(leg), leg.getPhotosRequired());
            if (StringUtils.isBlank(label))
            {
                label = leg.getPhotosRequiredText();
            }
        }

        boolean cameraMode = taken < required;
        if (actionButton != null)
        {
            if (cameraMode)
            {
                actionButton.setText(StringUtils.defaultIfBlank(label, "Take Photo") + " (" + taken + "/" + required + ")");
            }
            else
            {
                actionButton.setText(actionText);
            }
        }
        return cameraMode;
    }

    /**
     * Starts the camera when a photo is still missing.
     *
     * @return true when the camera was started, so the click must not perform the action
     */
    public boolean shouldStartPhotoCapture()
    {
        List<OMLeg> legs = getLegsRequiringPhoto();
        if (legs.isEmpty())
        {
            return false;
        }
        OMLeg leg = legs.get(0);
        activity.camera.startTakePhoto(leg.getJobId(), leg.getLegId());
        return true;
    }

    /**
     * Scales and time-stamps the camera's picture, saves it as a photo of each leg that still
     * needs one (of every leg when none does) and deletes the temporary file.
     *
     * @return the first saved photo
     */
    public File savePhoto(File tempImage) throws Exception
    {
        List<OMLeg> legs = getLegsRequiringPhoto();
        if (legs.isEmpty())
        {
            legs = getLegs();
        }
        if (legs.isEmpty())
        {
            throw new IllegalStateException("No leg to save the photo for.");
        }

        Bitmap bmp = ImgUtil.scaleImageFile(tempImage, OMSystem.getInstance(activity).getSpecificSystemSettings().getPhotoMaxWidth());
        bmp = ImgUtil.addCurrentTimeText(activity, bmp);
        if (bmp == null)
        {
            throw new IOException("Unreadable photo: " + tempImage);
        }

        File firstPhoto = null;
        try
        {
            for (OMLeg leg : legs)
            {
                File target = activity.getDriverConnect().photoStorage.generateImageFileName(leg.getJobId(), leg.getLegId());
                if (!ImgUtil.saveImage(bmp, target, Bitmap.CompressFormat.JPEG))
                {
                    throw new IOException("Failed to save photo: " + target);
                }
                if (firstPhoto == null)
                {
                    firstPhoto = target;
                }
            }
        }
        finally
        {
            bmp.recycle();
        }

        IOUtil.deleteFile(tempImage);
        return firstPhoto;
    }
}
