/*
 * Warehouse variant of the all-day hire screen that lets the driver confirm only once a real
 * location fix lies inside one of the job's location regions. onCreate makes the time field
 * read-only and loads the regions from the leg's job. onResume disables confirm, asks for
 * permission if needed, subscribes mLocationCallback to high-accuracy updates and starts a clock
 * refresh; onPause stops both. Each location result passes from mLocationCallback to
 * onLocationUpdateReceived, which finds the nearest region edge, writes the distance to
 * messageTextView and enables or disables confirmButt.
 */
package com.dormevan.cisdriver3.activity;

import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.dormevan.cisdriver3.domain.OMJob;
import com.dormevan.cisdriver3.domain.OMLocationRegion;
import com.dormevan.cisdriver3.process.gps.FusedLocationServiceHelper;
import com.dormevan.cisdriver3.util.DateTimeUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;

public class WarehouseHireActivity extends AllDayHireActivity
{
// ------------------------------ FIELDS ------------------------------

    static final String GPS_DISABLED_ERROR_MSG = "Please make sure your Location service is enabled for this app.";
    /**
     * Refreshes the displayed time every 5 seconds; started in onResume and cancelled in onPause.
     */
    final TimerTask timerTask = new TimerTask();
    /**
     * Stays empty when onCreate finds no leg, in which case updates only show coordinates and
     * never enable the confirm button.
     */
    List<OMLocationRegion> regions = new ArrayList<>();
    /**
     * Re-entry guard: an update that arrives while another is being handled is dropped, not
     * queued; the finally block in onLocationUpdateReceived clears it on every path.
     */
    boolean locationUpdateInProgress = false;
    private final FusedLocationServiceHelper fusedLocationServiceHelper = FusedLocationServiceHelper.getInstance(this);
    private final LocationRequest mLocationRequest = createLocationRequest();
    /**
     * Callback for Location events.
     */
    private final LocationCallback mLocationCallback = new LocationCallback()
    {
        @Override
        public void onLocationResult(LocationResult locationResult)
        {
            try
            {
                super.onLocationResult(locationResult);

                // Only the most recent fix in the result is handled; earlier fixes delivered in
                // the same batch are ignored.
                onLocationUpdateReceived(locationResult.getLastLocation());

            } catch (Exception e)
            {
                // Failures are printed and swallowed so they do not propagate out of the callback.
                e.printStackTrace();
            }
        }
    };

// -------------------------- OTHER METHODS --------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The time field is read-only here; refreshActionTime fills it from the clock instead.
        timeEdit.setOnClickListener(null);
        timeEdit.setEnabled(false);

        // Shown until the first real location update replaces the text, so it stays visible while
        // no fix arrives.
        messageTextView.setText(GPS_DISABLED_ERROR_MSG);

        verifiedByTextView.setText("Your Name: ");

