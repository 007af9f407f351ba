/*
 * Background task that runs the NetSenderProcess singleton every RUN_INTERVAL ms. It also offers
 * static helpers that queue a one-off NetListenerTask through the CentralTaskManager.
 */
package com.dormevan.cisdriver3.process;

import android.content.Context;

import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.process.base.AsyncTaskBase;
import com.dormevan.cisdriver3.process.logic.NetSenderProcess;
import com.dormevan.cisdriver3.process.manager.CentralTaskManager;

/***   NetSender task class
 */
public class NetSenderTask extends AsyncTaskBase<Void, Void> {

    public final static int RUN_INTERVAL = 60 * 1000;  // Executes every minute

    public NetSenderTask(Context context) {
        super(context, RUN_INTERVAL);


    }

    @Override
    protected Void doInBackground(Void... params) {

        NetSenderProcess.getInstance(context).doProcess(new Void[0]);

        return null;
    }

    public static void scheduleNetListenerTask(Context context) {
        // Always schedules the listener, because the outgoing-message check is skipped.
        scheduleNetListenerTask(context, false);
    }
    /**
     * When checkForOutgoingMessages is true and the message centre has nothing to send, the method
     * returns false and schedules nothing. Otherwise it queues NetListenerTask to run once after
     * 5000 ms and returns true.
     */
    public static boolean scheduleNetListenerTask(Context context, boolean checkForOutgoingMessages) {

        final int DELAY_BEFORE_RUN = 5000;

        // Schedule the NetListener task to run after a short delay.

        if (checkForOutgoingMessages) {
            if (! DriverConnect.getInstance(context).getMsgCentre().hasOutgoingMesg())
                return false;
        }

        CentralTaskManager.getInstance(context).scheduleOneTimeTask(NetListenerTask.class, DELAY_BEFORE_RUN);

        return true;
    }
}
