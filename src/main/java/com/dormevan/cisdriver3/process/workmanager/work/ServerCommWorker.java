/*
 * Worker that runs the shared ServerCommProcess once per execution and reports success; the
 * process instance is captured in the constructor from the worker's context.
 */
package com.dormevan.cisdriver3.process.workmanager.work;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.WorkerParameters;

import com.dormevan.cisdriver3.process.logic.ServerCommProcess;
import com.dormevan.cisdriver3.process.workmanager.base.WorkManagerBase;

public class ServerCommWorker extends WorkManagerBase {


    final ServerCommProcess process;

    public ServerCommWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        process = ServerCommProcess.getInstance(context);
    }

    @NonNull
    @Override
    public Result doProcess() {

        // An exception thrown by the process is not caught here and leaves doProcess.
        process.doProcess();

        return Result.success();
    }

    @Override
    public void onDoProcessFinishing() {

    }
}
