/*
 * Runs the app's periodic background work, triggered by repeated start commands. Each start
 * command first checks whether the user has exited the app; if so, it stops itself and the
 * repeating schedule. Otherwise, when the job delivery screen is hidden and a driver number is
 * set, it launches an AsyncTaskManager, unless the previous one has not finished. The
 * AsyncTaskManager calls runTasks off the main thread, under a non-blocking lock, to run the
 * server, sender, listener, location and notify tasks created once in onCreate. When the app's
 * task is removed, an alarm restarts the service about five seconds later.
 */
package com.dormevan.cisdriver3.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.os.SystemClock;
import android.widget.Toast;

import com.dormevan.cisdriver3.activity.JobDeliveryActivity;
import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.logic.FormController;
import com.dormevan.cisdriver3.process.GpsTrackerTask;
import com.dormevan.cisdriver3.process.NetListenerTask;
import com.dormevan.cisdriver3.process.NetSenderTask;
import com.dormevan.cisdriver3.process.NotifyTask;
import com.dormevan.cisdriver3.process.ServerCommTask;
import com.dormevan.cisdriver3.process.TaskTimer;
import com.dormevan.cisdriver3.process.gps.FusedLocationServiceHelper;
import com.dormevan.cisdriver3.process.logic.NetListenerProcess;
import com.dormevan.cisdriver3.receiver.DeviceBootReceiver;
import com.dormevan.cisdriver3.util.StringUtil;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/*
 * Background service that periodically runs the server communication, sending,
 * listening and notification tasks, and re-schedules itself when the task is removed.
 */
public class DataFetchService extends ServiceBase {

	/**
	 * Hands bound clients in the same process this service instance through MyBinder.getService.
	 */
	private final IBinder mBinder = new MyBinder();
	FormController formController;
	NetListenerTask netListener = null;
	NotifyTask notifyTask = null;
	NetSenderTask netSender = null;
	ServerCommTask serverCommTask = null;
	GpsTrackerTask gpsTrackerTask = null;
	/**
	 * Serialises runTasks; tryLock makes an overlapping pass return at once instead of waiting.
	 */
	Lock lock = new ReentrantLock();

	/**
	 * Gates the no-network toast with a 60000 ms (one minute) interval; the last-run time is
	 * updated only when the toast is actually shown.
	 */
	TaskTimer notifyNetworkTimer = new TaskTimer(60000);
	TaskTimer retryConnectionTimer = new TaskTimer(1000 * 60 * 2);
	AsyncTaskManager asyncTaskManager = null;
	OMSystem omsystem = null;

	/**
	 * Counts launched AsyncTaskManager runs; it is only printed when a start command finds the
	 * previous run still going.
	 */
	int runCount = 0;

	@Override
	public void onCreate() {
		super.onCreate();
		Context context = getApplicationContext();
		// All tasks are built once per service instance with the application context and reused on
		// every pass.
		notifyTask = new NotifyTask(context);
		gpsTrackerTask = new GpsTrackerTask(context);
		netListener = new NetListenerTask(context);
		netSender = new NetSenderTask(context);
		serverCommTask = new ServerCommTask(context);
		omsystem = OMSystem.getInstance(context);

		formController = DriverConnect.getInstance(context).getFormController();

		DriverConnect.Loggers.getApp().Write("initialised DataFetchService");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		DriverConnect.Loggers.getService().Write(getClass(), "onDestroy()");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		super.onStartCommand(intent, flags, startId);

		// check whether DataFetchService needs to be stopped. i.e. user has exited cisdriver3.
		if (omsystem.isExited()) {
			// Returning START_NOT_STICKY after stopSelf keeps the system from recreating the
			// service for this exit.
			this.stopSelf();
			System.err.println("DataFetchService is stopped.");

			DriverConnect.Toast.showToast(
					DriverConnect.Toast.ToastShowOptions.ShowBasedOnSettings,
					"User exited cisdirver3 service...", Toast.LENGTH_LONG);

			DriverConnect.Loggers.getService()
					.Write(getClass(),
							"User exited cisdriver3 and thus DataFetchService will be terminated.");
			// stopRepeatService to avoid alarm manager bothering us
			DeviceBootReceiver.stopRepeatService(getApplicationContext());
			System.err.println("Stopped DataFetchService being scheduled.");

			return Service.START_NOT_STICKY;
		}

		// test whether we are in job delivery status, if so, we skip this round
		if (!JobDeliveryActivity.isVisible()) {
			// A blank driver number makes the round do nothing, though START_STICKY is still
			// returned.
			if (StringUtil.isNotBlank(OMSystem.getInstance(
					getApplicationContext()).getDriverNo())) {
				// An AsyncTask instance can execute only once, so a new one is made each round;
				// e.g. a start command arriving while the previous run is RUNNING only logs
				// runCount and skips.
				if ((asyncTaskManager == null)
						|| (asyncTaskManager.getStatus() == AsyncTask.Status.FINISHED)) {
					asyncTaskManager = new AsyncTaskManager();
					asyncTaskManager.execute();

					runCount++;
				} else {
					System.err.println("AsyncTaskManager is still running. ("
							+ runCount + ")");
				}
			}
		} else {
			System.err.println("signing signature.");
		}

		return Service.START_STICKY;
	}

