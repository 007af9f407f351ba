package com.dormevan.cisdriver3.activity.base;

import android.os.Bundle;

import com.dormevan.cisdriver3.routing.DriverTrack.RoutingHelper;

/**
 * Base of the routing screens: gives them the DriverTrack routing helper once onCreate has run.
 * It sets no content view, so subclasses may still request window features.
 */
public class RoutingBaseActivity extends ChildActivity
{
    protected RoutingHelper drivertrackRoutingHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        drivertrackRoutingHelper = new RoutingHelper(getApplicationContext());
    }
}
