/*
 * Background task that runs the NetListenerProcess singleton on each execution and passes the base
 * class 60,000 ms. Changing its interval also writes the new value into the shared system info
 * before the base class applies it.
 */
package com.dormevan.cisdriver3.process;

import android.content.Context;

import com.dormevan.cisdriver3.process.base.AsyncTaskBase;
import com.dormevan.cisdriver3.process.logic.NetListenerProcess;

public class NetListenerTask extends AsyncTaskBase<Void, Void> {

    public NetListenerTask(Context context) {
        super(context, 60 * 1000);
    }

    @Override
    protected Void doInBackground(Void... params) {

        // The process is given a one-element array holding null rather than an empty array.
        NetListenerProcess.getInstance(context).doProcess(new Void[] {null});

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {

        super.onPostExecute(null);
    }

    @Override
    public void setTimerInterval(long runInterval) {
        // The inherited omsystem record is updated first, so the stored netListener interval
        // matches the one the base timer uses.
        omsystem.systemInfo.netListener.runInterval = runInterval;
        super.setTimerInterval(runInterval);
    }

    protected void onProgressUpdate(Integer... values) {
    }

    public static class ValidateMessageException extends Exception {

        public ValidateMessageException(String message) {
            super(message);
        }
    }


}
