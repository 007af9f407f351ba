/*
 * Diagnostic task. Each run increments count, then ten times prints the time, class name and
 * count/iteration to stderr, plays a beep and sleeps one second, so a run lasts about ten seconds.
 * The base class is given 5,000 ms.
 */
package com.dormevan.cisdriver3.process;

import android.content.Context;

import com.dormevan.cisdriver3.device.TonePlayer;
import com.dormevan.cisdriver3.process.base.AsyncTaskBase;
import com.dormevan.cisdriver3.util.DateTimeUtil;

import java.util.Date;

/***   Test task class
 */
public class TestTask extends AsyncTaskBase<Void, Void> {

    Object lock = new Object();
    int count = 0;

    public TestTask(Context context) {
        super(context, 5 * 1000);
    }

    @Override
    protected Void doInBackground(Void... params) {

        count++;
        int i = 1;
        while (i <= 10) {
            System.err.println(DateTimeUtil.toString(new Date(), "HH:mm:ss") + " " + this.getClass().getSimpleName() + " - " + count + "/" + i);
            TonePlayer.playTone(TonePlayer.Tones.TONE_PROP_BEEP2);
            // An interrupted sleep is ignored and the loop continues.
            try {
                Thread.sleep(1000);
            }
            catch (Exception e) {

            }
            i++;
        }

        return null;
    }
}
