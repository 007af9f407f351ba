/*
 * Decides whether the app should send a routing request, and launches that request when it should.
 * scheduleCheckAutoRouting posts a runnable on a main-thread handler, and the runnable starts a
 * CheckAutoRoutingTask. That task's background step runs checkAutoRouting through a chain of
 * gates, and its main-thread step either sends a predictive request or opens
 * RoutingWebBrowserActivity. One shared instance holds the handler, the running flag and the
 * helpers, and markForRoutingIfNecessary clears the stored routing order when a leg change calls
 * for new routing.
 */
package com.dormevan.cisdriver3.routing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;

import com.dormevan.cisdriver3.activity.MainActivity;
import com.dormevan.cisdriver3.activity.RoutingMapActivity;
import com.dormevan.cisdriver3.activity.RoutingWebBrowserActivity;
import com.dormevan.cisdriver3.activity.base.ManagedActivity;
import com.dormevan.cisdriver3.domain.OMLeg;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.process.base.ContextBase;
import com.dormevan.cisdriver3.process.gps.GpsTracker;
import com.dormevan.cisdriver3.routing.DriverTrack.RoutingHelper;

import java.util.Date;

import org.apache.commons.lang3.StringUtils;

/**
 * <p>This class helps to determine if a routing request should be sent to the DriverTrack server.</p>
 */
public class AutoRoutingHelper extends ContextBase {

    static final String LOG_TAG = "#AUTO-ROUTING-HELPER";
    /**
     * Created on the first getInstance call and kept from then on; later callers get it whatever
     * context they pass.
     */
    static AutoRoutingHelper _instance;
    /**
     * Bound to the main looper, so the runnable, and therefore task creation, runs on the main
     * thread even when scheduling is requested from the background check.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());
    final Object lock = new Object();
    public final OMSystem omsystem;
    final CheckAutoRoutingRunnable checkAutoRoutingRunnable;
    final RoutingHelper routingHelper;
    final RoutingHelper.DataHelper dataHelper;
    final JobSortingHelper jobSortingHelper;
    private Date waitUntilNextAutoRouting = null;
    private int delaySeconds = 0;
    /**
     * Makes checkAutoRouting return at once while another check is still inside it; it is reset in
     * the finally block on every exit.
     */
    private boolean isCheckAutoRoutingRunning = false;

    private AutoRoutingHelper(Context context) {
        super(context);
        this.omsystem = OMSystem.getInstance(context);
        this.routingHelper = new RoutingHelper(this.context);
        this.jobSortingHelper = JobSortingHelper.getInstance(this.context);
        this.checkAutoRoutingRunnable = new CheckAutoRoutingRunnable(context);
        this.dataHelper = new RoutingHelper.DataHelper(context);
    }

    /**
     * Only the first context is used to build the helper and its collaborators.
     */
    public static AutoRoutingHelper getInstance(Context context) {
        if (_instance == null) {
            _instance = new AutoRoutingHelper(context);
        }
        return _instance;
    }

    /**
     * Removes only the pending runnable; a CheckAutoRoutingTask that is already executing still
     * finishes.
     */
    public void cancelCheckAutoRouting() {
        mHandler.removeCallbacks(checkAutoRoutingRunnable);
        log("Cancelled checkAutoRouting()");
    }

    public void scheduleCheckAutoRouting(long delayMilliseconds) {
        if (omsystem.routeSettings.isAutoRoutingEnabled() == false) {
            return;
        }
        //remove all pending requests immediately
        mHandler.removeCallbacks(checkAutoRoutingRunnable);
        // With the earlier post removed, at most one check stays pending: calling with 5000 and
        // then 2000 leaves just the 2000 ms one.
        mHandler.postDelayed(checkAutoRoutingRunnable, delayMilliseconds);
        log("Schedule checkAutoRouting() in " + delayMilliseconds + "ms");
    }

    private void startCheckAutoRoutingTask() {
        CheckAutoRoutingTask task = new CheckAutoRoutingTask(this);
        task.execute();
    }

