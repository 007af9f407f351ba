/*
 * Worker that runs the shared NotifyProcess once per execution and reports success; the process
 * instance is captured in the constructor and reused by doProcess.
 */
package com.dormevan.cisdriver3.process.workmanager.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import com.dormevan.cisdriver3.process.logic.NotifyProcess;
import com.dormevan.cisdriver3.process.workmanager.base.WorkManagerBase;

public class NotifyWorker extends WorkManagerBase {

    final NotifyProcess process;

    public NotifyWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        process = NotifyProcess.getInstance(context);
    }

    @NonNull
    @Override
    public Result doProcess() {

        // Unlike the listener and sender workers, this call has no try/catch, so an exception from
        // the process propagates out of doProcess.
        process.doProcess();

        return Result.success();
    }

    @Override
    public void onDoProcessFinishing() {

    }
}