	private void runTasks() {
		// Holds also across the exit check below; the finally block releases it on every path,
		// including the early return.
		if (!lock.tryLock()) {
			System.err.println("Tasks are still running.");
			DriverConnect.Loggers.getService().Write(getClass(),
					"Service tasks are still running.");
			return;
		}

		try {
			// if the application is exiting, then don't run any more tasks
			if (omsystem.isExited()) {
				return;
			}

			// if data connection isn't available or limited appropriate, give
			// user a prompt
			if (!omsystem.systemInfo.serverComm.isNetworkAvailable()) {
				// With no network, the connection status is set offline whenever the timer allows,
				// but the timer is reset only when the app is in the foreground and the toast is
				// shown; in the background, canRun stays true and the status is reset on each
				// pass.
				if (notifyNetworkTimer.canRun()) {
					// only display the message box if this app is shown on the
					// screen.
					if (DriverConnect
							.isAppForground(this.getApplicationContext())) {
						notifyNetworkTimer.updateLastRunTime();

						DriverConnect.Toast.showToast(
								DriverConnect.Toast.ToastShowOptions.AlwayShow,
								"Internet connection isn't available",
								Toast.LENGTH_SHORT);
					}

					omsystem.systemInfo.serverComm.setConnectionStatus(
							false, null);
				}
			} else {
				if (omsystem.getCommunicationProtocol() == OMSystem.CommunicationProtocols.Http) {
					// HTTP order: connect only when the task says so, then send and listen only
					// while online; listening also needs a logged-in user and gets its interval
					// refreshed just before running.
					if (serverCommTask.shouldConnect()) {
						serverCommTask.execute();
					}

					if (omsystem.systemInfo.serverComm.isOnlined()) {
						netSender.execute();

						//
						// Run the task only when the user is logged in.
						if (omsystem.userLogonStatus.isLoggedIn()) {

							// the timer interval will be dynamically changed to
							// the required next run time interval.
							long interval = NetListenerProcess.getInstance(
									this.getApplicationContext())
									.getNextRunInterval();
							netListener.setTimerInterval(interval);

							netListener.execute();
						}
					}
				} else if (omsystem.getCommunicationProtocol() == OMSystem.CommunicationProtocols.WebSocket) {

				} else {
					// An unknown protocol throws into the catch below, so the location and notify
					// steps are skipped for that pass and the error is logged.
					throw new RuntimeException("Not implemented.");
				}
			}

			// requestLocationUpdates will be called when needed
			FusedLocationServiceHelper.getInstance(this).attemptToRequestLocationUpdates();

			// Reached on every pass that throws nothing, with or without network.
			notifyTask.execute();
		} catch (Exception e) {
			DriverConnect.Loggers.getError().Write("err", e);
		} finally {
			// always make sure the lock is released no matter what happen
			this.lock.unlock();
		}
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return mBinder;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		// Explicit intent for this class, wrapped in a one-shot immutable PendingIntent with
		// request code 1. ELAPSED_REALTIME does not wake the device, so the restart fires 5000 ms
		// later or at the next wake.
		Intent restartServiceIntent = new Intent(getApplicationContext(),
				this.getClass());
		restartServiceIntent.setPackage(getPackageName());

		int flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;

		PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1,
				restartServiceIntent, flags);

		AlarmManager alarmService = (AlarmManager) getApplicationContext()
				.getSystemService(Context.ALARM_SERVICE);
		alarmService.set(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + 5000,
				restartServicePendingIntent);
	}

	DriverConnect getDriverConnect() {
		final Context context = this.getApplicationContext();

		return DriverConnect.getInstance(context);
	}

	/**
	 * Only calls runTasks in the background; it produces no progress or result.
	 */
	private class AsyncTaskManager extends AsyncTask<Void, Void, Void> {
		public AsyncTaskManager() {

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			runTasks();
			return null;
		}
	}

	public class MyBinder extends Binder {
		public DataFetchService getService() {
			return DataFetchService.this;
		}
	}
}
