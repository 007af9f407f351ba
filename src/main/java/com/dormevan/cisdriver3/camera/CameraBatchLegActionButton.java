package com.dormevan.cisdriver3.camera;

import android.widget.Button;

import com.dormevan.cisdriver3.activity.base.BatchActionBaseActivity;
import com.dormevan.cisdriver3.activity.base.LegActionChildActivity;
import com.dormevan.cisdriver3.domain.OMLeg;

import java.util.Collections;
import java.util.List;

/**
 * The action button of a batch leg screen: the photo rule applies to every leg of the batch, and
 * one photo is saved for each leg still needing one. The legs are read from the screen on each
 * call, as the batch is loaded after the button is created.
 */
public class CameraBatchLegActionButton extends CameraLegActionButton
{
    public <T extends LegActionChildActivity & BatchActionBaseActivity> CameraBatchLegActionButton(T activity, Button actionButton)
    {
        super(activity, actionButton);
    }

    @Override
    protected List<OMLeg> getLegs()
    {
        List<OMLeg> legs = ((BatchActionBaseActivity) activity).getLegs();
        return legs != null ? legs : Collections.<OMLeg>emptyList();
    }
}
