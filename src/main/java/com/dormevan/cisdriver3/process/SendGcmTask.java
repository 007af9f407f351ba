/*
 * Background task that runs the SendGcmProcess singleton once per execution. It uses the base
 * constructor that takes no interval, and its String result is always null.
 */
package com.dormevan.cisdriver3.process;

import android.content.Context;

import com.dormevan.cisdriver3.process.base.AsyncTaskBase;
import com.dormevan.cisdriver3.process.logic.SendGcmProcess;

public class SendGcmTask extends AsyncTaskBase<Void, String> {

    public SendGcmTask(Context context) {
        super(context);
    }

    @Override
    protected String doInBackground(Void... params) {
        SendGcmProcess.getInstance(context).doProcess(new Void[0]);

        return null;
    }
}
