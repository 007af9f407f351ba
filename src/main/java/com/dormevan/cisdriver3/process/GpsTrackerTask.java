/*
 * Background task that asks the FusedLocationServiceHelper singleton to request location updates
 * on each run. It passes the base class 60 * 1000, that is 60,000 ms, and it returns no result.
 */
package com.dormevan.cisdriver3.process;

import android.content.Context;

import com.dormevan.cisdriver3.process.base.AsyncTaskBase;
import com.dormevan.cisdriver3.process.gps.FusedLocationServiceHelper;

public class GpsTrackerTask extends AsyncTaskBase<Void, Void> {

    public GpsTrackerTask(Context context) {
        super(context, 60 * 1000);
    }

    @Override
    protected Void doInBackground(Void... params) {

        FusedLocationServiceHelper.getInstance(context).attemptToRequestLocationUpdates();

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        super.onPostExecute(aVoid);
    }
}