        if (leg != null)
        {
            OMJob job = leg.job;
            regions = job.getLocationRegions();
        }
    }

    /**
     * Sets up the location request: updates every 5 seconds (at most every 2.5 seconds),
     * high accuracy priority and no minimum displacement.
     */
    private LocationRequest createLocationRequest()
    {
        LocationRequest request = new LocationRequest();

        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        request.setInterval(5000);

        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        request.setFastestInterval(2500);

        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // Zero displacement means updates are delivered on the interval even when the device has
        // not moved.
        request.setSmallestDisplacement(0);

        return request;
    }

    // ------------------------ CANONICAL METHODS ------------------------

    @Override
    protected void onResume()
    {
        super.onResume();

        // Disabled on every resume so an inside-region state from before the pause cannot carry
        // over; only a new fix inside a region enables it again.
        confirmButt.setEnabled(false);

        try
        {
            if (!fusedLocationServiceHelper.isLocationPermissionEnabled())
            {
                fusedLocationServiceHelper.requestLocationPermissions(this, true);
            }

            // Requested straight after the permission request, without waiting for its result.
            fusedLocationServiceHelper.requestLocationUpdates(mLocationRequest, mLocationCallback);

            // periodically refreshes the displayed time
            timerTask.start();
        } catch (Exception e)
        {
            // Any failure above also skips starting the clock refresh.
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        try
        {
            timerTask.cancel();

            fusedLocationServiceHelper.removeLocationUpdates();

            fusedLocationServiceHelper.attemptToRequestLocationUpdates();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    void refreshActionTime()
    {
        // The Timer calls this on its background thread, so the view change is posted to the UI
        // thread.
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Formats the current time as 24-hour hours and minutes, e.g. 14:05;
                    // formatting errors leave the field unchanged.
                    timeEdit.setText(DateTimeUtil.toString(DateTimeUtil.now(), "HH:mm"));
                } catch (Exception ignored)
                {
                }
            }
        });
    }

    @Override
    public void onLocationUpdateReceived(Location location)
    {
        if (locationUpdateInProgress)
        {
            return;
        }

        locationUpdateInProgress = true;

        try
        {
            // The parent handler runs before the mock check, so it sees mock fixes too.
            super.onLocationUpdateReceived(location);

            if (location.isFromMockProvider())
            {
                // Mock fixes leave the message and confirm button exactly as the previous real fix
                // set them.
                return;
            }

            String msg = "Your location: (" + location.getLatitude() + ", " + location.getLongitude() + ")";

            RegionInfo nearestRegion = null;

            for (OMLocationRegion region : regions)
            {
                // Distance to the region's edge: centre distance minus radius, so 350 m from a
                // centre with radius 100 m gives 250, and any point inside gives a negative value
                // that is clamped to 0.
                double distance = location.distanceTo(region.location()) - region.getRadius();

                if (distance < 0)
                {
                    distance = 0;
                }

                // Strict comparison keeps the earlier region in the list when two regions are
                // equally near.
                if (nearestRegion == null || nearestRegion.lastDistance > distance)
                {
                    nearestRegion = new RegionInfo(distance, region);
                }
            }

            OMLocationRegion lastRegion = nearestRegion != null ? nearestRegion.lastRegion : null;

            if (lastRegion != null)
            {
                // Zero means inside or on the edge of the nearest region, the only case that
                // enables confirmation.
                if (nearestRegion.lastDistance <= 0)
                {
                    msg += "\nyou are now within " + lastRegion.getName() + " region.";
                    confirmButt.setEnabled(true);
                }
                else
                {
                    // The cast truncates, so 12.9 m is shown as 12 metres.
                    msg += "\nYou are " + (int) nearestRegion.lastDistance + " metres away from " + lastRegion.getName() + " region.";
                    confirmButt.setEnabled(false);
                }
            }

            messageTextView.setText(msg);
        } finally
        {
            locationUpdateInProgress = false;
        }
    }

// -------------------------- INNER CLASSES --------------------------

    class RegionInfo
    {
        /**
         * Snapshot of the nearest region, its clamped edge distance and the time the snapshot was
         * made.
         */
        final double lastDistance;
        final OMLocationRegion lastRegion;
        final Date lastReceived;

        public RegionInfo(double lastDistance, OMLocationRegion lastRegion)
        {
            this.lastDistance = lastDistance;
            this.lastRegion = lastRegion;
            this.lastReceived = new Date();
        }

        public boolean isValid()
        {
            // Valid for 30 seconds after construction; a negative difference, as after the clock
            // moves back, counts as invalid.
            final long diff = System.currentTimeMillis() - this.lastReceived.getTime();

            return diff >= 0 && diff <= 30000;
        }
    }

    class TimerTask
    {
        Timer timer = null;

        /**
         * Creates the Timer lazily and schedules refreshActionTime to run at once and then every
         * 5000 ms; synchronized with cancel so the two do not interleave.
         */
        public synchronized void start()
        {
            if (timer == null)
            {
                timer = new Timer();
            }

            timer.schedule(new java.util.TimerTask()
            {
                @Override
                public void run()
                {
                    refreshActionTime();
                }
            }, 0, 5 * 1000);
        }

        public synchronized void cancel()
        {
            // A cancelled Timer accepts no new tasks, so it is discarded and the next start builds
            // a fresh one.
            timer.cancel();
            timer = null;
        }
    }
}
