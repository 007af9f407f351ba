/*
 * Vibrates the device once with an on/off pattern through the system Vibrator service, logging any
 * failure instead of throwing.
 */
package com.dormevan.cisdriver3.device;

import android.content.Context;
import android.os.Vibrator;

import com.dormevan.cisdriver3.logic.DriverConnect;

public class VibrationPlayer {
    Context context;
    /**
     * Vibrator reads this as delay, on, off, on and so on: no delay, then four 300 ms pulses, each
     * followed by a 300 ms pause.
     */
    long[] pattern = new long[] {0, 300, 300, 300, 300, 300, 300, 300, 300};

    public VibrationPlayer(Context context) {
        this.context = context;
    }

    public VibrationPlayer(Context context, long[] pattern) {
        this.context = context;
        this.pattern = pattern;
    }

    public void playVibration() {
        try {
            Vibrator v = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
            // A repeat index of -1 plays the pattern once.
            v.vibrate(pattern, -1);
        }
        catch (Exception ex) {
            DriverConnect.Loggers.getError().Write(this.getClass(), "Error on vibrating", ex);
        }
    }
}
