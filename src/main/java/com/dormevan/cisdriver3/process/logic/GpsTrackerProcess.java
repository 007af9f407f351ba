package com.dormevan.cisdriver3.process.logic;

import android.content.Context;

import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.process.base.SingletonTaskBase;
import com.dormevan.cisdriver3.process.gps.GpsTracker;

@Deprecated
public class GpsTrackerProcess extends SingletonTaskBase<Void, Boolean> {

    public static GpsTrackerProcess getInstance(Context context) {
        return (GpsTrackerProcess) SingletonTaskBase.getInstance(GpsTrackerProcess.class, context);
    }

    private GpsTrackerProcess(Context context) {
        super(context);
    }

    @Override
    public Boolean processImplementation(Void... voids) {
        // The lock serialises deciding and starting or stopping, so two runs cannot interleave a
        // start with a stop. The return value is true only when tracking was asked to start; false
        // covers both a stop and leaving the state unchanged.
        synchronized (lock) {
            Boolean startGps = shouldGpsGetStarted();

            // Null means keep the current listener state, so nothing is started or stopped and
            // false is returned.
            if (startGps != null) {

                if (startGps) {
                    startGPS();
                    return true;
                } else {
                    stopGPS();
                    return false;
                }
            }

            return false;
        }
    }

    public boolean isChangeOfGpsStatusNeeded() {
        Boolean status = shouldGpsGetStarted();
        // A null decision never counts as a change.
        if (status != null) {
            // change is needed if the wanted state differs from the current listener state
            if (status != isGpsStarted()) {
                return true;
            }
        }
        return false;
    }

    // start gps if app is online and gps is on
    // stop gps if app is online and gps is off
    // stop gps if app is not-online and in logged off state
    // do nothing (null) if app is not-online and user is still logged in
    Boolean shouldGpsGetStarted() {
        OMSystem omSystem = getOMSystem();

        if (omSystem.systemInfo.serverComm.isAllOnlined()) {
            // start gps if it is on, stop if it is off
            if (omSystem.isGpsOn()) {
                return true;
            } else {
                return false;
            }
        } else {
            // if user is not logged in the gps isn't needed to be started
            if (!omSystem.userLogonStatus.isLoggedIn()) {
                return false;
            } else {
                // keep the current gps state
                return null;
            }
        }
    }

    void stopGPS() {
        // The toast appears only when stopUsingGPS reports true.
        if (GpsTracker.getInstance(context).stopUsingGPS()) {
            DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "Stop GpsInfo tracking...", DriverConnect.Toast.LENGTH_SHORT);
        }
    }

    void startGPS() {
        // The toast appears only when startUsingGPS reports true.
        if (GpsTracker.getInstance(context).startUsingGPS()) {
            DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "Start GpsInfo tracking...", DriverConnect.Toast.LENGTH_SHORT);
        }
    }

    public boolean isGpsStarted() {
        return GpsTracker.getInstance(context).isListenToLocationUpdate();
    }

}
