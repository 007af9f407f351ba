/*
 * Diagnostic worker. Each run prints ten timestamped lines to standard error and plays a beep tone
 * once per second. Its finishing hook then calls scheduleNextRun with 5000, so the work keeps
 * repeating.
 */
package com.dormevan.cisdriver3.process.workmanager.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import com.dormevan.cisdriver3.device.TonePlayer;
import com.dormevan.cisdriver3.process.workmanager.base.WorkManagerBase;
import com.dormevan.cisdriver3.util.DateTimeUtil;

import java.util.Date;

public class TestWorker extends WorkManagerBase {


    public TestWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public void onDoProcessFinishing() {

        scheduleNextRun(5000);
    }

    @NonNull
    @Override
    public Result doProcess() {

        // The base class's runCount labels every printed line; for example, the first line of run
        // 3 prints as "12:00:01 TestWorker - 3/1".
        long currentTS = getWorkerInfo().runCount;

        int i = 1;
        while (i <= 10) {
            System.err.println(DateTimeUtil.toString(new Date(), "HH:mm:ss") + " " + getClass().getSimpleName()
                    + " - " + currentTS + "/" + i);

            TonePlayer.playTone(TonePlayer.Tones.TONE_PROP_BEEP);

            try {
                // Interruptions are ignored, so the loop always completes all ten iterations,
                // taking roughly ten seconds in total.
                Thread.sleep(1000);
            } catch (Exception e) {
                //ignore
            }
            i += 1;
        }
        return Result.success();
    }
}
