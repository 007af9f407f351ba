/*
 * Periodically checks the driver's notification queue, recording the run time only when the queue
 * says a check is due. Each run holds the inherited lock, logs and swallows any exception so the
 * method still returns normally, and asks the task manager to run NotifyTask again after
 * RUN_INTERVAL.
 */
package com.dormevan.cisdriver3.process.logic;

import android.content.Context;

import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.process.NotifyTask;
import com.dormevan.cisdriver3.process.base.RepeatedSingletonTaskBase;
import com.dormevan.cisdriver3.process.base.SingletonTaskBase;
import com.dormevan.cisdriver3.process.manager.CentralTaskManager;
import com.dormevan.cisdriver3.util.DateTimeUtil;

public class NotifyProcess extends RepeatedSingletonTaskBase<Void, Void> {

	/**
	 * Milliseconds, as used with scheduleOneTimeTask: 20 * 1000 = 20000, so twenty seconds between
	 * checks.
	 */
	public static long RUN_INTERVAL = 20 * 1000;
	
	public static NotifyProcess getInstance(Context context) {
		return (NotifyProcess) getInstance(NotifyProcess.class, context);
	}

	private NotifyProcess(Context context) {
		super(context);
	}

	@Override
	public Void processImplementation(Void... params) {
		synchronized (lock) {
			try {
				OMSystem system = getOMSystem();
				if (getDriverConnect().getNotificationQueue().isTimeToCheckQueue()) {
					// Updated before the check runs, so it records an attempt even if
					// checkNotification throws.
					system.systemInfo.notifier.lastRun = DateTimeUtil.now();
					getDriverConnect().getNotificationQueue().checkNotification();
				}
			}
			catch (Exception e1) {
				e1.printStackTrace();
				DriverConnect.Loggers.getError().Write("error on notifyTask.", e1);
			}
		}
		return null;
	}

	@Override
	public long getNextRunInterval() {
		return RUN_INTERVAL;
	}

	@Override
	protected void scheduleNextRun(CentralTaskManager mgr) {
		// Each run books the next one as a one-time task instead of relying on a fixed-rate timer.
		mgr.scheduleOneTimeTask(NotifyTask.class, getNextRunInterval());
	}

}
