package com.dormevan.cisdriver3.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dormevan.cisdriver3.logic.DriverConnect;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Callable;

/**
 * Shows alert dialogs on an activity, one at a time. The constructor only keeps the activity, so
 * it may be built before the activity is created.
 */
public class AlertHelper {

	final Activity activity;
	AlertDialog showingAlert = null;
	final Queue<Runnable> queuedAlerts = new LinkedList<Runnable>();

	public AlertHelper(Activity activity) {
		this.activity = activity;
	}

	public static void showAlert(Activity activity, String title, String message) {
		new AlertHelper(activity).showAlert(title, message);
	}

	/**
	 * An alert with an OK button, shown after any alert of this helper that is showing.
	 */
	public void showAlert(String title, String message) {
		showAlert(title, message, null, null, AlertOption.EnqueueIfAlertIsShowing, true);
	}

	/**
	 * A Yes/No alert running onYes or onNo (either may be null); with both null it has an OK
	 * button only. While another alert of this helper is showing, the option decides whether this
	 * one is dropped or shown after it.
	 */
	public void showAlert(final String title, final String message, final Callable<Void> onYes,
			final Callable<Void> onNo, final AlertOption option, final boolean cancelable) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Runnable show = new Runnable() {
					@Override
					public void run() {
						show(title, message, onYes, onNo, cancelable);
					}
				};
				if (showingAlert != null && showingAlert.isShowing()) {
					if (option == AlertOption.EnqueueIfAlertIsShowing) queuedAlerts.add(show);
				} else {
					show.run();
				}
			}
		});
	}

	void show(String title, String message, final Callable<Void> onYes, final Callable<Void> onNo,
			boolean cancelable) {
		if (activity.isFinishing()) return;

		AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle(title).setMessage(message)
				.setCancelable(cancelable);
		if (onYes == null && onNo == null) {
			builder.setPositiveButton("OK", null);
		} else {
			builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					call(onYes);
				}
			}).setNegativeButton("No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					call(onNo);
				}
			});
		}
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				showingAlert = null;
				Runnable next = queuedAlerts.poll();
				if (next != null) next.run();
			}
		});
		showingAlert = builder.show();
	}

	static void call(Callable<Void> callable) {
		if (callable == null) return;
		try {
			callable.call();
		} catch (Exception e) {
			DriverConnect.Loggers.getError().Write("Error on alert action", e);
		}
	}

	public enum AlertOption {
		/**
		 * Show the alert after the one that is showing.
		 */
		EnqueueIfAlertIsShowing,
		/**
		 * Drop the alert when one is showing.
		 */
		IgnoreIfAlertIsShowing
	}
}
