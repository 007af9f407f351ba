/*
 * Runs one pass of the background scheduling loop: it reads shared OMSystem state and queues
 * WorkManager jobs for server authorisation, sending, listening and notifications. runTasks
 * returns Exit once the system has exited and Retry otherwise, also after any caught exception.
 */
package com.dormevan.cisdriver3.process.logic;

import android.content.Context;

import com.dormevan.cisdriver3.domain.OMSystem;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.process.TaskTimer;
import com.dormevan.cisdriver3.process.base.SingletonTaskBase;
import com.dormevan.cisdriver3.process.gps.FusedLocationServiceHelper;
import com.dormevan.cisdriver3.process.workmanager.WorkManagerHelper;
import com.dormevan.cisdriver3.process.workmanager.work.NetListenerWorker;
import com.dormevan.cisdriver3.process.workmanager.work.NetSenderWorker;
import com.dormevan.cisdriver3.process.workmanager.work.NotifyWorker;
import com.dormevan.cisdriver3.process.workmanager.work.ServerCommWorker;

public class WorkManagerControlProcess extends SingletonTaskBase<Void, WorkManagerControlProcess.ProcessResult> {
    final WorkManagerHelper workManagerHelper;
    /**
     * Limits the offline handling to once per 60000 ms, but only while the last run time is
     * updated.
     */
    final TaskTimer notifyNetworkTimer = new TaskTimer(60000L);

    private WorkManagerControlProcess(Context context) {
        super(context);
        workManagerHelper = WorkManagerHelper.getInstance(context);
    }
    public static WorkManagerControlProcess getInstance(Context context) {
        return (WorkManagerControlProcess) SingletonTaskBase.getInstance(WorkManagerControlProcess.class, context);
    }

    @Override
    public ProcessResult processImplementation(Void... params) {
        return runTasks();
    }

    private ProcessResult runTasks() {
        synchronized (lock) {
            try {
                OMSystem omSystem = getOMSystem();
                if (omSystem.isExited()) {
                    return ProcessResult.Exit;
                }

                if( !omSystem.systemInfo.serverComm.isNetworkAvailable()) {
                    if( notifyNetworkTimer.canRun() ) {
                        // The last run time is only updated while the app is in the foreground, so
                        // in the background the status is set to disconnected on every pass.
                        if (DriverConnect.isAppForground(context)) {
                            notifyNetworkTimer.updateLastRunTime();
                            DriverConnect.Toast.showToast(DriverConnect.Toast.ToastShowOptions.AlwayShow, "Internet connection isn't available", DriverConnect.Toast.LENGTH_SHORT);
                        }
                        omSystem.systemInfo.serverComm.setConnectionStatus(false);
                    }
                }
                else if (omSystem.getCommunicationProtocol() == OMSystem.CommunicationProtocols.Http) {

                    if( ServerCommProcess.getInstance(context).shouldConnect())
                        workManagerHelper.scheduleOneTimeWork(ServerCommWorker.class);

                    /**
                     * Must wait for host status refresh.
                     */
                    if( omSystem.systemInfo.serverComm.isOnlined()) {
                        getDriverConnect().sendDeviceStatusInfo();
                        workManagerHelper.scheduleOneTimeWork(NetSenderWorker.class);

                        // Only run net listener if already logged on
                        if (omSystem.userLogonStatus.isLoggedIn() )
                            workManagerHelper.scheduleOneTimeWork(NetListenerWorker.class);
                    }
                }
                else if (omSystem.getCommunicationProtocol() != OMSystem.CommunicationProtocols.WebSocket) {
                    // Any protocol other than HTTP or WebSocket ends here and is logged by the
                    // catch, so location updates and NotifyWorker are skipped. WebSocket skips
                    // both branches and goes straight to them.
                    throw new RuntimeException("Not implemented.");
                }

                // Reached whenever the network is down or the protocol is HTTP or WebSocket, so
                // location updates and notifications are requested even while offline.
                FusedLocationServiceHelper.getInstance(context).attemptToRequestLocationUpdates();
                workManagerHelper.scheduleOneTimeWork(NotifyWorker.class);
            } catch (Exception e) {
                DriverConnect.Loggers.getError().Write("err", e);
            }


        }

        // Retry is returned even after an exception; only an exited system yields Exit.
        return ProcessResult.Retry;
    }

    public enum ProcessResult {
        Exit,
        Retry
    }
}
