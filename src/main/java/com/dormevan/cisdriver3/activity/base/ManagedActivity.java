/*
 * Base activity that reports each of its lifecycle callbacks to one process-wide
 * ActivityStatusManager, so other code can ask by class whether an activity is visible, started,
 * suspended or destroyed, or fetch its started instance. Each callback passes only the flags it
 * changes, and null arguments leave a stored flag alone, so a class's record is built up across
 * onCreate, onStart, onResume, onPause, onStop and onDestroy. Every read and write of the
 * manager's maps holds one shared lock. Records and instances are keyed by concrete class, so two
 * live instances of the same class share one entry.
 */
package com.dormevan.cisdriver3.activity.base;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dormevan.cisdriver3.system.DeviceHelper;
import com.dormevan.cisdriver3.util.AlertHelper;

import java.util.HashMap;
import java.util.Map;

public class ManagedActivity extends AppCompatActivity {

    /**
     * Shared singleton, so every ManagedActivity writes into the same maps.
     */
    final ActivityStatusManager activityManager = ActivityStatusManager.instance;
    public final AlertHelper alertHelper = new AlertHelper(this);

    /**
     * With NOSENSOR the orientation sensor is ignored, so turning the device does not rotate this
     * activity.
     */
    protected void disableScreenOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
    }

    protected void keepScreenOn() {
        DeviceHelper.keepScreenOn(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // onCreate only clears destroyed, so a class that is created again after an earlier
        // instance was destroyed reads as not destroyed.
        activityManager.setActivityStatus(this, null, null, null, false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starting sets started and clears stopped, which ends any suspended state left by an
        // earlier onStop.
        activityManager.setActivityStatus(this, null, true, false, null);
        // Registers this instance for getInstance() and makes it the current activity.
        activityManager.setActivity(this, true);
    }

    @Override
    protected void onResume() {
        super.onResume();
        activityManager.setActivityStatus(this, true, null, null, null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        activityManager.setActivityStatus(this, false, null, null, null);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stopped is set but started is not cleared, so isSuspended() is true between onStop and
        // the next onStart or onDestroy.
        activityManager.setActivityStatus(this, null, null, true, null);
        // The current activity is cleared only if it is still this instance, because a newly
        // started activity runs onStart before the old one's onStop and must stay current.
        activityManager.setActivity(this, false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // started and stopped are left as they are, so isSuspended() turns false once destroyed is
        // set.
        activityManager.setActivityStatus(this, null, null, null, true);
    }

    public static class ActivityStatusManager {
        /**
         * Created eagerly and the constructor is private, so this is the only instance.
         */
        public static final ActivityStatusManager instance = new ActivityStatusManager();

        /**
         * One status record per activity class, created on the first status update for that class.
         */
        private Map<Class<? extends ManagedActivity>, ActivityStatus> activityStatusMap = new HashMap<>();
        /**
         * The started instance per class. An entry is removed in onStop, so only started
         * activities are held here.
         */
        private Map<Class<? extends ManagedActivity>, Activity> activityMap = new HashMap<>();
        private Activity currentActiveActivity = null;
        /**
         * All methods lock on this object, including the public queries.
         */
        final Object lock = new Object();

        private ActivityStatusManager() {

        }

        private void setActivityStatus(ManagedActivity activity, Boolean visible, Boolean started, Boolean stopped, Boolean destroyed) {
            synchronized (lock) {
                Class activityClass = activity.getClass();
                if (activity instanceof LegActionChildActivity) {
                    // Also record the status under LegActionChildActivity itself, so it can be queried like:
                    // ActivityStatusManager.instance.isVisible(LegActionChildActivity.class)
                    setActivityStatus(LegActionChildActivity.class, visible, started, stopped, destroyed);
                }
                setActivityStatus(activityClass, visible, started, stopped, destroyed);
            }
        }

        /**
         * Each non-null argument overwrites one flag. Example: onCreate then onStart give {visible
         * false, started true, stopped false, destroyed false}, and onResume then sets visible to
         * true.
         */
        private void setActivityStatus(Class activityClass, Boolean visible, Boolean started, Boolean stopped, Boolean destroyed) {
            synchronized (lock) {
                if (!activityStatusMap.containsKey(activityClass)) {
                    activityStatusMap.put(activityClass, new ActivityStatus());
                }
                ActivityStatus activityStatus = activityStatusMap.get(activityClass);
                if (visible != null) {
                    activityStatus.visible = visible;
                }
                if (started != null) {
                    activityStatus.started = started;
                }
                if (stopped != null) {
                    activityStatus.stopped = stopped;
                }
                if (destroyed != null) {
                    activityStatus.destroyed = destroyed;
                }
            }
        }

        private void setActivity(ManagedActivity activity, boolean start) {
            synchronized (lock) {
                // The exact runtime class is the key, so getInstance() with a superclass finds
                // nothing.
                Class activityClass = activity.getClass();
                if (start) {
                    activityMap.put(activityClass, activity);
                    currentActiveActivity = activity;
                } else {
                    activityMap.remove(activityClass);
                    if (currentActiveActivity == activity) currentActiveActivity = null;
                }
            }
        }

        public Activity getCurrentActiveActivity() {
            synchronized (lock) {
                return currentActiveActivity;
            }
        }

        /**
         * Returns null when no instance of exactly this class is started.
         */
        public Activity getInstance(Class<? extends ManagedActivity> activity) {
            synchronized (lock) {
                return activityMap.get(activity);
            }
        }

        public boolean isVisible(Class<? extends ManagedActivity> activity) {
            synchronized (lock) {
                if (activityStatusMap.containsKey(activity)) {
                    return activityStatusMap.get(activity).visible;
                }
                return false;
            }
        }

        public boolean isStarted(Class<? extends ManagedActivity> activity) {
            synchronized (lock) {
                if (activityStatusMap.containsKey(activity)) {
                    return activityStatusMap.get(activity).started;
                }
                return false;
            }
        }

        /**
         * Unlike the other queries, a class with no record counts as destroyed, since it was never
         * created.
         */
        public boolean isDestroyed(Class<? extends ManagedActivity> activity) {
            synchronized (lock) {
                if (activityStatusMap.containsKey(activity)) {
                    return activityStatusMap.get(activity).destroyed;
                }
                return true;
            }
        }

        public boolean isSuspended(Class<? extends ManagedActivity> activity) {
            synchronized (lock) {
                if (activityStatusMap.containsKey(activity)) {
                    ActivityStatus status = activityStatusMap.get(activity);
                    // True after onStop until the next onStart or onDestroy, because started stays true once set.
                    return  status.started && status.stopped && !status.destroyed;
                }
                return false;
            }
        }

        /**
         * All flags start false until a lifecycle callback sets them.
         */
        public static class ActivityStatus {
            boolean visible = false;
            boolean started = false;
            boolean stopped = false;
            boolean destroyed = false;
        }
    }
}