    /**
     * Runs on the AsyncTask background thread and returns true only when every gate passes. Not
     * being logged in, having no last location or finding the server not live reschedules the
     * check after 30, 10 and 30 seconds; any other failed gate returns false without rescheduling,
     * so a later schedule call is needed.
     */
    private boolean checkAutoRouting() {
        if (isCheckAutoRoutingRunning) {
            log("checkAutoRouting is already running.");
            return false;
        }
        isCheckAutoRoutingRunning = true;
        try {
            log("Start checkAutoRouting()...");
            if (omsystem.userLogonStatus.isLoggedIn() == false) {
                log("Not logged in yet.");
                scheduleCheckAutoRouting(30 * 1000); //check again later
                return false;
            }
            if (omsystem.isEnableRouting() == false) {
                log("Routing is not enabled.");
                return false;
            }
            if (omsystem.routeSettings.isAutoRoutingEnabled() == false) {
                log("AutoRouting is not enabled.");
                return false;
            }
            if (StringUtils.isBlank(omsystem.getSpecificSystemSettings().getBusinessLogic().getDrivertrackHost())) {
                log("No DriverTrack Host setting is setup.");
                return false;
            }
            // Requiring a visible MainActivity matches onPostExecute, which launches routing from
            // MainActivity.getInstance().
            if (ManagedActivity.ActivityStatusManager.instance.isVisible(MainActivity.class) == false) {
                log("MainActivity is not visible, auto routing will not start. ");
                return false;
            }

            if (dataHelper.hasEnoughLegsForRouting() == false) {
                log("There is not enough active legs for starting auto routing.");
                return false;
            }

            log("RoutingMapActivity.isVisiable(): " + ManagedActivity.ActivityStatusManager.instance.isVisible(RoutingMapActivity.class));

            // Validity is decided by JobSortingHelper; when it reports the order as valid, no
            // routing is triggered and nothing is rescheduled.
            if (jobSortingHelper.isLastRoutingStillValid()) {
                log("RoutingOrderInfo is still valid, no need to do routing.");
                return false;
            }
            log("RoutingOrderInfo is no longer valid, routing is required.");

            // In the predictive version a request that was already sent means its answer is
            // awaited, so no second request goes out.
            if (omsystem.routeSettings.isPredictiveRoutingVersion() && omsystem.routeSettings.wasRoutingRequestSent()) {
                log("Routing request was sent, will keep waiting.");
                return false;
            }

            Location loc = GpsTracker.getInstance(context).obtainLastLocation();
            if (loc == null) {
                log("Driver current location is not available, will retry again.");
                scheduleCheckAutoRouting(10 * 1000); //check again later in 10 seconds
                return false;
            }
            if (routingHelper.isRoutingServerLive() == false) {
                log("Routing Service isn't live. will try again.");
                scheduleCheckAutoRouting(30 * 1000); //check again later
                return false;
            }
        } finally {
            // Runs on every return path and on exceptions, so a failed check never blocks later
            // ones.
            isCheckAutoRoutingRunning = false;
        }
        return true;
    }

    public boolean isLastRoutingStillValid() {
        return jobSortingHelper.isLastRoutingStillValid();
    }

    /**
     * Determines if a completed leg has been done out of routing sequence.
     *
     * @param leg the completed leg
     * @return true if another active leg has an earlier routing order
     */
    private boolean wasLegDoneOutOfRoutingSequence(OMLeg leg) {
        if (leg == null || leg.isCompleted() == false) {
            return false;
        }
        // Example: the completed leg has routing order 3 and another active leg has order 1; since
        // 1 < 3 the method returns true. Legs without an order, and the leg itself, are skipped.
        Integer currentLegSortOrder = leg.sortOrderInfo.getRoutingOrder();
        if (currentLegSortOrder == null) {
            return false;
        }
        for (OMLeg oLeg : getDriverConnect().getJobStore().getActiveLegsInUnsortedOrder(true, true)) {
            if (oLeg.isEqual(leg)) {
                continue;
            }
            Integer sortOrder = oLeg.sortOrderInfo.getRoutingOrder();
            if (sortOrder == null) {
                continue;
            }
            if ((sortOrder < currentLegSortOrder)) {
                DriverConnect.Loggers.getDebug().Write("Leg: " + leg + " wasn't done in routing sequence.");
                return true;
            }
        }
        return false;
    }

    /**
     * Check if leg has been updated or cancelled. If so, then it will invalidate current sorting and routing order.
     *
     * @param leg
     * @return true if leg is marked for routing
     */
    public boolean markForRoutingIfNecessary(OMLeg leg) {
        // When a leg qualifies, JobSortingHelper's stored routing order is cleared through a fresh
        // getInstance lookup.
        if (_markForRoutingIfNecessary(leg)) {
            JobSortingHelper.getInstance(context).clearRoutingOrder();
            return true;
        }
        return false;
    }

