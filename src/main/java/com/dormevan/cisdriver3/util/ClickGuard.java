package com.dormevan.cisdriver3.util;

import android.os.SystemClock;
import android.view.View;

import com.dormevan.cisdriver3.logic.DriverConnect;

import java.lang.reflect.Field;

/**
 * Stops a double tap from running a button's click listener twice: a click within
 * WATCH_PERIOD_MS of the last one that ran is ignored. The listener already on the view is kept,
 * including one set by android:onClick, so guard must be called after the listener is set.
 */
public class ClickGuard {

	private static final long WATCH_PERIOD_MS = 1000;

	public static void guard(View... views) {
		for (View view : views) {
			View.OnClickListener listener = getOnClickListener(view);
			if (listener != null && !(listener instanceof GuardedClickListener)) {
				view.setOnClickListener(new GuardedClickListener(listener));
			}
		}
	}

	/**
	 * View keeps its click listener in a hidden field; null when there is none or it cannot be
	 * read.
	 */
	static View.OnClickListener getOnClickListener(View view) {
		try {
			Field infoField = View.class.getDeclaredField("mListenerInfo");
			infoField.setAccessible(true);
			Object info = infoField.get(view);
			if (info == null) return null;
			Field listenerField = info.getClass().getDeclaredField("mOnClickListener");
			listenerField.setAccessible(true);
			return (View.OnClickListener) listenerField.get(info);
		} catch (Exception e) {
			DriverConnect.Loggers.getError().Write("ClickGuard cannot read the click listener", e);
			return null;
		}
	}

	static class GuardedClickListener implements View.OnClickListener {
		final View.OnClickListener listener;
		Long lastClickAt = null;

		GuardedClickListener(View.OnClickListener listener) {
			this.listener = listener;
		}

		@Override
		public void onClick(View v) {
			long now = SystemClock.elapsedRealtime();
			if (lastClickAt != null && now - lastClickAt < WATCH_PERIOD_MS) return;
			lastClickAt = now;
			listener.onClick(v);
		}
	}
}