    /**
     * Only the predictive version marks legs; otherwise the result is always false. The checks run
     * in order (cancelled job, updated job, no valid sort order, then completed out of sequence),
     * and the first match returns true. leg and leg.job must be non-null when predictive routing
     * is on.
     */
    private boolean _markForRoutingIfNecessary(OMLeg leg) {
        if (omsystem.routeSettings.isAutoRoutingEnabled() == false) {
            return false;
        }
        if (omsystem.routeSettings.isPredictiveRoutingVersion()) {
            if (leg.job.isCancelled()) {
                return true;
            }
            if (leg.job.isUpdated()) {
                return true;
            }
            if (leg.sortOrderInfo.hasValidSortingOrderInLeg() == false) {
                //Leg has no valid sort order yet
                return true;
            }
            if (leg.isCompleted()) {
                return wasLegDoneOutOfRoutingSequence(leg);
            }
        }
        return false;
    }

    class RoutingValidator {
        static final int DELAY_AUTO_ROUTING_TIME = 15 * 1000;
        long timeValidForAutoRouting = 0;
    }

    /**
     * Predictive routing sends the request from the given activity with the flag set to true.
     * Otherwise RoutingWebBrowserActivity opens for result, which returns to that activity's
     * onActivityResult under request code 11335.
     */
    public void startRoutingActivity(Activity activity) {
        if (omsystem.routeSettings.isPredictiveRoutingVersion()) {
            new RoutingMapActivity.SendPredictiveRoutingRequestTask(activity, true).execute();
        } else {
            Intent intent = new Intent(activity, RoutingWebBrowserActivity.class);
            activity.startActivityForResult(intent, 11335);
        }
    }

    /**
     * Check if we need to make a routing request to the server
     */
    private static class CheckAutoRoutingTask extends AsyncTask<Void, Boolean, Boolean> {
        final AutoRoutingHelper autoRoutingHelper;

        public CheckAutoRoutingTask(AutoRoutingHelper autoRoutingHelper) {
            this.autoRoutingHelper = autoRoutingHelper;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            return autoRoutingHelper.checkAutoRouting();
        }

        @Override
        protected void onPostExecute(Boolean isAutoRoutingTriggered) {
            // A null result and a false result both leave routing untouched.
            if (isAutoRoutingTriggered != null) {
                if (isAutoRoutingTriggered) {
                    MainActivity mainActivity = MainActivity.getInstance();
                    final boolean isPredictiveVersion = autoRoutingHelper.omsystem.routeSettings.isPredictiveRoutingVersion();
                    if (isPredictiveVersion) {
                        // The predictive branch passes MainActivity.getInstance() to the task with
                        // the flag false, unlike the true used in startRoutingActivity.
                        new RoutingMapActivity.SendPredictiveRoutingRequestTask(mainActivity, false).execute();
                    } else {
                        final DriverConnect driverConnect = autoRoutingHelper.getDriverConnect();
                        // The web-browser route opens only when a MainActivity instance exists;
                        // otherwise the positive result is dropped.
                        if (mainActivity != null) {
                            log("Trigger routing web page...");
                            Intent intent = new Intent(mainActivity.getApplicationContext(), RoutingWebBrowserActivity.class);
                            intent.putExtra("AUTO_ROUTING", true);
                            // The receiver has no handler, so onReceiveResult runs on whichever
                            // thread sends the result. The job list refreshes only for RESULT_OK
                            // with routingCompleted set to true.
                            intent.putExtra("RESULT_RECEIVER", new ResultReceiver(null) {
                                @Override
                                protected void onReceiveResult(int resultCode, Bundle resultData) {
                                    if (resultCode == Activity.RESULT_OK) {
                                        boolean successRouting = resultData.getBoolean("routingCompleted", false);
                                        if (successRouting) {
                                            driverConnect.refreshJobList();
                                        }
                                    }
                                }
                            });
                            mainActivity.startActivity(intent);
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the helper through getInstance on each run instead of holding a reference, and
     * starts a fresh task every time it fires.
     */
    private static class CheckAutoRoutingRunnable implements Runnable {
        int count = 1;
        final Context context;

        public CheckAutoRoutingRunnable(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            count++;
            AutoRoutingHelper.getInstance(context).startCheckAutoRoutingTask();
        }
    }

    /**
     * The body is empty, so every message passed here is discarded.
     */
    public static void log(String message) {
    }
}
